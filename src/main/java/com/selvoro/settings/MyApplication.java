package com.selvoro.settings;

import android.app.Application;

public class MyApplication extends Application
	{
		
		/** true: the app shows ads, that is MainActivity's ad spots, quit dialog and interstitials */
		public static boolean Ads=true;
		
	}
