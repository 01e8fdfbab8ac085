/*
 * Wires one listener to the toggle button and to each key present at construction, then tells the
 * views apart by position. A view that is not a child of the keys layout toggles the layout
 * between VISIBLE and GONE. A key at index i reports ANIMATION_PIANO_START + i, so the third key
 * reports ANIMATION_PIANO_START + 2.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The piano: its button shows and hides the keys, and key i plays piano animation i.
 */
public class Piano implements View.OnClickListener
	{
		
		private LinearLayout keys;
		private OnPianoListener onPianoListener;
		
		public Piano(Activity activity,LinearLayout keys,ImageView button)
			{
				this.keys=keys;
				button.setOnClickListener(this);
				for(int i=0;i<keys.getChildCount();i++)
					{
						keys.getChildAt(i).setOnClickListener(this);
					}
			}
		
		public void setOnPianoListener(OnPianoListener onPianoListener)
			{
				this.onPianoListener=onPianoListener;
			}
		
		public void onClick(View view)
			{
				// -1 means the clicked view is not one of the keys, which here is the button.
				int key=this.keys.indexOfChild(view);
				if(key==-1)
					{
						this.keys.setVisibility(this.keys.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
					}
				else if(this.onPianoListener!=null)
					{
						this.onPianoListener.onClick(Animations.ANIMATION_PIANO_START+key);
					}
			}
		
		public interface OnPianoListener
			{
				public void onClick(int animation);
			}
		
	}
