/*
 * Builds the settings screen from the preferences XML; Vibration and Voice read its values from
 * the default shared preferences.
 */
package com.selvoro.talking.baum.TalkingJohnDogandSoundboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UserPreferences extends PreferenceActivity
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
