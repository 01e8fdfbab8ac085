/*
 * Holds static tables for the talking screen: a vibration pattern for each animation number, the
 * animation numbers of touch icons 1 to 5, the idle animation set, and parallel arrays for the
 * internal ad.
 */
package com.selvoro.talking;

import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

/**
 * VIBRATOR_POOL is indexed by animation number 0 to 27; a non-empty entry follows the Android
 * vibrator pattern form of delay then on time in ms, so {500,2300} waits 500 ms and vibrates for
 * 2300 ms.
 */
public class Options
	{
		
		// vibration pattern per animation index
		public static final long[][] VIBRATOR_POOL=new long[][]{new long[] {}, // 0
																new long[] {}, // 1
																new long[] {}, // 2
																new long[] {}, // 3
																new long[] {}, // 4
																new long[] {500,2300}, // 5
																new long[] {}, // 6
																new long[] {}, // 7
																new long[] {}, // 8
																new long[] {0,4200}, // 9
																new long[] {0,1600}, // 10
																new long[] {}, // 11
																new long[] {}, // 12
																new long[] {}, // 13
																new long[] {}, // 14
																new long[] {}, // 15
																new long[] {}, // 16
																new long[] {}, // 17
																new long[] {}, // 18
																new long[] {}, // 19
																new long[] {}, // 20
																new long[] {}, // 21
																new long[] {}, // 22
																new long[] {}, // 23
																new long[] {}, // 24
																new long[] {}, // 25
																new long[] {}, // 26
																new long[] {}, // 27
																};
		
		// animations of the touch icons 1 to 5
		public static final int[] TOUCH_ICON=new int[]{4,5,8,10,13};
		// random idle animations of Main
		public static final int[] ANIMATION_IDLE=Animations.ANIMATION_RANDOM;
		
		// internal ads, parallel: image, title and link
		public static final int[] AD_INTERN_POOL=new int[]{R.drawable.ad_intern_0};
		/**
		 * Each array holds one entry, and index 0 of the image, title and link must describe the
		 * same ad.
		 */
		public static final String[] AD_INTERN_TITLE=new String[]{"our other apps"};
		/**
		 * A market: scheme link that makes the store app search by publisher; the escaped quotes
		 * keep the name together as one phrase.
		 */
		public static final String[] AD_INTERN_LINK=new String[]{"market://search?q=pub:\"Example Publisher\""};
		
	}
