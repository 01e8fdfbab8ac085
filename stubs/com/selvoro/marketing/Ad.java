// Stand-in for the marketing library's banner: loads no ad, only shows or hides its layout.
package com.selvoro.marketing;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class Ad
	{
		
		private final LinearLayout layout;
		
		public Ad(Activity activity,LinearLayout layout)
			{
				this.layout=layout;
			}
		
		public void start(int seconds)
			{
				this.layout.setVisibility(View.VISIBLE);
			}
		
		public void resume()
			{
			}
		
		public void pause()
			{
			}
		
		public void stop()
			{
				this.layout.setVisibility(View.GONE);
			}
		
		public void destroy(boolean all)
			{
			}
		
	}
