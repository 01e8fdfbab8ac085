/*
 * Robolectric tests that drive Voice in two ways: through MainActivity, and directly on a bare
 * Activity. Each test feeds synthetic microphone samples with Screens.feed and then checks what
 * reached the speaker. The `written` list holds the sample count of each AudioTrack write, and the
 * `heard` list holds the Voice callbacks in the order they fired. Because waits run the main
 * looper in real time, results are polled with waitFor instead of being read straight away.
 */
package com.selvoro.talking;

import static com.selvoro.talking.Screens.feed;
import static com.selvoro.talking.Screens.frame;
import static com.selvoro.talking.Screens.shown;
import static com.selvoro.talking.Screens.sleep;
import static com.selvoro.talking.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.widget.ImageView;

import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceTest {
  /**
   * Expected playback lengths below are sums and differences of whole multiples of this value.
   */
  private final int buffer = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
  /**
   * CopyOnWriteArrayList is needed because writes arrive off the test thread. The blocking
   * listener in stopDuringPlaybackReportsNothing shows this: it could only be released from
   * another thread.
   */
  private final List<Integer> written = new CopyOnWriteArrayList<>();
  private final List<String> heard = new CopyOnWriteArrayList<>();

  @Before
  public void listenToTracks() {
    // The data is 16-bit PCM, so dividing the byte length by 2 gives the number of samples in each
    // write.
    ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data.length / 2));
  }

  private ActivityController<MainActivity> startMain() {
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  @Test
  public void loudThenQuietIsRepeatedThroughTheTalkAnimationAndListeningGoesOn() throws Exception {
    int[] reads = feed(read -> read == 1 ? 20000 : 0); // read 0 is skipped
    ActivityController<MainActivity> controller = startMain();
    waitFor("the recording played", () -> !written.isEmpty(), 5000);
    // one loud buffer, then quiet until checks (4) buffers' worth, less the tail of 2 buffers
    assertEquals(buffer + 4 * buffer + 1 - 2 * buffer, (int) written.get(0));
    ImageView pet = controller.get().findViewById(R.id.ImageViewMainAnimation);
    // The read count is taken once the clip has played, so a later rise proves the microphone was
    // polled again after the talk animation.
    int after = reads[0];
    // The talk animation has ended once the pet shows the first frame of main animation 0 again.
    waitFor("wait animation 0", () -> shown(pet) == frame(controller.get(), 0), 2000);
    waitFor("listening again", () -> reads[0] > after, 2000);
    // Still one write: the quiet reads that follow did not start a second recording.
    assertEquals(1, written.size());
    controller.pause().stop().destroy();
  }

  @Test
  public void quietInputRecordsNothing() throws Exception {
    int[] reads = feed(read -> 9000); // under the automatic limit
    ActivityController<MainActivity> controller = startMain();
    // At 5 ms a read, more than 50 reads means listening ran for at least a quarter second without
    // anything reaching the speaker.
    waitFor("listening", () -> reads[0] > 50, 5000);
    assertTrue(written.isEmpty());
    controller.pause().stop().destroy();
  }

  @Test
  public void recordingEndsAt200000Samples() throws Exception {
    // The input never turns quiet, so only the sample cap can end the recording. The long timeout
    // allows for reads paced at 5 ms each.
    feed(read -> 20000);
    ActivityController<MainActivity> controller = startMain();
    waitFor("the recording played", () -> !written.isEmpty(), 20000);
    // The played length is the cap less the same 2-buffer tail seen in the first test.
    assertEquals(200000 - 2 * buffer, (int) written.get(0));
    controller.pause().stop().destroy();
  }

  /**
   * Builds a Voice with no MainActivity around it. Each callback is logged as a string, so tests
   * can compare the exact sequence with a list.
   */
  private Voice voice() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Voice voice = new Voice(activity, new ImageView(activity));
    voice.setOnVoiceListener(new Voice.OnVoiceListener() {
      public void OnRecordStart() { heard.add("record start"); }
      public void OnRecordStop() { heard.add("record stop"); }
      public void OnPlayStart(int id) { heard.add("play start " + id); }
      public void OnPlayStop(int id) { heard.add("play stop " + id); }
      public void OnError() { heard.add("error"); }
    });
    return voice;
  }

  @Test
  public void playingAnIdWithoutRecordingIsAnError() throws Exception {
    Voice voice = voice();
    voice.play(0, 11025, 0);
    // Waiting lets any asynchronous callback arrive. The equality check also proves no play start
    // was reported.
    sleep(100);
    assertEquals(List.of("error"), heard);
  }

  @Test
  public void stopDuringPlaybackReportsNothing() throws Exception {
    feed(read -> read == 1 ? 20000 : 0);
    Voice voice = voice();
    voice.listen(false);
    // Playback can only start after the recording has stopped.
    waitFor("the recording", () -> heard.contains("record stop"), 2000);
    CountDownLatch writing = new CountDownLatch(1);
    CountDownLatch stopped = new CountDownLatch(1);
    // This second listener holds the first write open until the test has called stop. That makes
    // stop land in the middle of playback every time, not by timing luck.
    ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
      writing.countDown();
      try {
        stopped.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    voice.play(voice.getLastVoiceID(), 11025, 2);
    writing.await();
    voice.stop();
    stopped.countDown();
    // Gives any late callback or further write time to show up before the checks.
    sleep(300);
    assertEquals(List.of("record start", "record stop", "play start 0"), heard); // no more passes, no stop
    // Only the write that was held open ever reached the track.
    assertEquals(1, written.size());
  }
}
