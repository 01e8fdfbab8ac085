/*
 * Maps animation ids to lists of frame image names and sorts ids into wait, listen, talk and piano
 * groups. An id is a position in the pool that dumpAnimsMain fills. FrameAnimation opens each
 * frame as its asset path, then the id as a folder, then the file name, so ids, pool positions and
 * asset folders must stay in step. Every method here is static and package-private.
 */
package com.selvoro.talking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class cares about all animations
 * 
 *
 */
public class Animations {
	
	/** animation ids of the talking and listening animations */
	public static final int[] ANIMATION_TALK = new int[] {12};
	/**
	 * final fixes only the array reference, so any code can still overwrite the elements, and that
	 * changes what isListenAnimation and isTalkAnimation return.
	 */
	public static final int[] ANIMATION_LISTEN = new int[] {1};
	
	/** animation id of animations, which are possible as random animation */
	public static final int[] ANIMATION_RANDOM = new int[] {2,3,6,7,9,11};
	
	/**
	 * Piano ids run from 14 through the literal 27 in isPianoAnimation: fourteen ids, each with
	 * three frames in dumpAnimsMain.
	 */
	public static final int ANIMATION_PIANO_START = 14;
	/**
	 * ANIMATION_START and ANIMATION_WAIT_SHORT both equal 28, the last pool entry, which has 8
	 * frames, so one pass at the 150 ms interval takes 1200 ms.
	 */
	public static final int ANIMATION_START = 28;
	
	/** Wait animation */
	public static final int ANIMATION_WAIT = 0;
	/**
	 * isWaitAnimation matches only 0, so this id, 28, is not reported as a wait animation.
	 */
	public static final int ANIMATION_WAIT_SHORT = 28;
	public static final String ANIMATION_ID = "a";
	
	/** The animation speed */
	public static final int ANIMATION_INTERVAL = 150;
	
	/** no animation is playing */
	public static final int NO_ANIMATION = -1;
	
	/** The animation intent extra key */
	public static final String EXTRA_ANIMATION = "Animation";
	
	
	/**
	 * Returns true, if used animation is a wait animation
	 * 
	 * @param animation used animation
	 * 
	 * @return true, if animation is the wait animation
	 */
	static boolean isWaitAnimation(int animation) {
		// Compares against the single value 0. Id 0 has 20 frames, so one pass at
		// ANIMATION_INTERVAL takes 20 × 150 = 3000 ms.
		return animation == ANIMATION_WAIT;
	}

	/**
	 * Returns true, if used animation is a listening animation
	 * 
	 * @param animation used animation
	 * 
	 * @return true, if animation is a listening animation
	 */
	static boolean isListenAnimation(int animation) {
		// Linear scan of ANIMATION_LISTEN that stops at the first match. Any id not listed gives
		// false, NO_ANIMATION (-1) included.
		boolean test = false;
		
		for (int a : ANIMATION_LISTEN) {
			if (a == animation) {
				test = true;
				break;
			}
		}
		
		return test;
	}
	
	/**
	 * Returns true, if used animation is a talking animation
	 * 
	 * @param animation used animation
	 * 
	 * @return true, if animation is a talking animation
	 */
	static boolean isTalkAnimation(int animation) {
		// Same scan as isListenAnimation, but over ANIMATION_TALK. With {12}, isTalkAnimation(12)
		// is true and isTalkAnimation(11) is false, even though 11 is a random id.
		boolean test = false;
		
		for (int a : ANIMATION_TALK) {
			if (a == animation) {
				test = true;
				break;
			}
		}
		
		return test;
	}
	
	/**
	 * Returns true, if used animation is a Piano animation
	 * 
	 * @param animation used animation
	 * 
	 * @return true, if animation is a Piano animation
	 */
	static boolean isPianoAnimation(int animation) {
		// An inclusive range check with no table: 14 and 27 give true, 13 and 28 give false, so
		// ANIMATION_START (28) is not a piano id.
		return (animation >= ANIMATION_PIANO_START && animation <= 27);
	}
	
