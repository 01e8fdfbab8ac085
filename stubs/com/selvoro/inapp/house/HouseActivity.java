// Stand-in for the in-app house game, which is not rebuilt: shows only its own name.
package com.selvoro.inapp.house;

import com.selvoro.marketing.NameScreen;

public class HouseActivity extends NameScreen
	{
	}
