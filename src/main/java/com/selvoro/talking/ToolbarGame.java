package com.selvoro.talking;

import android.app.Activity;
import android.widget.ScrollView;

import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

/**
 * The bottom toolbar with the game buttons.
 */
public class ToolbarGame
	{
		
		private ScrollView scrollView;
		
		public ToolbarGame(Activity activity)
			{
				this.scrollView=(ScrollView) activity.findViewById(R.id.ScrollViewMainToolbar);
			}
		
		/** Scrolls to the bottom and, after a short pause, back to the top, to show that it scrolls. */
		public void scrollBottomAndTop()
			{
				this.scrollView.postDelayed(new Runnable()
					{
						
						public void run()
							{
								ToolbarGame.this.scrollView.smoothScrollTo(0,ToolbarGame.this.scrollView.getChildAt(0).getHeight());
							}
						
					},500);
				this.scrollView.postDelayed(new Runnable()
					{
						
						public void run()
							{
								ToolbarGame.this.scrollView.smoothScrollTo(0,0);
							}
						
					},2000);
			}
		
	}
