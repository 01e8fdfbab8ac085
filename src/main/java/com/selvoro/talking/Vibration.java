package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Vibrates the pattern of Options.VIBRATOR_POOL that belongs to an animation.
 */
public class Vibration
	{
		
		private Activity activity;
		private Vibrator vibrator;
		private boolean enabled=true;
		
		public Vibration(Activity activity)
			{
				this.activity=activity;
				this.vibrator=(Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			}
		
		public void readPreferences()
			{
				this.enabled=PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("Vibration",true);
			}
		
		public void vibrate(int animation)
			{
				// The pool has no rows past 27, and an empty row means no vibration.
				if(this.enabled && animation>=0 && animation<Options.VIBRATOR_POOL.length && Options.VIBRATOR_POOL[animation].length>0)
					{
						this.vibrator.vibrate(Options.VIBRATOR_POOL[animation],-1);
					}
			}
		
		public void stop()
			{
				this.vibrator.cancel();
			}
		
	}
