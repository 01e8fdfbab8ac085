// Stand-in for the marketing library's internal app spot: never available, otherwise a plain AppSpot.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public class AppSpotIntern extends AppSpot
	{
		
		public AppSpotIntern(Activity activity,ImageView imageView,String callBy)
			{
				super(activity,imageView,callBy);
			}
		
		public static boolean isAvailable(Context context)
			{
				return false;
			}
		
	}
