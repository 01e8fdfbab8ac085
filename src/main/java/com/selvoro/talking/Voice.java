package com.selvoro.talking;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Listens on the microphone, records what is said and plays it back in a higher voice.
 */
public class Voice
	{
		
		/** playback rates, all above the recording's 8000 Hz */
		public static final int[] AUDIO_FREQUENCY_OUT=new int[]{11025,12500,14000};
		private static final int AUDIO_FREQUENCY_IN=8000;
		private static final int AUDIO_BUFFER_END=200000;
		private static final int AMPLITUDE_MEDIUM=10000;
		private static final int AMPLITUDE_CHECKS=4;
		private static final int AMPLITUDE_AUTOMATIC=-1;
		
		private Activity activity;
		private ImageView talkIcon;
		private OnVoiceListener onVoiceListener;
		private int amplitudeLimit=AMPLITUDE_AUTOMATIC;
		private int amplitudeLimitAutomatically=AMPLITUDE_MEDIUM;
		private int amplitudeChecks=AMPLITUDE_CHECKS;
		private boolean random=false;
		private ArrayList<short[]> voices=new ArrayList<short[]>();
		private AudioRecord audioRecord;
		private volatile AudioTrack audioTrack;
		private int bufferSize;
		private boolean listening=false;
		/** counts the calls of stop(): work begun before the last stop() reports nothing */
		private volatile int session=0;
		
		public Voice(Activity activity,ImageView talkIcon)
			{
				this.activity=activity;
				this.talkIcon=talkIcon;
			}
		
		public void setOnVoiceListener(OnVoiceListener onVoiceListener)
			{
				this.onVoiceListener=onVoiceListener;
			}
		
		/** Reads the keys that the preferences screen writes, as strings of ints. */
		public void readPreferences()
			{
				SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this.activity);
				this.amplitudeLimit=Integer.valueOf(preferences.getString("VoiceSensity","-9"));
				this.amplitudeChecks=Integer.valueOf(preferences.getString("VoiceListen","-1"));
				if(this.amplitudeLimit==-9)
					{
						this.amplitudeLimit=AMPLITUDE_AUTOMATIC;
						this.amplitudeChecks=AMPLITUDE_CHECKS;
					}
			}
		
		/** The limit used when the preferences ask for automatic, -1 for the medium limit. */
		public void setAmplitudeLimitAutomatically(int limit)
			{
				this.amplitudeLimitAutomatically=limit==AMPLITUDE_AUTOMATIC?AMPLITUDE_MEDIUM:limit;
			}
		
		public void setRandom(boolean random)
			{
				this.random=random;
			}
		
		public int getLastVoiceID()
			{
				return this.voices.size()-1;
			}
		
		/**
		 * Listens on a background thread until input above the limit has been recorded and has
		 * ended in quiet. With play set the recording is played at once.
		 */
		public void listen(final boolean play)
			{
				if(this.listening) return;
				this.bufferSize=AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_IN,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
				if(this.audioRecord==null)
					{
						this.audioRecord=new AudioRecord(MediaRecorder.AudioSource.DEFAULT,AUDIO_FREQUENCY_IN,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT,this.bufferSize);
					}
				if(this.audioRecord.getState()!=AudioRecord.STATE_INITIALIZED)
					{
						this.audioRecord.release();
						this.audioRecord=null;
						return;
					}
				this.listening=true;
				this.talkIcon.setVisibility(View.VISIBLE);
				this.audioRecord.startRecording();
				final int mySession=this.session;
				final int limit=this.amplitudeLimit==AMPLITUDE_AUTOMATIC?this.amplitudeLimitAutomatically:this.amplitudeLimit;
				final int checks=this.amplitudeChecks;
				final AudioRecord record=this.audioRecord;
				new Thread()
					{
						
						public void run()
							{
								short[] buffer=new short[Voice.this.bufferSize];
								short[] recorded=new short[AUDIO_BUFFER_END];
								int length=0;
								int quiet=0;
								int round=0;
								boolean recording=false;
								boolean done=false;
								while(!done && mySession==Voice.this.session)
									{
										int read=record.read(buffer,0,buffer.length);
										// The first buffer read is skipped
										if(round++==0 || read<=0) continue;
										for(int i=0;i<read && !done;i++)
											{
												if(!recording && buffer[i]>limit)
													{
														recording=true;
														Voice.this.report(mySession,-1,false);
													}
												if(recording)
													{
														recorded[length++]=buffer[i];
														if(length>=AUDIO_BUFFER_END) done=true;
														else if(buffer[i]<limit)
															{
																if(++quiet>checks*read) done=true;
															}
														else quiet=0;
													}
											}
									}
								if(!done) return;
								record.stop();
								// the quiet tail is cut, unless less than a buffer would stay
								int cutLength=checks>1?Voice.this.bufferSize*2:Voice.this.bufferSize;
								final short[] voice=Arrays.copyOf(recorded,length-cutLength<Voice.this.bufferSize?length:length-cutLength);
								Voice.this.activity.runOnUiThread(new Runnable()
									{
										
										public void run()
											{
												if(mySession!=Voice.this.session) return;
												Voice.this.voices.add(voice);
												Voice.this.listening=false;
												Voice.this.talkIcon.setVisibility(View.INVISIBLE);
												if(Voice.this.onVoiceListener!=null) Voice.this.onVoiceListener.OnRecordStop();
												if(play) Voice.this.play(Voice.this.getLastVoiceID(),AUDIO_FREQUENCY_OUT[0],0);
											}
										
									});
							}
						
					}.start();
			}
		
		/**
		 * Plays a recording at the given rate, or at a random one after setRandom(true), and then
		 * loop more times.
		 */
		public void play(final int voiceID,int frequency,final int loop)
			{
				final int mySession=this.session;
				if(voiceID<0 || voiceID>=this.voices.size())
					{
						this.report(mySession,-2,false);
						return;
					}
				if(this.random) frequency=AUDIO_FREQUENCY_OUT[new Random().nextInt(AUDIO_FREQUENCY_OUT.length)];
				this.releaseTrack();
				final AudioTrack track=new AudioTrack(AudioManager.STREAM_MUSIC,frequency,AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT,AudioTrack.getMinBufferSize(frequency,AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT),AudioTrack.MODE_STREAM);
				if(track.getState()!=AudioTrack.STATE_INITIALIZED)
					{
						track.release();
						this.report(mySession,-2,false);
						return;
					}
				this.audioTrack=track;
				short[] voice=this.voices.get(voiceID);
				final byte[] data=new byte[voice.length*2];
				ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asShortBuffer().put(voice);
				this.report(mySession,voiceID,true);
				new Thread()
					{
						
						public void run()
							{
								try
									{
										track.play();
										for(int i=0;i<=loop && Voice.this.isPlaying(mySession,track);i++)
											{
												track.write(data,0,data.length);
											}
										// waits until the last written frame has been played
										while(Voice.this.isPlaying(mySession,track) && track.getPlaybackHeadPosition()<data.length/2*(loop+1))
											{
												Thread.sleep(20);
											}
										if(Voice.this.isPlaying(mySession,track)) Voice.this.report(mySession,voiceID,false);
									}
								catch(IllegalStateException e)
									{
										if(Voice.this.isPlaying(mySession,track)) Voice.this.report(mySession,-2,false);
									}
								catch(InterruptedException e)
									{
									}
							}
						
					}.start();
			}
		
		/** Ends listening, recording and playback; what it ends reports nothing. */
		public void stop()
			{
				this.session++;
				this.listening=false;
				this.talkIcon.setVisibility(View.INVISIBLE);
				if(this.audioRecord!=null && this.audioRecord.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING) this.audioRecord.stop();
				if(this.audioTrack!=null && this.audioTrack.getPlayState()!=AudioTrack.PLAYSTATE_STOPPED)
					{
						this.audioTrack.pause();
						this.audioTrack.flush();
					}
			}
		
		public void release()
			{
				this.stop();
				if(this.audioRecord!=null) this.audioRecord.release();
				this.audioRecord=null;
				this.releaseTrack();
			}
		
		/** true while no stop() and no later play() has come since the track began */
		private boolean isPlaying(int mySession,AudioTrack track)
			{
				return mySession==this.session && track==this.audioTrack;
			}
		
		private void releaseTrack()
			{
				if(this.audioTrack!=null) this.audioTrack.release();
				this.audioTrack=null;
			}
		
		/**
		 * Calls the listener on the UI thread, unless stop() came since the work began: id -1 is
		 * the start of a recording, -2 an error, else the start or the end of that voice's playback.
		 */
		private void report(final int mySession,final int id,final boolean start)
			{
				this.activity.runOnUiThread(new Runnable()
					{
						
						public void run()
							{
								OnVoiceListener listener=Voice.this.onVoiceListener;
								if(mySession!=Voice.this.session || listener==null) return;
								if(id==-1) listener.OnRecordStart();
								else if(id==-2) listener.OnError();
								else if(start) listener.OnPlayStart(id);
								else listener.OnPlayStop(id);
							}
						
					});
			}
		
		public interface OnVoiceListener
			{
				public void OnRecordStart();
				
				public void OnRecordStop();
				
				public void OnPlayStart(int mediaID);
				
				public void OnPlayStop(int mediaID);
				
				public void OnError();
			}
		
	}
