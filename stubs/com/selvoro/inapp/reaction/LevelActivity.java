// Stand-in for the in-app reaction game, which is not rebuilt: shows only its own name.
package com.selvoro.inapp.reaction;

import com.selvoro.marketing.NameScreen;

public class LevelActivity extends NameScreen
	{
	}
