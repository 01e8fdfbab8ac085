// Stand-in for the in-app funny sounds game, which is not rebuilt: shows only its own name.
package com.selvoro.inapp.funnysounds;

import com.selvoro.marketing.NameScreen;

public class FunnySoundsActivity extends NameScreen
	{
	}
