// Stand-in for the in-app fishing game, which is not rebuilt: shows only its own name.
package com.selvoro.inapp.fishing;

import com.selvoro.marketing.NameScreen;

public class LevelsActivity extends NameScreen
	{
	}