	/** Image paths of all main animations */
	static void dumpAnimsMain(ArrayList<List<String>> imagePool) {
		// Appends rather than replaces, so an entry's id equals its position only if imagePool is
		// empty on entry; calling this twice on one pool puts a second copy of id 0 at index 29.
		// Each Arrays.asList list has a fixed size, so add or remove on it throws
		// UnsupportedOperationException.
		imagePool.add(Arrays.asList(new String[]{"a0_00.jpg","a0_01.jpg","a0_02.jpg","a0_03.jpg","a0_04.jpg","a0_05.jpg","a0_06.jpg","a0_07.jpg","a0_08.jpg","a0_09.jpg","a0_10.jpg","a0_11.jpg","a0_12.jpg","a0_13.jpg","a0_14.jpg","a0_15.jpg","a0_16.jpg","a0_17.jpg","a0_18.jpg","a0_19.jpg"}));
		// Id 1 holds a single frame, so with ONE_TIME, FrameAnimation.play shows it on the first
		// tick and reports finish on that same tick.
		imagePool.add(Arrays.asList(new String[]{"a1_00.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a2_00.jpg","a2_01.jpg","a2_02.jpg","a2_03.jpg","a2_04.jpg","a2_05.jpg","a2_06.jpg","a2_07.jpg","a2_08.jpg","a2_09.jpg","a2_10.jpg","a2_11.jpg","a2_12.jpg","a2_13.jpg","a2_14.jpg","a2_15.jpg","a2_16.jpg","a2_17.jpg","a2_18.jpg","a2_19.jpg","a2_20.jpg","a2_21.jpg","a2_22.jpg","a2_23.jpg","a2_24.jpg","a2_25.jpg","a2_26.jpg","a2_27.jpg","a2_28.jpg","a2_29.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a3_00.jpg","a3_01.jpg","a3_02.jpg","a3_03.jpg","a3_04.jpg","a3_05.jpg","a3_06.jpg","a3_07.jpg","a3_08.jpg","a3_09.jpg","a3_10.jpg","a3_11.jpg","a3_12.jpg","a3_13.jpg","a3_14.jpg","a3_15.jpg","a3_16.jpg","a3_17.jpg","a3_18.jpg","a3_19.jpg","a3_20.jpg","a3_21.jpg","a3_22.jpg","a3_23.jpg","a3_24.jpg","a3_25.jpg","a3_26.jpg","a3_27.jpg","a3_28.jpg","a3_29.jpg","a3_30.jpg","a3_31.jpg","a3_32.jpg","a3_33.jpg","a3_34.jpg","a3_35.jpg","a3_36.jpg","a3_37.jpg","a3_38.jpg","a3_39.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a4_00.jpg","a4_01.jpg","a4_02.jpg","a4_03.jpg","a4_04.jpg","a4_05.jpg","a4_06.jpg","a4_07.jpg","a4_08.jpg","a4_09.jpg","a4_10.jpg","a4_11.jpg","a4_12.jpg","a4_13.jpg","a4_14.jpg","a4_15.jpg","a4_16.jpg","a4_17.jpg","a4_18.jpg","a4_19.jpg","a4_20.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a5_00.jpg","a5_01.jpg","a5_02.jpg","a5_03.jpg","a5_04.jpg","a5_05.jpg","a5_06.jpg","a5_07.jpg","a5_08.jpg","a5_09.jpg","a5_10.jpg","a5_11.jpg","a5_12.jpg","a5_13.jpg","a5_14.jpg","a5_15.jpg","a5_16.jpg","a5_17.jpg","a5_18.jpg","a5_19.jpg","a5_20.jpg","a5_21.jpg","a5_22.jpg","a5_23.jpg","a5_24.jpg","a5_25.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a6_00.jpg","a6_01.jpg","a6_02.jpg","a6_03.jpg","a6_04.jpg","a6_05.jpg","a6_06.jpg","a6_07.jpg","a6_08.jpg","a6_09.jpg","a6_10.jpg","a6_11.jpg","a6_12.jpg","a6_13.jpg","a6_14.jpg","a6_15.jpg","a6_16.jpg","a6_17.jpg","a6_18.jpg","a6_19.jpg","a6_20.jpg","a6_21.jpg","a6_22.jpg","a6_23.jpg","a6_24.jpg","a6_25.jpg","a6_26.jpg","a6_27.jpg","a6_28.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a7_00.jpg","a7_01.jpg","a7_02.jpg","a7_03.jpg","a7_04.jpg","a7_05.jpg","a7_06.jpg","a7_07.jpg","a7_08.jpg","a7_09.jpg","a7_10.jpg","a7_11.jpg","a7_12.jpg","a7_13.jpg","a7_14.jpg","a7_15.jpg","a7_16.jpg","a7_17.jpg","a7_18.jpg","a7_19.jpg","a7_20.jpg","a7_21.jpg","a7_22.jpg","a7_23.jpg","a7_24.jpg","a7_25.jpg","a7_26.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a8_00.jpg","a8_01.jpg","a8_02.jpg","a8_03.jpg","a8_04.jpg","a8_05.jpg","a8_06.jpg","a8_07.jpg","a8_08.jpg","a8_09.jpg","a8_10.jpg","a8_11.jpg","a8_12.jpg","a8_13.jpg","a8_14.jpg","a8_15.jpg","a8_16.jpg","a8_17.jpg","a8_18.jpg","a8_19.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a9_00.jpg","a9_01.jpg","a9_02.jpg","a9_03.jpg","a9_04.jpg","a9_05.jpg","a9_06.jpg","a9_07.jpg","a9_08.jpg","a9_09.jpg","a9_10.jpg","a9_11.jpg","a9_12.jpg","a9_13.jpg","a9_14.jpg","a9_15.jpg","a9_16.jpg","a9_17.jpg","a9_18.jpg","a9_19.jpg","a9_20.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a10_00.jpg","a10_01.jpg","a10_02.jpg","a10_03.jpg","a10_04.jpg","a10_05.jpg","a10_06.jpg","a10_07.jpg","a10_08.jpg","a10_09.jpg","a10_10.jpg","a10_11.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a11_00.jpg","a11_01.jpg","a11_02.jpg","a11_03.jpg","a11_04.jpg","a11_05.jpg","a11_06.jpg","a11_07.jpg","a11_08.jpg","a11_09.jpg","a11_10.jpg","a11_11.jpg","a11_12.jpg","a11_13.jpg","a11_14.jpg"}));
		// Id 12, the talk animation, has 12 frames, so each loop takes 12 × 150 = 1800 ms.
		imagePool.add(Arrays.asList(new String[]{"a12_00.jpg","a12_01.jpg","a12_02.jpg","a12_03.jpg","a12_04.jpg","a12_05.jpg","a12_06.jpg","a12_07.jpg","a12_08.jpg","a12_09.jpg","a12_10.jpg","a12_11.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a13_00.jpg","a13_01.jpg","a13_02.jpg","a13_03.jpg","a13_04.jpg","a13_05.jpg","a13_06.jpg","a13_07.jpg","a13_08.jpg","a13_09.jpg","a13_10.jpg","a13_11.jpg","a13_12.jpg","a13_13.jpg","a13_14.jpg","a13_15.jpg","a13_16.jpg","a13_17.jpg","a13_18.jpg","a13_19.jpg","a13_20.jpg"}));
		// Ids 14 to 27 make up the piano range that isPianoAnimation tests; each has three frames,
		// so one pass takes 450 ms.
		imagePool.add(Arrays.asList(new String[]{"a14_00.jpg","a14_01.jpg","a14_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a15_00.jpg","a15_01.jpg","a15_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a16_00.jpg","a16_01.jpg","a16_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a17_00.jpg","a17_01.jpg","a17_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a18_00.jpg","a18_01.jpg","a18_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a19_00.jpg","a19_01.jpg","a19_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a20_00.jpg","a20_01.jpg","a20_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a21_00.jpg","a21_01.jpg","a21_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a22_00.jpg","a22_01.jpg","a22_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a23_00.jpg","a23_01.jpg","a23_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a24_00.jpg","a24_01.jpg","a24_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a25_00.jpg","a25_01.jpg","a25_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a26_00.jpg","a26_01.jpg","a26_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a27_00.jpg","a27_01.jpg","a27_02.jpg"}));
		imagePool.add(Arrays.asList(new String[]{"a28_00.jpg","a28_01.jpg","a28_02.jpg","a28_03.jpg","a28_04.jpg","a28_05.jpg","a28_06.jpg","a28_07.jpg"}));
	}
}
