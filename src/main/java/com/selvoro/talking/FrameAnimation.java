package com.selvoro.talking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to play frame animations
 *
 */
public class FrameAnimation {
	/**
	 * A Handler built without arguments binds to the Looper of the constructing thread. All frame
	 * and listener runnables run on that thread, so construct on the UI thread.
	 */
	private final Handler handler = new Handler();
	private ArrayList<List<String>> imagePool = new ArrayList<List<String>>();
	private ImageView imageView;
	private OnFrameAnimationListener onFrameAnimationListener;
	private Context context;
	private Activity activity;
	private String path = "";
	private boolean resourceLoaded = false;
	private Timer timer;
	private int animationPlaying = Animations.NO_ANIMATION;
	private BitmapFactory.Options bitmapFactoryOptions;
	
	private static final String MAIN_FOLDER = "anims";
	/**
	 * When true, the main folder is also listed from assets, and every list is logged as a source
	 * line in the form used by dumpAnimsMain.
	 */
	private static boolean DUMP = false;
	/** Repeat the animation forever */ 
	public static final int LOOP = -1;
	/** Play the animation only one time */ 
	public static final int ONE_TIME = 1;
	/** Play the animation frames forwards AND backwards */ 
	public static final int PINGPONG = -2;
	public static final int FRAME_BASE = 30;
	/** Play the animation frames reverse */ 
	public static final int REVERSE = -3;
	
