/*
 * Robolectric tests of the Main activity. They check that Info opens only on the first start and
 * that the VoiceSensity preference decides whether loud input is repeated. They also check that a
 * touch area shows its animation, and that new recording or playback releases the previous
 * AudioRecord or AudioTrack. A shown frame is identified by comparing pixel (0, 0) of the
 * displayed bitmap with pixel (0, 0) of a decoded drawable.
 */
package com.selvoro.talking.baum.TalkingJohnDogandSoundboard;

import static com.selvoro.talking.Screens.feed;
import static com.selvoro.talking.Screens.shown;
import static com.selvoro.talking.Screens.sleep;
import static com.selvoro.talking.Screens.touch;
import static com.selvoro.talking.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.preference.ListPreference;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

  /**
   * Pairs with Screens.shown, which reads the same corner pixel of whatever the ImageView
   * currently displays.
   */
  private static int colour(Main main, int drawable) {
    return BitmapFactory.decodeResource(main.getResources(), drawable).getPixel(0, 0);
  }

  @Test
  public void firstStartOpensInfoAndLaterStartsDoNot() {
    ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
    assertEquals(Info.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
    first.pause().stop().destroy();
    ActivityController<Main> second = Robolectric.buildActivity(Main.class).setup();
    // A second start in the same test opens nothing, so something left by the first start
    // suppresses Info.
    assertNull(shadowOf(second.get()).getNextStartedActivity());
    second.pause().stop().destroy();
  }

  /** Starts Main with VoiceSensity set on the preferences screen; tells whether loud input was repeated. */
  private boolean repeatsLoudInputWithLimit(String limit) throws Exception {
    // The value is set through the real preferences screen, so Main reads whatever that screen
    // stores.
    UserPreferences preferences = Robolectric.buildActivity(UserPreferences.class).setup().get();
    ((ListPreference) preferences.findPreference("VoiceSensity")).setValue(limit);
    // Only read 1 is loud, at 20000.
    feed(read -> read == 1 ? 20000 : 0);
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    ImageView pet = controller.get().findViewById(R.id.ImageViewMainAnimation);
    boolean talked = false;
    // Polls for up to about 3 s (60 × 50 ms) for the frame drawn from a12_0.
    for (int i = 0; i < 60 && !talked; i++) {
      sleep(50);
      talked = shown(pet) == colour(controller.get(), R.drawable.a12_0);
    }
    controller.pause().stop().destroy();
    return talked;
  }

  @Test
  public void recordsWithTheVoiceSensityOfThePreferences() throws Exception {
    // With a limit of 28000, the 20000 sample stays under it and nothing is repeated. With 5000,
    // the same sample exceeds it and the talk frame appears.
    assertEquals(false, repeatsLoudInputWithLimit("28000"));
    assertEquals(true, repeatsLoudInputWithLimit("5000"));
  }

  @Test
  public void touchAreaShowsItsAnimation() throws Exception {
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    Main main = controller.get();
    ImageView pet = main.findViewById(R.id.ImageViewMainAnimation);
    // Runs the main looper briefly before the touch.
    sleep(10);
    touch(main.findViewById(R.id.ViewMainTouch7));
    waitFor("animation 7", () -> shown(pet) == colour(main, R.drawable.a7_0), 1000);
    // Without this check, the wait above could pass while the idle animation 0 is showing, if the
    // two frames had the same colour.
    assertNotEquals(colour(main, R.drawable.a7_0), colour(main, R.drawable.a0_0));
    controller.pause().stop().destroy();
  }

  @Test
  public void newRecordingAndReplayReleaseThePreviousRecorderAndTrack() throws Exception {
    // Silent input keeps Main from starting a recording on its own during the test.
    feed(read -> 0);
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    Main main = controller.get();
    main.startAudioRecording();
    // The private recorder is read by reflection, since only its state shows whether it was
    // released.
    AudioRecord record = ReflectionHelpers.getField(main, "audioRecord");
    main.stopRecording();
    main.startAudioRecording();
    // The second start must leave the earlier recorder uninitialized, that is, released.
    assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());

    main.playAudioRecording(true);
    // The track is created asynchronously, so the test waits for the field to be set.
    waitFor("a track", () -> ReflectionHelpers.getField(main, "audioTrack") != null, 1000);
    AudioTrack track = ReflectionHelpers.getField(main, "audioTrack");
    main.playAudioRecording(true);
    waitFor("the replay's track", () -> ReflectionHelpers.getField(main, "audioTrack") != track, 1000);
    // The replay replaces the field with a new track, and the old one must be released.
    assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    controller.pause().stop().destroy();
  }
}
