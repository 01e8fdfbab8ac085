package com.selvoro.talking;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the sound of an animation: the raw resource "a" + animation id, where there is one.
 */
public class Sound
	{
		
		private SoundPool soundPool;
		private int[] soundIds=new int[Animations.ANIMATION_START+1];
		private int streamId=0;
		
		public Sound(Context context)
			{
				this.soundPool=new SoundPool(1,AudioManager.STREAM_MUSIC,0);
				for(int i=0;i<this.soundIds.length;i++)
					{
						int resIdSound=context.getResources().getIdentifier(Animations.ANIMATION_ID+i,"raw",context.getPackageName());
						this.soundIds[i]=resIdSound>0?this.soundPool.load(context,resIdSound,1):-1;
					}
			}
		
		/** Plays the animation's sound once, or over and over while waiting until stop(). */
		public void play(int animation,boolean waiting)
			{
				if(animation<0 || animation>=this.soundIds.length || this.soundIds[animation]==-1) return;
				this.streamId=this.soundPool.play(this.soundIds[animation],1.0f,1.0f,1,waiting?-1:0,1.0f);
			}
		
		public void stop()
			{
				this.soundPool.stop(this.streamId);
			}
		
		public void destroy()
			{
				this.soundPool.release();
			}
		
	}
