/*
 * Shows the info_text string in a TextView built in code, with 16-pixel padding on every side,
 * instead of a layout file.
 */
package com.selvoro.talking.baum.TalkingJohnDogandSoundboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Info extends Activity
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final TextView textView = new TextView(this);
		textView.setPadding(16, 16, 16, 16);
		textView.setText(R.string.info_text);
		setContentView(textView);
	}
}
