package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;

import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;

/**
 * Holds the animation that plays when the activity returns from an interstitial.
 */
public class AdHelper
	{
		
		private static int[] waitingAnimation;
		
		public static void init()
			{
				waitingAnimation=null;
			}
		
		public static void setWaitingAnimation(int animation,int repeat,boolean waiting)
			{
				waitingAnimation=new int[]{animation,repeat,waiting?1:0};
			}
		
		/** Returns the stored {animation, repeat, waiting as 1 or 0} once, null when none. */
		public static int[] getWaitingAnimation()
			{
				int[] animation=waitingAnimation;
				waitingAnimation=null;
				return animation;
			}
		
		/**
		 * Opens the interstitial when ads are on and the animation is one of animations; else
		 * forgets the stored animation, which then plays at once.
		 */
		public static boolean callInterstitial(Activity activity,int animation,int[] animations)
			{
				if(MyApplication.Ads)
					{
						for(int a:animations)
							{
								if(a==animation)
									{
										activity.startActivity(new Intent(activity,VideoAd.class));
										return true;
									}
							}
					}
				waitingAnimation=null;
				return false;
			}
		
	}
