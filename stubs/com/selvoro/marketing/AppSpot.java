// Stand-in for the marketing library's app spot: loads no promotion, only shows or hides its image.
package com.selvoro.marketing;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class AppSpot
	{
		
		private final ImageView imageView;
		
		public AppSpot(Activity activity,ImageView imageView,String callBy)
			{
				this.imageView=imageView;
			}
		
		public void start(int delay)
			{
				this.imageView.setVisibility(View.VISIBLE);
			}
		
		public void stop()
			{
				this.imageView.setVisibility(View.GONE);
			}
		
	}
