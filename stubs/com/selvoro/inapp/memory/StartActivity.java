// Stand-in for the in-app memory game, which is not rebuilt: shows only its own name.
package com.selvoro.inapp.memory;

import com.selvoro.marketing.NameScreen;

public class StartActivity extends NameScreen
	{
	}
