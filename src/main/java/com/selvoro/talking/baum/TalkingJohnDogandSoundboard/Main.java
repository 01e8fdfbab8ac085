/*
 * Runs a talking-pet screen. A 150 ms idle timer keeps listening to the microphone. Once a sample
 * passes the loudness limit, it captures audio until enough quiet follows, then plays the capture
 * back faster while a talk animation runs. Touch areas and icons interrupt this and start numbered
 * frame animations with their SoundPool sound, or a random extended clip through MediaPlayer. The
 * status field and the sample lists are shared by the UI thread, the recording and playback
 * threads and the AudioTrack callback. onStart builds the timers and takes the wake lock, and
 * onStop cancels and releases them; a web view and an image banner rotate on their own timers.
 */
package com.selvoro.talking.baum.TalkingJohnDogandSoundboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvoro.marketing.UserInfos;
import com.selvoro.talking.Options;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity
{
	public static final String INTENT_EXTRA_AUTO = "auto";
	public static final String PREFERENCES_VOLUME = "Volume";

	/**
	 * Slide-in animations; onPageFinished picks one at random each time the web view finishes a
	 * page.
	 */
	private final int[] AD_ANIMATION_IN = { R.anim.slide_in_left,
			R.anim.slide_in_right, R.anim.slide_in_top };
	private final int AD_STARTUP_WAIT = 4000;
	/**
	 * Idle pause choices in milliseconds; each time an animation or playback ends, one is added to
	 * the current time to set lastAnimationBreak.
	 */
	private final long[] ANIMATION_DELAY = { 4500, 5000, 5500, 6000 };
	private final int ANIMATION_STARTUP_WAIT = 500;
	private final int ANIMATION_INTERVAL = 150;
	private final int ANIMATION_TOUCH_DELAY = 300;
	public static final int AMPLITUDE_VERY_QUIET = 2500;
	public static final int AMPLITUDE_MAXIMUM = 28000;
	/**
	 * Listening threshold used when the stored sensitivity is AMPLITUDE_DEFAULT and the launching
	 * intent has no "auto" extra.
	 */
	private final int AMPLITUDE_MEDIUM = 10000;
	/**
	 * Default for amplitudeChecks: a capture ends after more than amplitudeChecks times the read
	 * length of consecutive quiet samples.
	 */
	private final int AMPLITUDE_CHECKS = 4;
	/**
	 * Stored sensitivity value meaning the limit comes from the intent extra or AMPLITUDE_MEDIUM,
	 * resolved in onStart.
	 */
	private final int AMPLITUDE_DEFAULT = -1;
	/**
	 * While status is STATUS_PLAYING or STATUS_ANIMATION, the recording thread drops input; the
	 * idle timer acts only in STATUS_IDLE or STATUS_ANIMATION_IDLE.
	 */
	private final int STATUS_PLAYING = 0;
	private final int STATUS_ANIMATION = 1;
	private final int STATUS_RECORDING = 2;
	private final int STATUS_IDLE = 3;
	private final int STATUS_ANIMATION_IDLE = 4;
	private final String PREFERENCES_VOICE_SENSITY = "VoiceSensity";
	private final String PREFERENCES_VOICE_LISTEN = "VoiceListen";
	private final String PREFERENCES_ADINTERN_SHOW = "AdInternShow";
	private final String PREFERENCES_INFO_SHOW = "ShowInfo";
	/**
	 * True while a recording session is running or pending, so the idle tick does not start a
	 * second one.
	 */
	private boolean liveRecording;
	private boolean killPlaying;
	/**
	 * Set by stopRecording so that the end-of-capture step skips playback of an interrupted
	 * recording.
	 */
	private boolean killRecording;
	private boolean animationRun;
	public static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Slots: 0 idle tick, 1 web view rotation, 2 image banner rotation, 3 frame animation.
	 */
	private Timer[] timer = new Timer[4];
	private int status;
	private int streamId = 0;
	private int amplitudeLimit;
	private boolean isRecording;
	/**
	 * Count of consecutive below-limit samples during a capture; any loud sample resets it.
	 */
	private int modeQuietCount;
	private int amplitudeChecks;
	private View[] view = new View[6];
	/**
	 * Samples of the capture in progress; after trimming, it hands the capture to
	 * playAudioRecording.
	 */
	private ArrayList<Short> bufferRecorded = new ArrayList<Short>();
	/**
	 * Copy of the last played capture, replayed at random during idle breaks.
	 */
	private ArrayList<Short> lastBufferRecorded = new ArrayList<Short>();
	/**
	 * Minimum recorder buffer size in bytes. It is also used as the sample count of the read
	 * buffer and as the trim unit.
	 */
	private int buffersizebytes;
	/**
	 * Cap on captured samples: 200000 at 8000 Hz is 25 seconds.
	 */
	private final int AUDIO_BUFFER_END = 200000;
	/**
	 * Time after which the idle tick starts a random idle animation instead of listening.
	 */
	private long lastAnimationBreak;
	/**
	 * Touches on the touch areas are ignored until this time.
	 */
	private long lastAnimationTouch;
	private PowerManager.WakeLock wakeLock;
	private SharedPreferences preferences;
	private SoundPool soundPool;
	private AudioRecord audioRecord;
	private AudioTrack audioTrack;
	private ImageView[] imageView = new ImageView[2];
	private ImageView[] imageViewTouchIcon = new ImageView[Options.TOUCH_ICON.length];
	private ImageView imageViewAnimation;
	private ImageView imageViewTalk;
	private ImageView imageViewAdIntern;
	/**
	 * Frame drawable ids for each animation index 0 to 13, in frame order.
	 */
	private ArrayList<ArrayList<Integer>> animationPool = new ArrayList<ArrayList<Integer>>();
	private int animationShow;
	private int animationShowPosition;
	/**
	 * Position in the five-tick web view cycle, 0 to 4.
	 */
	private int adShower = 0;
	private boolean adInternShow;
	private int adInternShowTotal;
	private int adInternShower;
	/**
	 * SoundPool sound ids by animation index, with -1 where no raw sound exists.
	 */
	private final ArrayList<Integer> soundFile = new ArrayList<Integer>();
	/**
	 * Raw resource ids e0, e1, and so on, used for the extended clip.
	 */
	private final ArrayList<Integer> soundFileExtended = new ArrayList<Integer>();
	private WebView webView;
	private StringBuilder paramURL;
	private ConnectivityManager connectivityManager;
	private MediaPlayer mediaPlayer;
	private String appNameUrl;
	private final int AD_INTERN_STARTUP_WAIT = 7000;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		preferences = getSharedPreferences(getPackageName() + "_preferences",
				MODE_PRIVATE);

		view[0] = findViewById(R.id.ViewMainTouch7);
		view[1] = findViewById(R.id.ViewMainTouch9);
		view[2] = findViewById(R.id.ViewMainTouch11);
		view[3] = findViewById(R.id.ViewMainTouch2);
		view[4] = findViewById(R.id.ViewMainTouch6);
		view[5] = findViewById(R.id.ViewMainTouch3);
		int i;
		// Icon views are found by generated id names, ImageViewMainTouchIcon1 up to the length of
		// Options.TOUCH_ICON.
		for (i = 0; i < Options.TOUCH_ICON.length; i++) imageViewTouchIcon[i] = (ImageView) findViewById(getResources().getIdentifier("ImageViewMainTouchIcon" + (i + 1), "id", getPackageName()));

		webView = (WebView) findViewById(R.id.WebViewAdMain3);
		imageViewAnimation = (ImageView) findViewById(R.id.ImageViewMainAnimation);
		imageViewTalk = (ImageView) findViewById(R.id.ImageViewTalk);
		imageViewAdIntern = (ImageView) findViewById(R.id.ImageViewMainAdIntern);
		imageView[0] = (ImageView) findViewById(R.id.ImageViewMainPreferences);
		imageView[1] = (ImageView) findViewById(R.id.ImageViewMainInfo);

		paramURL = UserInfos.UserParams(this);
		// Host prefix for the web view. For example, "Talking Dog 2" becomes "talkingdog2";
		// shouldOverrideUrlLoading compares links against it.
		appNameUrl = getString(R.string.app_name).toLowerCase()
				.replaceAll("[^a-z0-9]", "");

		webView.setBackgroundColor(Color.BLACK);
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// SoundPool allows one stream, so playing a new sound stops the previous one.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		// For each animation index, frames a{i}_0, a{i}_1, and so on are collected up to the first
		// missing one, so a list may be empty. soundFile gets exactly one entry per index, keeping
		// both lists aligned.
		for (i = 0; i < 14; i++)
		{
			final ArrayList<Integer> animationPoolChild = new ArrayList<Integer>();
			for (int j = 0; j < 999; j++)
			{
				final int resIdImage = getResources().getIdentifier(
						"a" + i + "_" + j, "drawable", getPackageName());
				if (!(resIdImage > 0)) break;
				animationPoolChild.add(resIdImage);
			}
			animationPool.add(i, animationPoolChild);

			final int resIdSound = getResources().getIdentifier("a" + i, "raw",
					getPackageName());
			if (resIdSound > 0)
				soundFile.add(soundPool.load(this, resIdSound, 1));
			else soundFile.add(-1);
		}
		// Extended sounds must be numbered without gaps; the scan stops at the first missing e{i}.
		for (i = 0; i < 99; i++)
		{
			final int resIdSound = getResources().getIdentifier("e" + i, "raw",
					getPackageName());
			if (resIdSound > 0)
				soundFileExtended.add(resIdSound);
			else break;
		}

		for (final View v : view)
		{
			v.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View v, final MotionEvent event)
				{
					// Reacts only to ACTION_DOWN, and ignores presses within 300 ms of the last
					// accepted one.
					if (event.getAction() == MotionEvent.ACTION_DOWN
							&& System.currentTimeMillis() > lastAnimationTouch)
					{
						// Sound, playback and capture are stopped first, so the new animation does
						// not overlap them or get recorded.
						stopAnimation();
						stopPlaying();
						stopRecording();
						lastAnimationTouch = System.currentTimeMillis()
								+ ANIMATION_TOUCH_DELAY;

						switch (v.getId())
						{
							case R.id.ViewMainTouch7:
								playAnimation(7);
								break;
							case R.id.ViewMainTouch9:
								playAnimation(9);
								break;
							case R.id.ViewMainTouch11:
								playAnimation(11);
								break;
							case R.id.ViewMainTouch2:
								playAnimation(2);
								break;
							case R.id.ViewMainTouch6:
								playAnimation(6);
								break;
							case R.id.ViewMainTouch3:
								playAnimation(3);
								break;
						}
					}
					// Returning false leaves the event unconsumed.
					return false;
				}
			});
		}

		// Unlike the touch areas, icon clicks call playAnimation directly, without the touch delay
		// or the stop calls.
		for (final ImageView iView : imageViewTouchIcon)
		{
			iView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					switch (v.getId())
					{
						case R.id.ImageViewMainTouchIcon1:
							playAnimation(Options.TOUCH_ICON[0]);
							break;
						case R.id.ImageViewMainTouchIcon2:
							playAnimation(Options.TOUCH_ICON[1]);
							break;
						case R.id.ImageViewMainTouchIcon3:
							playAnimation(Options.TOUCH_ICON[2]);
							break;
						case R.id.ImageViewMainTouchIcon4:
							playAnimation(Options.TOUCH_ICON[3]);
							break;
						case R.id.ImageViewMainTouchIcon5:
							playAnimation(Options.TOUCH_ICON[4]);
							break;
					}
				}
			});
		}

		for (final ImageView iView : imageView)
		{
			iView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					Intent intent;
					switch (v.getId())
					{
						case R.id.ImageViewMainPreferences:
							intent = new Intent(v.getContext(),
									UserPreferences.class);
							startActivity(intent);
							break;
						case R.id.ImageViewMainInfo:
							intent = new Intent(v.getContext(), Info.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							break;
					}
				}
			});
		}

		// Info opens on first launch only; the flag is then stored as false.
		if (preferences.getBoolean(PREFERENCES_INFO_SHOW, true) == true)
		{
			final Intent intent = new Intent(this, Info.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(PREFERENCES_INFO_SHOW, false);
			editor.commit();
		}

		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume preference is a string. -1 means no fixed level: music volume is raised to at
		// least 80% of maximum, for example 12 when the maximum is 15.
		final int volumeLevel = Integer.valueOf(preferences.getString(
				PREFERENCES_VOLUME, "-1"));
		if (volumeLevel == -1)
		{
			final int volumeCurrent = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			final int volumeMin = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100;
			if (volumeCurrent < volumeMin) audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, volumeMin,
					AudioManager.FLAG_SHOW_UI);
		}
		else audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volumeLevel, AudioManager.FLAG_SHOW_UI);

		imageViewAdIntern.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Captures the banner index at tap time, so the dialog and link match the banner
				// shown even if the rotation timer moves on.
				final int adInternId = adInternShower;
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						v.getContext());
				builder.setMessage(String.format(
						getString(R.string.ad_intern_dialog_title),
						Options.AD_INTERN_TITLE[adInternId]));
				builder.setCancelable(true);
				builder.setPositiveButton(getString(R.string.all_yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(
									final DialogInterface dialog, final int id)
							{
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(Options.AD_INTERN_LINK[adInternId])));
							}
						});
				builder.setNegativeButton(getString(R.string.all_no),
						new DialogInterface.OnClickListener()
						{
							public void onClick(
									final DialogInterface dialog, final int id)
							{
								dialog.cancel();
							}
						});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Shows the first idle frame before the idle timer starts.
		imageViewAnimation.setImageResource(R.drawable.a0_0);
		lastAnimationBreak = System.currentTimeMillis()
				+ ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];
		lastAnimationTouch = System.currentTimeMillis();
		// A sensitivity of -9 means the settings were never written, so defaults are stored on
		// this first start.
		amplitudeLimit = Integer.valueOf(preferences.getString(
				PREFERENCES_VOICE_SENSITY, "-9"));
		amplitudeChecks = Integer.valueOf(preferences.getString(
				PREFERENCES_VOICE_LISTEN, "-1"));
		adInternShow = preferences.getBoolean(PREFERENCES_ADINTERN_SHOW, true);

		if (amplitudeLimit == -9)
		{
			amplitudeLimit = AMPLITUDE_DEFAULT;
			amplitudeChecks = AMPLITUDE_CHECKS;
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PREFERENCES_VOICE_SENSITY,
					String.valueOf(amplitudeLimit));
			editor.putString(PREFERENCES_VOICE_LISTEN,
					String.valueOf(amplitudeChecks));
			editor.putBoolean(PREFERENCES_ADINTERN_SHOW, adInternShow);
			editor.putBoolean(PREFERENCES_INFO_SHOW, false);
			editor.commit();
		}

		// For example, with no "auto" extra, AMPLITUDE_DEFAULT resolves to 10000.
		if (amplitudeLimit == AMPLITUDE_DEFAULT)
			amplitudeLimit = getIntent().getIntExtra(
					INTENT_EXTRA_AUTO, AMPLITUDE_MEDIUM);

		// Held until onStop, keeping the screen bright while the activity is visible.
		wakeLock.acquire();

		status = STATUS_IDLE;
		lastBufferRecorded.clear();
		liveRecording = false;

		// Created on the UI thread; the timer posts to it so that views are touched only there.
		final Handler handler = new Handler();
		timer[0] = new Timer();
		timer[0].schedule(new TimerTask()
		{
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						// The else pairs with the inner if. After the break time, an idle state
						// gets a random idle animation (-1). Before it, only STATUS_IDLE calls
						// playAnimation(0) to listen, and STATUS_ANIMATION_IDLE does nothing.
						if (status == STATUS_IDLE
								|| status == STATUS_ANIMATION_IDLE)
							if (System.currentTimeMillis() > lastAnimationBreak)
								playAnimation(-1);
							else if (status == STATUS_IDLE) playAnimation(0);
					}
				});
			}
		}, ANIMATION_STARTUP_WAIT, ANIMATION_INTERVAL);

		final Handler handlerAd = new Handler();
		timer[1] = new Timer();
		timer[1].schedule(new TimerTask()
		{
			public void run()
			{
				handlerAd.post(new Runnable()
				{
					public void run()
					{
						// With ticks every 30 s, tick 0 hides the view and reloads it when a
						// network is up, and tick 3 hides it again. A loaded page is therefore
						// shown for about 90 s of each 150 s cycle.
						if (adShower > 4) adShower = 0;
						if (adShower == 0)
						{
							final NetworkInfo networkInfo = connectivityManager
									.getActiveNetworkInfo();
							webView.setVisibility(View.GONE);

							if (networkInfo != null
									&& networkInfo.isConnectedOrConnecting())
							{
								final Runnable load = new Runnable()
								{
									@Override
									public void run()
									{
										// The request carries the user parameters from UserInfos
										// plus an ad type; onPageFinished shows the view, and
										// onReceivedError hides it.
										webView.loadUrl("http://"
												+ appNameUrl
												+ ".android.adserver.example/android/ad/talking/ad_inside.pl?"
												+ paramURL + "&ad_type=ad12");
									}
								};
								webView.post(load);
							}
						}
						if (adShower == 3) webView.setVisibility(View.GONE);
						adShower++;
					}
				});
			}
		}, AD_STARTUP_WAIT, 30000);

		if (adInternShow == true)
		{
			// Starts at -1 so that the first tick shows pool entry 0.
			adInternShower = -1;
			adInternShowTotal = 0;
			imageViewAdIntern.setVisibility(View.GONE);
			final Handler handlerAdIntern = new Handler();
			timer[2] = new Timer();
			timer[2].schedule(new TimerTask()
			{
				public void run()
				{
					handlerAdIntern.post(new Runnable()
					{
						public void run()
						{
							// Each wrap of the index counts one full round. For example, with
							// three entries, indices 0,1,2,0,1,2 are shown, and the seventh tick
							// hides the banner and cancels its timer.
							adInternShower++;
							if (adInternShower >= Options.AD_INTERN_POOL.length)
							{
								adInternShower = 0;
								adInternShowTotal++;
							}

							if (adInternShowTotal < 2)
							{
								imageViewAdIntern
										.setImageResource(Options.AD_INTERN_POOL[adInternShower]);
								imageViewAdIntern.setVisibility(View.VISIBLE);
							}
							else
							{
								imageViewAdIntern.setVisibility(View.GONE);
								timer[2].cancel();
							}
						}
					});
				}
			}, AD_INTERN_STARTUP_WAIT, 30000);
		}
		else imageViewAdIntern.setVisibility(View.GONE);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Ends every activity before releasing the audio objects. The cancelled timers are rebuilt
		// in onStart, since a cancelled Timer cannot be rescheduled.
		stopAnimation();
		stopRecording();
		stopPlaying();
		if (audioRecord != null) audioRecord.release();
		if (audioTrack != null) audioTrack.release();
		for (final Timer t : timer)
			if (t != null) t.cancel();
		wakeLock.release();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Released only here because both are kept across stop and start.
		soundPool.release();
		if (mediaPlayer != null) mediaPlayer.release();
	}

	public void startAudioRecording()
	{
		// liveRecording is set before the recorder check, so the idle tick will not start another
		// session meanwhile.
		liveRecording = true;
		isRecording = true;
		killRecording = false;
		bufferRecorded.clear();
		buffersizebytes = AudioRecord.getMinBufferSize(8000,
				CHANNEL_CONFIGURATION, AUDIO_ENCODING);
		// The previous recorder is released before it is replaced.
		if (audioRecord != null) audioRecord.release();
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000,
				CHANNEL_CONFIGURATION, AUDIO_ENCODING, buffersizebytes);

		// If the recorder fails to initialise, liveRecording is cleared so that a later idle tick
		// retries.
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
		{
			audioRecord.startRecording();
			imageViewTalk.setVisibility(View.VISIBLE);
			final Handler handler = new Handler();
			// Reads until isRecording is cleared, either by the end conditions below or by
			// stopRecording.
			final Thread threadRecording = new Thread()
			{
				@Override
				public void run()
				{
					modeQuietCount = 0;
					int bufferSize = 0;
					int round = 0;
					final short[] buffer = new short[buffersizebytes];

					while (isRecording == true)
					{
						final int bufferReadResult = audioRecord.read(buffer,
								0, buffersizebytes);
						// The first buffer read is skipped
						if (round > 0)
							for (int i = 0; i < bufferReadResult; i++)
							{
								// During playback or a touch animation, samples are dropped and
								// any partial capture is cleared.
								if (status != STATUS_PLAYING
										&& status != STATUS_ANIMATION)
								{
									// Recording starts once the input is louder than the limit
									if (buffer[i] > amplitudeLimit
											&& status != STATUS_RECORDING)
									{
										// The first loud sample switches to STATUS_RECORDING.
										// Animation 1 is posted to the UI thread because views
										// must not be changed from this thread.
										status = STATUS_RECORDING;
										handler.post(new Runnable()
										{
											public void run()
											{
												playLayoutAnimation(1);
											}
										});
									}

									if (status == STATUS_RECORDING)
									{
										bufferRecorded.add(buffer[i]);
										bufferSize++;
										if (bufferSize > AUDIO_BUFFER_END)
											isRecording = false;
										else if (buffer[i] < amplitudeLimit)
										{
											// For example, with amplitudeChecks 4 and 1024-sample
											// reads, 4097 quiet samples in a row (about half a
											// second at 8000 Hz) end the capture.
											modeQuietCount++;
											if (modeQuietCount > amplitudeChecks
													* bufferReadResult)
												isRecording = false;
										}
										else modeQuietCount = 0;
									}
								}
								else bufferRecorded.clear();
							}
						round++;
					}

					// Runs on the UI thread after the loop: it stops the recorder and, unless the
					// session was killed, trims and plays the capture.
					handler.post(new Runnable()
					{
						public void run()
						{
							if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
								audioRecord.stop();
							if (killRecording == false)
							{
								final ArrayList<Short> bufferRecordedTemp = (ArrayList<Short>) bufferRecorded
										.clone();
								bufferRecorded.clear();
								int cutLength;
								// Trims the quiet tail. For example, with buffersizebytes 1024 and
								// amplitudeChecks 4, cutLength is 2048. A 10000-sample capture
								// keeps 7952 samples, while a 2500-sample one keeps all 2500,
								// because 2500-2048 is below 1024.
								if (amplitudeChecks > 1) cutLength = buffersizebytes * 2;
								else cutLength = buffersizebytes;
								int bufferRecordedTempEnd;
								if (bufferRecordedTemp.size() - cutLength < buffersizebytes)
									bufferRecordedTempEnd = bufferRecordedTemp
											.size();
								else bufferRecordedTempEnd = bufferRecordedTemp
										.size() - cutLength;
								for (int i = 0; i < bufferRecordedTempEnd; i++)
									bufferRecorded.add(bufferRecordedTemp.get(i));

								bufferRecordedTemp.clear();
								// The trimmed samples are left in bufferRecorded, which
								// playAudioRecording reads.
								playAudioRecording(false);
							}
							liveRecording = false;
							imageViewTalk.setVisibility(View.INVISIBLE);
						}
					});
				}
			};
			threadRecording.start();
		}
		else liveRecording = false;
	}

	public void playAudioRecording(final boolean playLastBufferRecorded)
	{
		// Set at once, so the recording thread drops input and the idle tick waits until the
		// marker callback returns the status to idle.
		status = STATUS_PLAYING;
		killPlaying = false;

		final Handler handler = new Handler();
		final Thread threadPlaying = new Thread()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						if (!killPlaying) playLayoutAnimation(12);
					}
				});

				ArrayList<Short> bufferRecordedTmp;
				// A replay plays a copy of lastBufferRecorded. A fresh capture is saved as
				// lastBufferRecorded for later replays.
				if (playLastBufferRecorded == true)
					bufferRecordedTmp = (ArrayList<Short>) lastBufferRecorded
							.clone();
				else
				{
					bufferRecordedTmp = (ArrayList<Short>) bufferRecorded
							.clone();
					lastBufferRecorded.clear();
					lastBufferRecorded = (ArrayList<Short>) bufferRecorded
							.clone();
				}

				// Cleared so that the next capture starts empty.
				bufferRecorded.clear();
				final short[] bufferRecordedMethod = new short[bufferRecordedTmp
						.size()];
				for (int i = 0; i < bufferRecordedTmp.size(); i++)
					try
					{
						bufferRecordedMethod[i] = bufferRecordedTmp.get(i)
								.shortValue();
					}
					catch (final ArrayIndexOutOfBoundsException e)
					{
						continue;
					}
				bufferRecordedTmp.clear();
				// Captures are made at 8000 Hz but played at 11025 Hz, about 1.38 times faster and
				// higher; one second of capture plays in about 0.73 s.
				final int minBufferSize = AudioTrack.getMinBufferSize(11025,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING);

				if (audioTrack != null) audioTrack.release();
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 11025,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AUDIO_ENCODING,
						minBufferSize, AudioTrack.MODE_STREAM);
				audioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
						AudioTrack.getMaxVolume());
				// In 16-bit mono one frame is one sample, so the marker fires at the last sample.
				// Its callback schedules the next idle break and returns the status to
				// STATUS_IDLE.
				audioTrack.setNotificationMarkerPosition(bufferRecordedMethod.length);
				audioTrack
						.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener()
						{
							public void onPeriodicNotification(
									final AudioTrack track)
							{
							}

							public void onMarkerReached(final AudioTrack track)
							{
								track.flush();
								lastAnimationBreak = System.currentTimeMillis()
										+ ANIMATION_DELAY[new Random()
												.nextInt(ANIMATION_DELAY.length)];
								status = STATUS_IDLE;
							}
						});

				// A stopPlaying call before this point skips playback. In stream mode, write
				// blocks this thread until all samples are queued.
				if (!killPlaying)
				{
					audioTrack.play();
					audioTrack.write(bufferRecordedMethod, 0,
							bufferRecordedMethod.length);
				}
			}
		};
		threadPlaying.start();
	}

	/**
	 * 0 keeps listening; any negative value is replaced by a random entry of
	 * Options.ANIMATION_IDLE. -9 therefore reaches the extended clip only when drawn from that
	 * array. Other values index animationPool and soundFile.
	 */
	public void playAnimation(int sound)
	{
		if (sound == 0)
		{
			status = STATUS_ANIMATION_IDLE;
			// Called on every idle tick; recording starts only when no session is running.
			if (liveRecording == false) startAudioRecording();
		}
		else
		{
			status = STATUS_ANIMATION;
			stopRecording();
			if (sound < 0)
			{
				sound = Options.ANIMATION_IDLE[new Random().nextInt(Options.ANIMATION_IDLE.length)];
				// When a previous capture exists, half of the idle breaks replay it instead of an
				// idle animation.
				if (lastBufferRecorded.size() > 0
						&& new Random().nextInt(2) == 0)
				{
					playAudioRecording(true);
					return;
				}
			}
		}

		// The extended sound (-9) has no animation of its own: it shows the talk animation
		playLayoutAnimation(sound == -9 ? 12 : sound);

		if (sound == -9)
		{
			final Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					// Runs off the UI thread. The old player is stopped, then released only after
					// the new one has been created.
					if (mediaPlayer != null && mediaPlayer.isPlaying())
						mediaPlayer.stop();
					final MediaPlayer mediaPlayerStopped = mediaPlayer;
					mediaPlayer = MediaPlayer.create(
							getBaseContext(),
							soundFileExtended.get(new Random()
									.nextInt(soundFileExtended.size())));
					if (mediaPlayerStopped != null) mediaPlayerStopped.release();
					try
					{
						mediaPlayer.prepare();
					}
					catch (final IllegalStateException e)
					{
					}
					catch (final IOException e)
					{
					}

					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
							{
								public void onPrepared(final MediaPlayer mp)
								{
									mp.start();
								}
							});
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
							{
								public void onCompletion(final MediaPlayer mp)
								{
									// Frame lists hold fewer than 999 entries, so the frame loop's
									// next tick sees the end; in STATUS_ANIMATION it returns to
									// idle.
									animationShowPosition = 999;
									mp.reset();
								}
							});
					// create() has prepared the player already, so it is started here
					mediaPlayer.start();
				}
			};
			thread.start();
		}
		else if (soundFile.get(sound) > -1)
		{
			final int animationSound = sound;
			final Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					streamId = soundPool.play(soundFile.get(animationSound),
							1.0f, 1.0f, 1, 0, 1.0f);
				}
			};
			thread.start();
		}
	}

	public void playLayoutAnimation(final int i)
	{
		// Only one frame timer runs; starting an animation cancels the running one.
		if (timer[3] != null) timer[3].cancel();
		animationShow = i;
		animationShowPosition = 0;
		animationRun = true;
		final Handler handler = new Handler();
		timer[3] = new Timer();
		timer[3].schedule(new TimerTask()
		{
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						// At the last frame the position wraps. Only STATUS_ANIMATION ends here,
						// returning to idle and stopping its sound; the listening and talk
						// animations keep looping.
						if (animationShowPosition >= animationPool.get(
								animationShow).size())
						{
							animationShowPosition = 0;
							if (status == STATUS_ANIMATION)
							{
								lastAnimationBreak = System.currentTimeMillis()
										+ ANIMATION_DELAY[new Random()
												.nextInt(ANIMATION_DELAY.length)];
								status = STATUS_IDLE;
								soundPool.stop(streamId);
								timer[3].cancel();
								animationRun = false;
							}
						}

						if (animationRun)
							try
							{
								imageViewAnimation
										.setImageResource(animationPool
												.get(animationShow).get(
														animationShowPosition++));
							}
							catch (final ArrayIndexOutOfBoundsException e)
							{
							}
					}
				});
			}
		}, 0, ANIMATION_INTERVAL);
	}

	public void stopRecording()
	{
		// Flags read by the recording thread and its end step. killRecording stops the capture
		// from being played.
		killRecording = true;
		isRecording = false;
		liveRecording = false;
	}

	public void stopPlaying()
	{
		// Checked by the playback thread before the track starts.
		killPlaying = true;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
		if (audioTrack != null)
		{
			try
			{
				// stop throws IllegalStateException on an uninitialised track; that is ignored so
				// that flush still drops queued samples.
				audioTrack.stop();
			}
			catch (final IllegalStateException e)
			{
			}
			audioTrack.flush();
		}
	}

	public void stopAnimation()
	{
		// Leaves status unchanged; callers set it.
		soundPool.stop(streamId);
		if (timer[3] != null) timer[3].cancel();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		Intent intent;
		switch (item.getItemId())
		{
			case R.id.menu_more:
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:\"Example Publisher\""));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			case R.id.menu_info:
				intent = new Intent(this, Info.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				return true;
			case R.id.menu_preferences:
				intent = new Intent(this, UserPreferences.class);
				startActivity(intent);
				return true;
		}
		return false;
	}

	public class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView,
				final String url)
		{
			// Links outside the app's own host open in another activity, while host links load in
			// the view. Both paths return true because the link is handled here.
			if (!url.startsWith("http://" + appNameUrl + "."))
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			}
			else webView.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl)
		{
			// A failed load hides the view until the next reload tick.
			view.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(final WebView view, final String url)
		{
			view.setVisibility(View.VISIBLE);

			final Animation animation = AnimationUtils
					.loadAnimation(
							getBaseContext(),
							AD_ANIMATION_IN[new Random()
									.nextInt(AD_ANIMATION_IN.length)]);
			// The chosen slide runs in 200 ms whenever a page finishes.
			animation.setDuration(200);
			view.setAnimation(animation);
		}
	}
}