	/**
	 * Constructs a frame animation instance.
	 * 
	 * @param activity activity where the images will being displayed
	 * @param imageView imageView where the images will being displayed
	 * @param path assetfolder where the animation resources are stored
	 */
	public FrameAnimation(Activity activity, ImageView imageView, String path) {
		this.activity = activity;
		this.imageView = imageView;
		
		// Example: "main/" becomes "anims/main". The trailing separator is removed so that the
		// check in loadResource matches both "main" and "main/".
		this.path = MAIN_FOLDER + File.separator + path;
		
		if (this.path.endsWith(File.separator))	this.path = this.path.substring(0, this.path.length()-1);

		this.context = imageView.getContext();
		
		bitmapFactoryOptions = new BitmapFactory.Options();
		// Decode at the asset's own pixel size. RGB_565 uses 2 bytes per pixel, so a 480×800 frame
		// takes 768000 bytes instead of 1536000 in ARGB_8888, and alpha is lost.
		bitmapFactoryOptions.inScaled = false;
		bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	/**
	 * Load resources from the assets folder.
	 */
	public void loadResource() {
		if (!resourceLoaded) {
			// Set before loading, so a later call never reloads, even if listing failed part way.
			resourceLoaded = true;
			
			if (path.equals(MAIN_FOLDER + File.separator+"main") && !DUMP) {
				//Fixed image list for the main animations
				Animations.dumpAnimsMain(imagePool);
			}
			else {
					List<String> folders = new ArrayList<String>();
					
					try {
						// Subfolder names must parse as integers. The comparator throws
						// NumberFormatException otherwise, and it orders "10" after "9". play()
						// opens path/<index>/, so the folders should be named 0 to n-1 with no
						// gaps for each index to match its folder.
						folders = Arrays.asList(context.getAssets().list(path));
					}
					catch (IOException e) {}
					
					Collections.sort(folders, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
						}
					});
				
					
					for (String file : folders) {
								try {
						    		// File order inside a folder is kept as list() returns it and
						    		// is not sorted here.
						    		imagePool.add(Arrays.asList(context.getAssets().list(path + File.separator + file)));
								} catch (IOException e) {
									// An empty entry keeps the later animations at their indices.
									imagePool.add(new ArrayList<String>());
								}
					}
				
				
					if (DUMP) {
						//Log the image lists as source code
						StringBuilder dump;
						for (List<String> anims : imagePool) {
							dump = new StringBuilder();
							dump.append("imagePool.add(Arrays.asList(new String[]{");
								
							Iterator<String> iter = anims.iterator();	
								
							while(iter.hasNext()) {
								String value = iter.next();
								if (iter.hasNext()) {
									dump.append("\""+value+"\",");
								}
								else {
									dump.append("\""+value+"\"");
								}
							}
							dump.append("}));");
								
							Log.v("test", dump.toString());
						}
					}
			}
		}
	}
	
	/**
	 * Load resources from the assets folder.
	 */
	public void loadResourceBackground() {
		if (!resourceLoaded) {
		    // The dialog is shown on the calling thread, while loadResource fills imagePool on a
		    // new thread. The cancel and the callback are posted back through handler; the cancel
		    // also runs while no listener is set or the activity is finishing.
		    final ProgressDialog progressDialog = ProgressDialog.show(this.context, "", context.getString(R.string.frameanimation_loading));
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					loadResource();
					
					//Finished, call listener
						 handler.post(new Runnable() {
								@Override
								public void run() {
			            	    	progressDialog.cancel();
				            	    	
									//Resources loaded, call listener
									if (!activity.isFinishing() && onFrameAnimationListener != null) {
										onFrameAnimationListener.onResourceLoaded();
									}
								}
						 });
				}				
			});
			thread.start();
		}
		else {
			// Already loaded: no dialog, and the listener runs synchronously on the caller's
			// thread.
			if (!activity.isFinishing() && onFrameAnimationListener != null) {
        		onFrameAnimationListener.onResourceLoaded();
			}
		}
	}
	
	/** Start the playback of an animation.
	     * 
	     * @param animation Position of the animation if you loaded a lot animations.
	     * e.g. <b>FrameAnimation#play(2, 1)</b> loads the third animation from the assets and plays it one time
	     * 
	     * @param repeats animation repeating modes
	     */

	public void play(final int animation, final int repeats) {
		// Returns before stop(), so an animation already playing keeps running. repeats 0, an
		// index past the pool or an animation without frames reports finish at once without
		// showing a frame.
		if (animation >= imagePool.size() || imagePool.get(animation).isEmpty() || repeats == 0) {
			if (!activity.isFinishing() && onFrameAnimationListener != null) {
        		onFrameAnimationListener.onAnimationFinish(animation);
			}
			return;
		}
		
		final int sizeAnimation = imagePool.get(animation).size();
		
		//Create the forward and reverse frame lists
		final ArrayList<ArrayList<String>> animationPool = new ArrayList<ArrayList<String>>();
		// Index 0 holds the frames forward, index 1 the same frames reversed. REVERSE and PINGPONG
		// choose between them through sort.
		ArrayList<String> imagePoolForward = new ArrayList<String>(sizeAnimation);
		ArrayList<String> imagePoolReverse = new ArrayList<String>(sizeAnimation);
		
		for (String image : imagePool.get(animation)) {
			imagePoolForward.add(image);
			imagePoolReverse.add(image);
		}
		
		animationPool.add(imagePoolForward);
		
		Collections.reverse(imagePoolReverse);
		animationPool.add(imagePoolReverse);
		
		// Cancels the previous timer first, so only one timer posts frames at a time.
		stop();
		
		// save current animation
		animationPlaying = animation;
		
		//Timer for timing the scheduled slide animation
		timer = new Timer();
		// Fires every ANIMATION_INTERVAL ms with no initial delay. Each tick posts to handler, so
		// the ImageView is only touched on the handler's thread.
		timer.schedule(new TimerTask() {
			private int sort = 0;
			private int framePosition = 0;
			private int counter = 1;
	    	public void run() {
	    		handler.post(new Runnable() {
		    	    public void run() {
			        	if (framePosition > -1) {
			        		// REVERSE (-3) plays the reversed list once. Since counter 1 < -3 is
			        		// false and it is not PINGPONG, it finishes after one pass.
			        		if (repeats == REVERSE) {
			        			sort = 1;
			        		}
			        		
			        		try {
								// A new bitmap is decoded on every tick, and its stream closed. On
								// IOException the previous image stays, but onSlide still fires.
								InputStream frame = context.getAssets().open(path + File.separator + animation + File.separator + animationPool.get(sort).get(framePosition));
								imageView.setImageBitmap(BitmapFactory.decodeStream(frame, null, bitmapFactoryOptions));
								frame.close();
							} catch (IOException e) {}

							if (!activity.isFinishing() && onFrameAnimationListener != null) {
								onFrameAnimationListener.onSlide(framePosition);
							}
			        		
			        		//Next frame after animation ended: Animation again or break
			        		if (++framePosition >= sizeAnimation) {
			        			// Positive repeats n gives n passes, with counter starting at 1.
			        			// Example: repeats 3 over 4 frames shows 12 frames, then finishes.
			        			if (repeats==LOOP || counter < repeats) { 
			        				framePosition = 0;
			        				if (repeats != LOOP) {
			        					counter++;
			        				}
			        			} else if (repeats == PINGPONG) {
			        				sort = sort == 0 ? 1 : 0;
			        				// Starts at 1 so the turning frame is not shown twice. With
			        				// frames a b c d: a b c d c b a b … PINGPONG never reaches the
			        				// finish branch and runs until stop().
			        				framePosition = 1;
			        			}
			        			
			        			else {
									// Later ticks do nothing, but the timer keeps firing until
									// stop() cancels it.
									framePosition = -1;
									if (!activity.isFinishing() && onFrameAnimationListener != null) {
										//End listener
										onFrameAnimationListener.onAnimationFinish(animation);
									}
			        			}
			        		}
			        	}
		    	    }
		    	});
		    }
		}, 0, Animations.ANIMATION_INTERVAL);
		
	}
	
	/** stop the currently playing animation */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		// Resets even when no timer was running. System.gc() then only asks the VM to collect the
		// discarded bitmaps.
		animationPlaying = Animations.NO_ANIMATION;
		
		System.gc();
	}
	
	/** get the position of the currently playing animation */
	public int currentAnimation() {
		return animationPlaying;
	}
	
	/** Set the ImageView visible | invisible | gone */
	public void setVisibility(int visibility) {
		imageView.setVisibility(visibility);
	}
	
	/** Scale the images with the ImageView */
	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}
		
	/** Set a listener to be informed about the currently playing animation. */
	public void setOnFrameAnimationListener(OnFrameAnimationListener onFrameAnimationListener) {
		this.onFrameAnimationListener = onFrameAnimationListener;
	}

	/**
     * Interface definition for a callback to be invoked when a bitmap is changing.
     *
     */
	public interface OnFrameAnimationListener {
		/**
         * Invoked when animation resources are loaded.
         */
		public abstract void onResourceLoaded();
		
		/**
         * Invoked when a <b>new image</b> has been shown.
         * 
         * @param currentFrame Frame position of the animation.
         */
		public abstract void onSlide(int currentFrame);
		
		/**
         * Invoked when the animation finished.
         * 
         * @param animation number of the <b>finished</b> animation.
         */
		public abstract void onAnimationFinish(int animation);
	}
}
