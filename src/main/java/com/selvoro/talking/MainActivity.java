/*
 * Drives the main screen of the talking character: it wires up frame animation, sound, voice
 * recording and playback, vibration, a piano, numbered touch zones, ads and a toolbar. Touches,
 * piano keys and voice events all end in playAnimation, which stops the current sound, vibration
 * and (usually) voice, then starts the new animation's sound, vibration and frames. When an
 * animation finishes, the listener chains the next one, so the character cycles between waiting
 * and random idle animations. onTouch stores the chosen animation in AdHelper before asking for an
 * interstitial, and onResume plays any stored animation, else the start animation when nothing is
 * playing.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvoro.inapp.fishing.LevelsActivity;
import com.selvoro.inapp.funnysounds.FunnySoundsActivity;
import com.selvoro.inapp.house.HouseActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.AppSpotIntern;
import com.selvoro.marketing.FrameWall;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.WhatsApp;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

import java.util.Random;

/**
 * Listens to clicks on the add-on and app-list buttons, to touches on the character's touch zones,
 * and to voice recording and playback events.
 */
public class MainActivity extends Activity implements View.OnClickListener,Voice.OnVoiceListener,View.OnTouchListener
	{
		
		private Sound sound;
		private Vibration vibration;
		private Voice voice;
		/**
		 * The "auto" intent extra, -1 when absent, handed to the voice as its automatic amplitude
		 * limit.
		 */
		private int extraAudio;
		
		/**
		 * Slot 0 is filled only with ads on; slot 1 only with ads on and no internal spot
		 * available, so either may stay null.
		 */
		private AppSpot[] appSpots=new AppSpot[2];
		private AppSpotIntern appSpotIntern;
		private Ad ad;
		
		private FrameAnimation frameAnimation;
		private ToolbarGame toolbarGame;
		
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				
				setContentView(R.layout.main);
				
				// On versions before Jelly Bean, touch icons 6 to 8 are hidden.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
					{
						findViewById(R.id.ImageViewMainTouchIcon6).setVisibility(View.GONE);
						findViewById(R.id.ImageViewMainTouchIcon7).setVisibility(View.GONE);
						findViewById(R.id.ImageViewMainTouchIcon8).setVisibility(View.GONE);
					}
				
				findViewById(R.id.addon_1to60).setOnClickListener(this);
				findViewById(R.id.addon_house).setOnClickListener(this);
				findViewById(R.id.addon_funnysounds).setOnClickListener(this);
				findViewById(R.id.ImageViewMainAppList).setOnClickListener(this);
				
				// animation
				this.frameAnimation=new FrameAnimation(this,(ImageView) findViewById(R.id.ImageViewMainAnimation),"main");
				this.frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener()
					{
						
						public void onSlide(int currentSlide)
							{
							}
						
						public void onAnimationFinish(int currentAnimation)
							{
								// Chains animations: a piano animation is followed by the short
								// wait, the long wait by a random idle one, and anything else by
								// the long wait.
								if(Animations.isPianoAnimation(currentAnimation))
									{
										MainActivity.this.playAnimation(Animations.ANIMATION_WAIT_SHORT,1,false);
									}
								else if(currentAnimation==Animations.ANIMATION_WAIT)
									{
										MainActivity.this.playAnimation(Animations.ANIMATION_RANDOM[(new Random()).nextInt(Animations.ANIMATION_RANDOM.length)],1,false);
									}
								else
									{
										MainActivity.this.playAnimation(Animations.ANIMATION_WAIT,1,false);
									}
							}

						public void onResourceLoaded()
							{
							}
						
					});
				this.frameAnimation.loadResource();
				
				// sound
				this.sound=new Sound(this.getApplicationContext());
				
				// audio
				this.extraAudio=this.getIntent().getIntExtra("auto",-1);
				this.voice=new Voice(this,(ImageView) findViewById(R.id.ImageViewTalk));
				this.voice.setAmplitudeLimitAutomatically(this.extraAudio);
				
				// vibration
				this.vibration=new Vibration(this);
				
				// share on social webs
				Background.setResource((ImageView) findViewById(R.id.ImageViewMainBackground),R.drawable.background);
				new WhatsApp(this,(ImageView) findViewById(R.id.share_whatsapp));
				
				// piano
				Piano piano=new Piano(this,(LinearLayout) findViewById(R.id.LinearLayoutMainPiano),(ImageView) findViewById(R.id.ImageViewMainPiano));
				piano.setOnPianoListener(new Piano.OnPianoListener()
					{
						
						public void onClick(int animation)
							{
								MainActivity.this.playAnimation(animation,1,false);
							}
						
					});
				
				// buttons
				int i;
				// Registers ViewMainTouch1, 2, and so on until getIdentifier returns 0; with ids 1
				// to 5 present the loop stops at i=6, so a gap in the numbering ends the scan
				// early.
				for(i=1;i<99;i++)
					{
						int buttonViewId=this.getResources().getIdentifier("ViewMainTouch"+Integer.toString(i),"id",this.getPackageName());
						if(buttonViewId==0) break;
						findViewById(buttonViewId).setOnTouchListener(this);
					}
				// Same scan for the touch icons, which also route to onTouch.
				for(i=1;i<99;i++)
					{
						int buttonViewId=this.getResources().getIdentifier("ImageViewMainTouchIcon"+Integer.toString(i),"id",this.getPackageName());
						if(buttonViewId==0) break;
						findViewById(buttonViewId).setOnTouchListener(this);
					}
				
				// ads
				this.ad=new Ad(this,(LinearLayout) findViewById(R.id.LinearLayoutMainAd));
				// appSpots[0] is created only when ads are enabled; otherwise it stays null.
				if(MyApplication.Ads)
					{
						this.appSpots[0]=new AppSpot(this,(ImageView) findViewById(R.id.ImageViewMainAppSpot),"TalkingMain1");
					}
				ImageView imageViewAppSpotIntern=(ImageView) findViewById(R.id.ImageViewMainAppSpotIntern);
				if(MyApplication.Ads)
					{
						String callBy="TalkingMain2"; 
						// The internal spot is preferred when available; otherwise a normal
						// AppSpot takes the same view and caller name in slot 1.
						if(AppSpotIntern.isAvailable(this))
							{
								this.appSpotIntern=new AppSpotIntern(this,imageViewAppSpotIntern,callBy);
							}
						else
							{
								this.appSpots[1]=new AppSpot(this,imageViewAppSpotIntern,callBy);
							}
					}
				else
					{
						// With ads off the internal spot view is hidden, and both app spot fields
						// stay null.
						imageViewAppSpotIntern.setVisibility(View.GONE);
					}
				
				// bottom toolbar
				this.toolbarGame=new ToolbarGame(this);
				
				// keep screen on
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				// Volume keys then adjust the music stream, the same stream checkVolume reads.
				this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				
				AdHelper.init();
				
				// pulse more_apps ImageView after a short delay
				Handler pulseHandler=new Handler();
				Runnable pulseRun=new Runnable()
					{
						
						public void run()
							{
								MainActivity.this.startPulsingButtons();
							}
						
					};
				// Pulsing of the app-list button starts 3000 ms after creation.
				pulseHandler.postDelayed(pulseRun,3000);
			}
		
		@Override
		public void onStart()
			{
				super.onStart();
				this.ad.start(60);
				for(AppSpot appSpot:this.appSpots)
					{
						if(appSpot!=null)
							{
								appSpot.start(500);
							}
					}
				if(this.appSpotIntern!=null)
					{
						this.appSpotIntern.start(500);
					}
				this.checkVolume();
				// Runs on every start, after the ad and app spots are started and the volume is
				// checked.
				this.toolbarGame.scrollBottomAndTop();
			}
		
		@Override
		protected void onNewIntent(Intent intent)
			{
				super.onNewIntent(intent);
				// When the running activity receives a new intent, it plays the requested
				// animation, or a random idle one if none was given.
				final int animation=intent.getIntExtra(Animations.EXTRA_ANIMATION,Animations.NO_ANIMATION);
				if(animation==Animations.NO_ANIMATION)
					{
						this.playAnimation(Animations.ANIMATION_RANDOM[(new Random()).nextInt(Animations.ANIMATION_RANDOM.length)],1,false);
					}
				else
					{
						this.playAnimation(animation,1,false);
					}
			}
		
		@Override
		protected void onResume()
			{
				super.onResume();
				// Preferences are read again on every resume, so changes made elsewhere take
				// effect on return.
				this.voice.readPreferences();
				this.voice.setRandom(true);
				this.voice.setOnVoiceListener(this);
				this.vibration.readPreferences();
				
				// The stored entry is {animation, repeat, waiting as 1 or 0}; null means nothing
				// is pending.
				int[] waitingAni=AdHelper.getWaitingAnimation();
				if(waitingAni!=null)
					{
						this.playAnimation(waitingAni[0],waitingAni[1],waitingAni[2]==1);
					}
				else
					{
						// When nothing is playing, the start animation plays.
						if(this.frameAnimation.currentAnimation()==Animations.NO_ANIMATION)
							{
								this.playAnimation(Animations.ANIMATION_START,1,false);
							}
					}
				this.ad.resume();
			}
		
		@Override
		protected void onPause()
			{
				super.onPause();
				this.sound.stop();
				this.frameAnimation.stop();
				// The listener is detached before stopping, so no voice callbacks reach the paused
				// activity; onResume attaches it again.
				this.voice.setOnVoiceListener(null);
				this.voice.stop();
				this.vibration.stop();
				this.ad.pause();
			}
		
		@Override
		public void onStop()
			{
				super.onStop();
				this.ad.stop();
				for(AppSpot appSpot:this.appSpots)
					{
						if(appSpot!=null)
							{
								appSpot.stop();
							}
					}
				if(this.appSpotIntern!=null)
					{
						this.appSpotIntern.stop();
					}
			}
		
		@Override
		public void onDestroy()
			{
				super.onDestroy();
				this.sound.destroy();
				this.voice.release();
				this.ad.destroy(false);
			}
		
		@Override
		public void onBackPressed()
			{
				// Only with ads on and before Jelly Bean does back open a quit dialog; otherwise
				// it behaves as the default back action.
				if(MyApplication.Ads && Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
					{
						AlertDialog.Builder builder=new AlertDialog.Builder(this);
						builder.setTitle(R.string.all_quit_title);
						builder.setMessage(R.string.all_quit_text);
						builder.setPositiveButton(R.string.all_quit_btn_positive,new DialogInterface.OnClickListener()
							{
								
								public void onClick(DialogInterface dialog,int id)
									{
										MainActivity.this.checkout();
									}
								
							});
						builder.setNeutralButton(R.string.all_quit_btn_neutral,new DialogInterface.OnClickListener()
							{
								
								public void onClick(DialogInterface dialog,int id)
									{
										// The neutral button runs Quit with the more-apps address
										// plus user parameters and closes the dialog without
										// leaving.
										new Quit(MainActivity.this,false).execute("https://ads.example/android/ad/quit/more_apps.pl","pl=y&"+UserInfos.UserParams(MainActivity.this).toString());
										dialog.cancel();
									}
								
							});
						builder.setNegativeButton(R.string.all_quit_btn_negative,new DialogInterface.OnClickListener()
							{
								
								public void onClick(DialogInterface dialog,int id)
									{
										dialog.cancel();
									}
								
							});
						AlertDialog alert=builder.create();
						alert.show();
					}
				else
					{
						super.onBackPressed();
					}
			}
		
		private void checkVolume()
			{
				AudioManager mAudioManager=(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				int vol=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// A music volume of 0 or 1 triggers the hint to turn it up.
				if(vol<2) Toast.makeText(this,R.string.toast_volume_increase,Toast.LENGTH_LONG).show();
			}
		
		private void playAnimation(int animation,int repeat,boolean waiting)
			{
				// Sound, vibration and, for most animations, voice are stopped before anything new
				// starts, so two animations' effects never overlap.
				this.stopAnimation(animation);
				if(Animations.isWaitAnimation(animation))
					{
						this.voice.listen(false);
						// A wait animation requested once plays twice: repeat 1 becomes 2, while
						// -1 or other counts stay as given.
						if(repeat==1) repeat=2;
					}
				else if(Animations.isListenAnimation(animation))
					{
						// listening: no voice playback
					}
				else if(Animations.isTalkAnimation(animation))
					{
						// A talk animation replays the last recorded voice at the first output
						// frequency.
						this.voice.play(this.voice.getLastVoiceID(),Voice.AUDIO_FREQUENCY_OUT[0],0);
					}
				this.sound.play(animation,waiting);
				this.vibration.vibrate(animation);
				this.frameAnimation.play(animation,repeat);
			}
		
		private void stopAnimation(int animation)
			{
				// Voice keeps running into listen and talk animations, so recording and playback
				// are not cut off by their own animations.
				if(!Animations.isListenAnimation(animation) && !Animations.isTalkAnimation(animation)) this.voice.stop();
				this.vibration.stop();
				this.sound.stop();
			}
		
		private void checkout()
			{
				// Uses the same file name as the default shared preferences, so it reads the same
				// settings.
				SharedPreferences preferences=this.getSharedPreferences(this.getPackageName()+"_preferences",Context.MODE_PRIVATE);
				// The first quit opens Rating and clears the flag; every later quit opens Postad
				// instead, and the activity finishes in both cases.
				if(preferences.getBoolean("ShowRating",true))
					{
						Intent intent=new Intent(this,Rating.class);
						this.startActivity(intent);
						SharedPreferences.Editor editor=preferences.edit();
						editor.putBoolean("ShowRating",false);
						// commit writes synchronously, so the flag is saved before finish.
						editor.commit();
					}
				else
					{
						Intent intent=new Intent(this,Postad.class);
						this.startActivity(intent);
					}
				this.finish();
			}
		
		private void startPulsingButtons()
			{
				UiToolbox uit=new UiToolbox(this);
				uit.setImagePulse((ImageView) this.findViewById(R.id.ImageViewMainAppList),15000);
				uit.startImagePulse();
			}
		
		public boolean onTouch(View view,MotionEvent event)
			{
				// Only ACTION_DOWN acts; returning true consumes every event so the view keeps
				// getting the gesture.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						// Each touch view must carry a numeric tag; a missing or non-numeric tag
						// throws here.
						final int animation=Integer.valueOf(view.getTag().toString());
						System.out.println("[GB] onTouch "+animation);
						// Tags 99, 98 and 103 open games through the video ad screen with top
						// buttons; 11 loops with repeat -1 and the waiting flag; any other tag
						// plays as a normal animation.
						if(animation==99)
							{
								Intent intent=new Intent(view.getContext(),VideoAd.class);
								intent.putExtra("ExtraTopButtons","true");
								intent.putExtra("ExtraActivityTarget",LevelActivity.class.getName());
								this.startActivity(intent);
							}
						else if(animation==98)
							{
								Intent intent=new Intent(view.getContext(),VideoAd.class);
								intent.putExtra("ExtraTopButtons","true");
								intent.putExtra("ExtraActivityTarget",LevelsActivity.class.getName());
								this.startActivity(intent);
							}
						else if(animation==11)
							{
								this.playAnimation(animation,-1,true);
							}
						else if(animation==103)
							{
								Intent intent=new Intent(view.getContext(),VideoAd.class);
								intent.putExtra("ExtraTopButtons","true");
								intent.putExtra("ExtraActivityTarget",com.selvoro.inapp.memory.StartActivity.class.getName());
								this.startActivity(intent);
							}
						else
							{
								// Stored first so onResume can replay it; if callInterstitial
								// returns false, the animation plays at once. The listed numbers
								// are the same set as Options.TOUCH_ICON.
								AdHelper.setWaitingAnimation(animation,1,false);
								if(!AdHelper.callInterstitial(this,animation,new int[]{ 8,
																				 		4,
																				 		5,
																				 		10,
																				 		13}))
									{
										this.playAnimation(animation,1,false);
									}
							}
					}
				return true;
			}
		
		public void onClick(View view)
			{
				switch(view.getId())
					{
						case R.id.ImageViewMainAppList:
							{
								// Before Jelly Bean the app list opens with CallBy "Talking";
								// newer versions open FrameWall.
								if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
									{
										Intent intent=new Intent(this,AppList.class);
										intent.putExtra("CallBy","Talking");
										this.startActivity(intent);
									}
								else
									{
										this.startActivity(new Intent(this,FrameWall.class));
									}
							}
							break;
						case R.id.addon_funnysounds:
							this.showInterstitial(FunnySoundsActivity.class.getName());
							break;
						case R.id.addon_1to60:
							this.showInterstitial(com.selvoro.inapp.a1to60.StartActivity.class.getName());
							break;
						case R.id.addon_house:
							this.showInterstitial(HouseActivity.class.getName());
							break;
						default:
					}
			}
		
		/**
		 * Sends the target class name through the video ad screen instead of opening it directly.
		 */
		public void showInterstitial(final String target)
			{
				Intent intent=new Intent(this,VideoAd.class);
				intent.putExtra("ExtraActivityTarget",target);
				this.startActivity(intent);
			}
		
		public void OnRecordStart()
			{
				// Recording loops the first listen animation (repeat -1) until OnRecordStop
				// replaces it.
				this.playAnimation(Animations.ANIMATION_LISTEN[0],-1,false);
			}

		public void OnRecordStop()
			{
				// The talk animation makes playAnimation replay the last recorded voice;
				// OnPlayStop then returns to waiting.
				this.playAnimation(Animations.ANIMATION_TALK[0],-1,false);
			}

		public void OnPlayStart(int mediaID)
			{
			}

		public void OnPlayStop(int mediaID)
			{
				this.playAnimation(Animations.ANIMATION_WAIT,1,false);
			}

		public void OnError()
			{
				// On a voice error the character falls back to the long wait, which keeps the
				// animation chain going.
				this.playAnimation(Animations.ANIMATION_WAIT,1,false);
			}
		
	}
