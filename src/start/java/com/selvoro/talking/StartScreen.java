/*
 * Installs a microphone source driven by the shared sayFrom time, logs audio writes and sets up
 * the screen. It then steps real time and looper time together, drawing the window and tapping on
 * whole seconds. At the end it prints the visible view tree and the started intents, sets up each
 * explicit one to see what it starts in turn, and saves a final drawing as a PNG.
 */
package com.selvoro.talking;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selvoro.talking.baum.TalkingJohnDogandSoundboard.Main;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The start command, not a test: starts a screen (-Dscreen=MainActivity or Main), lets its timers run
 * in real time (-Dseconds), touches the views named in -Dtap one per second, feeds the microphone a
 * loud tone for -Dsay seconds and then quiet, and prints what the screen shows and starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
  /**
   * Written by the test thread and read by the audio thread; the maximum value keeps the
   * microphone quiet until the screen is set up.
   */
  private static volatile long sayFrom = Long.MAX_VALUE;

  @Test
  public void start() throws Exception {
    final String screen = System.getProperty("screen", "MainActivity");
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        try {
          // For example, 640 samples take 80 ms, so recording threads block as they would on a
          // device.
          Thread.sleep(size / 8); // a microphone gives 8 samples a ms
        } catch (InterruptedException e) {
          return 0;
        }
        // say defaults to 0, which leaves the window empty and the microphone silent.
        boolean loud = System.currentTimeMillis() > sayFrom && System.currentTimeMillis() < sayFrom + 1000 * Long.getLong("say", 0);
        // Peaks of 20000 pass Voice's medium limit of 10000; the zeros that follow are below any
        // positive limit and count as quiet.
        for (int i = 0; i < size; i++) buffer[offset + i] = (short) (loud ? 20000 * Math.sin(i / 3.0) : 0);
        return size;
      }
    });
    ShadowAudioTrack.addAudioDataListener((track, data, format) ->
        System.out.println("audio track written: " + data.length / 2 + " samples at " + format.getSampleRate() + " Hz"));
    Class<? extends Activity> type = screen.equals("Main") ? Main.class : MainActivity.class;
    Activity activity = Robolectric.buildActivity(type).setup().get();
    // With -Dsay=2, loud input runs from about second 1 to second 3 of the loop.
    sayFrom = System.currentTimeMillis() + 1000;
    String[] taps = System.getProperty("tap", "").split(",");
    View root = activity.getWindow().getDecorView();
    Canvas steps = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    // Each step sleeps 100 ms so background threads run in real time while the looper clock
    // advances by the same amount; -Dseconds=5 gives 50 steps.
    for (int i = 0; i < 10 * Integer.getInteger("seconds", 5); i++) {
      Thread.sleep(100);
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      root.draw(steps); // as on a device, smooth scrolls and animations go on as the window is drawn
      // Taps fall on steps 9, 19 and 29, taking taps[0], taps[1] and taps[2]; an empty entry skips
      // that second, and entries past the run are never tapped.
      if (i % 10 == 9 && i / 10 < taps.length && !taps[i / 10].isEmpty()) tap(activity, taps[i / 10]);
    }
    System.out.println("views shown:");
    print(activity, root);
    List<Intent> started = new ArrayList<>();
    // Adding each intent at the front reverses the order in which getNextStartedActivity hands
    // them out.
    for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(0, intent);
    for (Intent intent : started) {
      System.out.println("started: " + intent + " " + intent.getExtras());
      if (intent.getComponent() != null) {
        // Only intents with a component are set up as activities; implicit ones, such as a page
        // view, are just printed.
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (Intent then; (then = shadowOf(next).getNextStartedActivity()) != null; ) System.out.println("  which started: " + then);
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The target directory must already exist, or opening the file throws.
    try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: target/screen-" + screen + ".png");
  }

  private static void tap(Activity activity, String idName) {
    View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    System.out.println("tap " + idName);
    long now = SystemClock.uptimeMillis();
    // A down at (1, 1) and an up 50 ms later make a click; idling the looper then runs what the
    // click queued.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    shadowOf(getMainLooper()).idle();
  }

  private static void print(Activity activity, View view) {
    // A hidden or gone view ends the walk, so none of its children are printed.
    if (view.getVisibility() != View.VISIBLE) return;
    // Package id 0x7f in the top byte marks the app's own ids, so framework views and views
    // without an id are not printed.
    if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
      System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + (view.getTag() != null ? " tag " + view.getTag() : ""));
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(activity, ((ViewGroup) view).getChildAt(i));
    }
  }
}
