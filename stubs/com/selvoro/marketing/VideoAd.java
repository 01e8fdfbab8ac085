// Stand-in for the marketing library's video-ad screen: shows no ad, opens the target and finishes.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoAd extends Activity
	{
		
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				String target=this.getIntent().getStringExtra("ExtraActivityTarget");
				if(target!=null)
					{
						this.startActivity(new Intent().setClassName(this,target));
					}
				this.finish();
			}
		
	}
