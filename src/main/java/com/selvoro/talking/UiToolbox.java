/*
 * setImagePulse must come before startImagePulse. The pulse scales the image to 120% around its
 * centre and back, 500 ms each way, and repeats until the delayed clearAnimation after the given
 * duration; 3000 ms gives three full swells.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class UiToolbox
	{
		
		private ImageView imageView;
		private int duration;
		
		public UiToolbox(Activity activity)
			{
			}
		
		/** Names the image to pulse and how long it pulses, in ms. */
		public void setImagePulse(ImageView imageView,int duration)
			{
				this.imageView=imageView;
				this.duration=duration;
			}
		
		public void startImagePulse()
			{
				ScaleAnimation pulse=new ScaleAnimation(1.0f,1.2f,1.0f,1.2f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				pulse.setDuration(500);
				pulse.setRepeatMode(Animation.REVERSE);
				pulse.setRepeatCount(Animation.INFINITE);
				this.imageView.startAnimation(pulse);
				// A second start within the duration is cut short by the first start's pending
				// clear.
				this.imageView.postDelayed(new Runnable()
					{
						
						public void run()
							{
								UiToolbox.this.imageView.clearAnimation();
							}
						
					},this.duration);
			}
		
	}
