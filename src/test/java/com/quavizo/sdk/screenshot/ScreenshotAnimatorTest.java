/*
 * Tests ScreenshotAnimator with native graphics, so views really draw into bitmaps and saved PNGs
 * can be decoded. setUp pauses the choreographer, and each test steps the main looper's clock with
 * idle, reading the overlay views between steps. overlayPart finds those views by resource name in
 * the windows of the activity's window manager. Files are checked in the directory from SdkConfig,
 * and finished records whether the animator ran the finisher.
 */
package com.quavizo.sdk.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.quavizo.sdk.model.SdkConfig;
import com.quavizo.sdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotAnimatorTest {

  private Activity activity;
  /**
   * The screenshot directory from SdkConfig, read before any capture is made.
   */
  private File dir;
  private boolean finished;
  /**
   * Passed to every capture; it becomes true only when the animator runs it.
   */
  private final Runnable finisher = () -> finished = true;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    dir = SdkConfig.getInstance().getScreenshotDir();
    // Frames follow the clock, so the animation advances only as the test idles the looper.
    ShadowChoreographer.setPaused(true);
  }

  @Test
  public void flashesShrinksThenSavesPngAndToastsItsPath() throws Exception {
    View view = new View(activity);
    view.setBackgroundColor(Color.BLUE);
    // The view is laid out by hand at 200 by 100 because it is never attached. The saved PNG must
    // keep that width, with a blue pixel at its centre (100, 50).
    view.layout(0, 0, 200, 100);
    new ScreenshotAnimator(activity).captureAndAnimate(activity, view, finisher, true, true);

    // Both overlay views must exist right after the call, before the looper is idled, or the reads
    // below fail.
    View flash = overlayPart("global_screenshot_flash");
    View shot = overlayPart("global_screenshot");
    float flashPeak = 0f;
    // Twenty steps of 25 ms sample the flash's alpha over its first 500 ms, and the peak must
    // exceed 0.9.
    for (int i = 0; i < 20; i++) {
      idle(25);
      flashPeak = Math.max(flashPeak, flash.getAlpha());
    }
    assertTrue(flashPeak > 0.9f);
    // By 800 ms the flash is gone and the shot shows at under 0.8 scale; after 1500 ms more the
    // overlay window has been removed.
    idle(300);
    assertEquals(View.GONE, flash.getVisibility());
    assertEquals(View.VISIBLE, shot.getVisibility());
    assertTrue(shot.getScaleX() < 0.8f);
    idle(1500);

    assertNull(overlayPart("global_screenshot"));
    File[] saved = dir.listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].getName().endsWith(".png"));
    byte[] bytes = Files.readAllBytes(saved[0].toPath());
    Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    assertEquals(200, png.getWidth());
    assertEquals(Color.BLUE, png.getPixel(100, 50));
    // The toast names the full path of the saved file.
    assertEquals("截图已保存到" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
    // A successful save leaves the finisher unrun.
    assertFalse(finished);
  }

  @Test
  public void secondCaptureDuringTheAnimationSavesBothScreenshots() throws Exception {
    ScreenshotAnimator animator = new ScreenshotAnimator(activity);
    for (int color : new int[] {Color.BLUE, Color.RED}) {
      View view = new View(activity);
      view.setBackgroundColor(color);
      view.layout(0, 0, 200, 100);
      // Each capture is followed by 300 ms of idling, so the second capture starts while the first
      // is still animating.
      animator.captureAndAnimate(activity, view, finisher, true, true);
      idle(300);
    }
    // Ten steps of 200 ms give both animations time to finish.
    for (int i = 0; i < 10; i++) {
      idle(200);
    }

    File[] saved = dir.listFiles();
    // After sorting by path, index 0 must be blue and index 1 red, so the file names must sort in
    // capture order.
    Arrays.sort(saved);
    assertEquals(2, saved.length);
    for (int i = 0; i < 2; i++) {
      byte[] bytes = Files.readAllBytes(saved[i].toPath());
      assertEquals(i == 0 ? Color.BLUE : Color.RED, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(100, 50));
    }
    assertNull(overlayPart("global_screenshot"));
  }

  @Test
  public void failedCaptureRunsFinisherAndSavesNothing() {
    // The view is never laid out and so has zero size; the test expects this capture to fail.
    new ScreenshotAnimator(activity).captureAndAnimate(activity, new View(activity), finisher, true, true);
    idle(2000);

    assertTrue(finished);
    assertNull(overlayPart("global_screenshot"));
    // The directory may not exist at all; in either case it must hold no file.
    assertFalse(dir.exists() && dir.list().length > 0);
  }

  private void idle(long ms) {
    // Advances the main looper's clock by ms and runs every task that falls due in that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** The named view of the screenshot overlay window, or null when the overlay is not shown. */
  private View overlayPart(String name) {
    ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
    // The id is resolved by name through ResourceUtil, then searched for in every window root; the
    // first root that contains it is used.
    int id = ResourceUtil.getId(activity, "id", name);
    for (View root : windows.getViews()) {
      if (root.findViewById(id) != null) {
        return root.findViewById(id);
      }
    }
    return null;
  }
}
