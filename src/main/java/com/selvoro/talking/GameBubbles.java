/*
 * Shows a randomly chosen mini-game bubble on an image view with a half-second fade, and a tap on
 * it opens the video ad screen with that game's activity class name as the target. currentBubble
 * is the only state: -1 means hidden, otherwise it is the index shared by the two parallel arrays.
 * showBubble acts only while hidden and then only on a roughly even coin flip, hideBubble acts
 * only while shown, and onClick launches and then hides.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

import java.util.Random;

public class GameBubbles implements View.OnClickListener
	{
		
		/**
		 * Parallel to BUBBLE_IMAGES: the same index picks a game and its bubble picture, so both
		 * arrays must stay the same length and order, because the index is drawn from this array's
		 * length and then used on the other.
		 */
		private static final String[] BUBBLE_INTENTS={	com.selvoro.inapp.balloons.BalloonsActivity				.class.getName(),
														com.selvoro.inapp.duelreaction.CategoryActivity		.class.getName(),
														com.selvoro.inapp.fishing.LevelsActivity				.class.getName(),
														com.selvoro.inapp.funnysounds.FunnySoundsActivity		.class.getName(),
														com.selvoro.inapp.house.HouseActivity					.class.getName(),
														com.selvoro.inapp.kidspaint.KidsPaintActivity			.class.getName(),
														com.selvoro.inapp.memory.StartActivity					.class.getName(),
														com.selvoro.inapp.matchsimilar.CategoryActivity		.class.getName(),
														com.selvoro.inapp.quickmatch.LevelsActivity			.class.getName(),
														com.selvoro.inapp.reaction.LevelActivity				.class.getName(),
														com.selvoro.inapp.slidingpuzzle.CategoryActivity		.class.getName()};
		private static final int[] BUBBLE_IMAGES={	R.drawable.bub_balloons,
													R.drawable.bub_duel,
													R.drawable.bub_fishing,
													R.drawable.bub_funnysounds,
													R.drawable.bub_house,
													R.drawable.bub_kidspaint,
													R.drawable.bub_matchpairs,
													R.drawable.bub_matchsimilar,
													R.drawable.bub_quickmatch,
													R.drawable.bub_reaction,
													R.drawable.bub_slidingpuzzle};
		
		/**
		 * -1 while no bubble is shown; otherwise an index from 0 to 10 into both arrays.
		 */
		private int currentBubble=-1;
		private Random mRnd;
		private Context context;
		private ImageView bubbleImage;
		
		public GameBubbles(Context context,final int viewid)
			{
				this.context=context;
				this.mRnd=new Random();
				this.mRnd.setSeed(System.currentTimeMillis());
				// The context must be an Activity whose current layout holds viewid, or the cast
				// or the lookup fails here.
				this.bubbleImage=(ImageView) ((Activity) context).findViewById(viewid);
				this.bubbleImage.setVisibility(View.GONE);
			}
		
		public void showBubble()
			{
				// Returns while a bubble is already up, so a visible bubble is never swapped;
				// otherwise about half of the calls go on.
				if(this.currentBubble>-1 || !this.readyToShow()) return;
				
				AlphaAnimation ani=new AlphaAnimation(0f,1f);
				ani.setDuration(500);
				ani.setInterpolator(this.context,android.R.anim.linear_interpolator);
				// Keeps the final alpha of the fade once it ends instead of snapping back.
				ani.setFillAfter(true);
				
				// With 11 entries nextInt yields 0 to 10, a valid index into both arrays.
				this.currentBubble=this.mRnd.nextInt(BUBBLE_INTENTS.length);
				this.bubbleImage.setImageResource(GameBubbles.BUBBLE_IMAGES[this.currentBubble]);
				this.bubbleImage.setOnClickListener(this);
				this.bubbleImage.setClickable(true);
				this.bubbleImage.setVisibility(View.VISIBLE);
				this.bubbleImage.startAnimation(ani);
			}
		
		public void hideBubble()
			{
				if(this.currentBubble==-1) return;
				
				AlphaAnimation ani=new AlphaAnimation(1f,0f);
				ani.setDuration(500);
				ani.setInterpolator(this.context,android.R.anim.linear_interpolator);
				ani.setFillAfter(true);
				
				// Reset first so a second hideBubble returns early and onClick ignores further
				// taps.
				this.currentBubble=-1;
				this.bubbleImage.setOnClickListener(null);
				this.bubbleImage.setClickable(false);
				this.bubbleImage.setVisibility(View.GONE);
				this.bubbleImage.startAnimation(ani);
			}
		
		private boolean readyToShow()
			{
				// nextInt(100) gives 0 to 99 and only 0 to 49 pass, so 50 of 100 values.
				return this.mRnd.nextInt(100)<50;
			}
		
		public void onClick(View v)
			{
				logMessage("onClick");
				if(this.currentBubble>-1)
					{
						Intent intent=new Intent();
						intent.setClass(this.context,VideoAd.class);
						// Passes the chosen game's class name under ExtraActivityTarget rather
						// than starting the game directly.
						intent.putExtra("ExtraActivityTarget",GameBubbles.BUBBLE_INTENTS[this.currentBubble]);
						((Activity) this.context).startActivity(intent);
						this.hideBubble();
					}
			}
		
		public static void logMessage(String msg)
			{
				// A message such as "a\nb" is printed as two lines, each with its own "[GB] "
				// prefix.
				if(msg.indexOf("\n")>-1)
					{
						String[] lines=msg.split("\n");
						for(int i=0;i<lines.length;i++)
							{
								System.out.println("[GB] "+lines[i]);
							}
					}
				else
					{
						System.out.println("[GB] "+msg);
					}
			}
		
	}
