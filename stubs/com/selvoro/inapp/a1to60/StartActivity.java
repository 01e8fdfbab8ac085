// Stand-in for the in-app 1 to 60 game, which is not rebuilt: shows only its own name.
package com.selvoro.inapp.a1to60;

import com.selvoro.marketing.NameScreen;

public class StartActivity extends NameScreen
	{
	}
