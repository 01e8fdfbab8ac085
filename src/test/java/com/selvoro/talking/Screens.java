package com.selvoro.talking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;
import java.util.function.IntUnaryOperator;

import org.robolectric.shadows.ShadowAudioRecord;

/** Test helpers: touches, real-time waits, the colour a frame shows, and microphone input. */
public class Screens {

  public static void touch(View view) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
  }

  /** Runs the main looper in real time (the timers are real) until the condition holds. */
  public static void waitFor(String what, BooleanSupplier condition, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      Thread.sleep(20);
      shadowOf(getMainLooper()).idle();
    }
  }

  public static void sleep(long ms) throws InterruptedException {
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
      shadowOf(getMainLooper()).idle();
    }
  }

  public static int shown(ImageView view) {
    return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
  }

  /** The colour of the first frame of a main animation, decoded as FrameAnimation decodes it. */
  public static int frame(Context context, int animation) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    String name = "anims/main/" + animation + "/a" + animation + "_00.jpg";
    try {
      return BitmapFactory.decodeStream(context.getAssets().open(name), null, options).getPixel(0, 0);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Feeds the microphone: sample value by read number (read 0 first), 5 ms a read. */
  public static int[] feed(IntUnaryOperator sampleOfRead) {
    final int[] reads = new int[1];
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          return 0;
        }
        java.util.Arrays.fill(buffer, offset, offset + size, (short) sampleOfRead.applyAsInt(reads[0]++));
        return size;
      }
    });
    return reads;
  }
}
