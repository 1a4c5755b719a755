package com.quavizo.sdk.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap.
 */
public class ScreenshotUtil {

  /**
   * @return a bitmap of the view at its current size, or null when the view has no size yet
   *         (not laid out)
   */
  public static Bitmap capture(View view) {
    int width = view.getWidth();
    int height = view.getHeight();
    if (width <= 0 || height <= 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
