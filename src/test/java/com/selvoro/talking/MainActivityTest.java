/*
 * Each test sets up a fresh MainActivity with ads on and a feed that returns 0 for every read. It
 * drives the activity by touches, clicks, lifecycle calls and new intents, then checks the pet
 * view's frame, played sounds, vibration patterns and started activities. Frames are compared by
 * identity: shows(n) is true only when the bitmap in the pet view is the same object that
 * Screens.frame returns for animation n.
 */
package com.selvoro.talking;

import static com.selvoro.talking.Screens.frame;
import static com.selvoro.talking.Screens.shown;
import static com.selvoro.talking.Screens.sleep;
import static com.selvoro.talking.Screens.touch;
import static com.selvoro.talking.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.house.HouseActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.FrameWall;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.VideoAd;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private ImageView pet;

  @Before
  public void start() {
    // Ads is static, so a false set by an earlier test would otherwise carry over.
    MyApplication.Ads = true;
    Screens.feed(read -> 0);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    pet = activity.findViewById(R.id.ImageViewMainAnimation);
  }

  @After
  public void end() {
    // Runs the rest of the lifecycle so each test's activity is destroyed before the next one is
    // built.
    controller.pause().stop().destroy();
  }

  private boolean shows(int animation) {
    return shown(pet) == frame(activity, animation);
  }

  private View view(String name) {
    return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
  }

  private Intent started() {
    return shadowOf(activity).getNextStartedActivity();
  }

  private SoundPool soundPool() {
    // Reads the private sound field and its soundPool by name, so renaming either one breaks these
    // tests.
    return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "sound"), "soundPool");
  }

  @Test
  public void launcherStartsWithAnimation28() throws Exception {
    waitFor("first frame of 28", () -> shows(28), 1000);
    assertEquals(View.VISIBLE, pet.getVisibility());
  }

  @Test
  public void loadingInTheBackgroundCancelsItsDialogWithoutAListener() throws Exception {
    new FrameAnimation(activity, pet, "main").loadResourceBackground();
    // Taken right after the call, the latest dialog is the one the background load showed.
    Dialog loading = ShadowDialog.getLatestDialog();
    waitFor("the loading dialog to go", () -> !loading.isShowing(), 1000);
  }

  @Test
  public void touchAreaPlaysItsAnimationAndSoundThenReturnsToWait() throws Exception {
    touch(view("ViewMainTouch9"));
    waitFor("animation 9", () -> shows(9), 1000);
    // Sound loads the raw resource "a" plus the animation id, so animation 9 plays a9.
    assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.a9));
    waitFor("animation 0 after 9", () -> shows(0), 5000);
  }

  @Test
  public void vibratesTheRowsThatHaveAPattern() throws Exception {
    MyApplication.Ads = false;
    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    // Vibration skips numbers past the pool's last row, so launch animation 28 starts no
    // vibration.
    assertFalse("animation 28 has no row", shadowOf(vibrator).isVibrating());
    for (int animation : new int[] {5, 9, 10}) {
      touch(view("ViewMainTouch" + animation));
      // The pattern passed on is the pool row itself.
      assertArrayEquals(Options.VIBRATOR_POOL[animation], shadowOf(vibrator).getPattern());
      assertTrue(shadowOf(vibrator).isVibrating());
    }
    touch(view("ViewMainTouch2"));
    assertFalse("row 2 is empty", shadowOf(vibrator).isVibrating());
  }

  @Test
  public void loopingTouchLoopsUntilTheNextTouch() throws Exception {
    touch(view("ViewMainTouch11"));
    // Loop -1 is what Sound.play passes for a waiting animation: the sound repeats until it is
    // stopped.
    assertEquals(-1, shadowOf(soundPool()).getResourcePlaybacks(R.raw.a11).get(0).loop);
    sleep(2600); // past the 15 frames of one pass
    // Still showing 11 after a full pass proves the animation loops instead of returning.
    assertTrue(shows(11));
    touch(view("ViewMainTouch2"));
    waitFor("animation 2", () -> shows(2), 1000);
  }

  @Test
  public void pianoKeyPlaysItsAnimationThen28() throws Exception {
    LinearLayout keys = activity.findViewById(R.id.LinearLayoutMainPiano);
    // The keys start hidden; the piano button is not a child of the keys, so Piano toggles them.
    assertEquals(View.GONE, keys.getVisibility());
    activity.findViewById(R.id.ImageViewMainPiano).performClick();
    assertEquals(View.VISIBLE, keys.getVisibility());
    // Index 2 reports ANIMATION_PIANO_START + 2, which is expected to show animation 16 and play
    // a16.
    keys.getChildAt(2).performClick();
    waitFor("animation 16", () -> shows(16), 1000);
    assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.a16));
    waitFor("animation 28 after the piano", () -> shows(28), 2000);
  }

  @Test
  public void touchIconPassesTheInterstitialAndPlaysOnceOnResume() throws Exception {
    // Animation 4 goes through the interstitial: a VideoAd with no target activity opens instead.
    touch(view("ImageViewMainTouchIcon1"));
    Intent intent = started();
    assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
    assertNull(intent.getStringExtra("ExtraActivityTarget"));
    // The first resume plays the stored animation; AdHelper.getWaitingAnimation hands it out only
    // once, so the second resume is expected to show 28.
    controller.pause().resume();
    waitFor("animation 4 on resume", () -> shows(4), 1000);
    controller.pause().resume();
    waitFor("animation 28, not 4 again", () -> shows(28), 1000);
  }

  @Test
  public void touchIconWithAdsOffPlaysAtOnce() throws Exception {
    MyApplication.Ads = false;
    // With ads off, callInterstitial starts nothing and returns false, so the animation plays at
    // once.
    touch(view("ImageViewMainTouchIcon1"));
    assertNull(started());
    waitFor("animation 4", () -> shows(4), 1000);
  }

  @Test
  public void gameButtonsOpenTheirGameThroughVideoAd() {
    touch(view("ImageViewMainTouchIcon6"));
    Intent intent = started();
    assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
    assertEquals(LevelActivity.class.getName(), intent.getStringExtra("ExtraActivityTarget"));
    // Setting up VideoAd with that intent must start the target game and finish the VideoAd.
    VideoAd videoAd = Robolectric.buildActivity(VideoAd.class, intent).setup().get();
    assertEquals(LevelActivity.class.getName(), shadowOf(videoAd).getNextStartedActivity().getComponent().getClassName());
    assertTrue(videoAd.isFinishing());

    // The house addon goes through the same VideoAd, with HouseActivity as the target.
    view("addon_house").performClick();
    assertEquals(HouseActivity.class.getName(), started().getStringExtra("ExtraActivityTarget"));
  }

  @Test
  public void appListOpensFrameWallOrAppListBelowJellyBean() {
    view("ImageViewMainAppList").performClick();
    assertEquals(FrameWall.class.getName(), started().getComponent().getClassName());
    // Below 16 (Jelly Bean) the app list button opens AppList; the finally block restores the
    // static field even if the click throws, since later tests share it.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
    try {
      view("ImageViewMainAppList").performClick();
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }
    assertEquals(AppList.class.getName(), started().getComponent().getClassName());
  }

  @Test
  public void quitDialogBelowJellyBeanOpensRatingFirstThenPostad() {
    // SDK 15 takes the quit dialog's pre-Jelly Bean branch.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
    try {
      activity.onBackPressed();
      ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Idling the main looper lets work queued by the click run before the started activity is
      // read.
      shadowOf(getMainLooper()).idle();
      assertEquals(Rating.class.getName(), started().getComponent().getClassName());
      assertTrue(activity.isFinishing());

      // A second activity in the same test opens Postad, so the choice rests on state that
      // outlives the first activity.
      ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
      MainActivity second = next.get();
      second.onBackPressed();
      ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      shadowOf(getMainLooper()).idle();
      assertEquals(Postad.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
      next.pause().stop().destroy();
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }
  }

  @Test
  public void newIntentPlaysItsAnimation() throws Exception {
    // The "Animation" extra of a new intent picks the animation to play, here 16.
    controller.newIntent(new Intent().putExtra("Animation", 16));
    waitFor("animation 16", () -> shows(16), 1000);
  }
}
