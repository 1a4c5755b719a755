package com.quavizo.sdk.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.MediaActionSound;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavizo.sdk.utils.ResourceUtil;
import com.quavizo.sdk.utils.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a full-screen overlay with a flash, then a shrink-and-fade animation of a captured bitmap.
 * The bitmap is saved as a PNG once the animation ends.
 */
public class ScreenshotAnimator {

  private Bitmap bitmap;
  private AnimatorSet animatorSet;

  private ImageView backgroundView;
  private ImageView screenshotView;
  private ImageView flashView;

  private WindowManager.LayoutParams layoutParams;
  private WindowManager windowManager;
  private View rootView;
  private MediaActionSound shutterSound;
  private DisplayMetrics displayMetrics;
  private Display display;
  private float paddingPx;
  private float scaleFactor;
  private Context context;

  public ScreenshotAnimator(Context context) {
    this.context = context;

    LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootView = inflater.inflate(ResourceUtil.getId(context, "layout",
            "zq_sdk_global_screenshot"), null);
    backgroundView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "id", "global_screenshot_background"));
    screenshotView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "id", "global_screenshot"));
    flashView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "id", "global_screenshot_flash"));
    // The listener below consumes every touch, so the app underneath gets no input while the
    // overlay is up.
    rootView.setFocusable(true);
    // Block touch events until the animation finishes
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent ev) {
        return true;
      }
    });

    // Setup the window that we are going to use
    layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);
    // The window uses TYPE_SYSTEM_ALERT, so addView in playAnimation needs the app to hold overlay
    // permission.
    layoutParams.setTitle("ScreenshotAnimation");
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
    displayMetrics = new DisplayMetrics();
    // Real metrics include the system bars, so width and height here are the full physical screen.
    display.getRealMetrics(displayMetrics);
    paddingPx = dpToPx(context, 20f);
    // Example: at density 2, paddingPx = (int)(40 + 0.5) = 40. With a width of 1080 that gives
    // scaleFactor ≈ 0.037, and the screenshot starts at about 1.037 scale.
    scaleFactor = paddingPx / displayMetrics.widthPixels;

    shutterSound = new MediaActionSound();
    // Loading ahead of time lets play() in playAnimation sound without a load delay.
    shutterSound.load(MediaActionSound.SHUTTER_CLICK);
  }

  /**
   * Takes a screenshot of the given view and shows an animation.
   *
   * @param finisher    A runnable that is run when the screenshot could not be taken or saved
   */
  public void captureAndAnimate(Context context,View view, Runnable finisher, boolean statusBarVisible,
                                boolean navBarVisible) {
    // Stop an active screenshot animation
    if (animatorSet != null) {
      // end() runs the old set's end listener, which saves the old bitmap and removes rootView from
      // the window. It must come before the new capture replaces the bitmap, and before addView
      // in playAnimation, or that listener would remove the newly added view.
      animatorSet.end();
      animatorSet.removeAllListeners();
    }
    // Take the screenshot
    bitmap = ScreenshotUtil.capture(view);
    // On a failed capture, finisher runs and nothing is animated or saved. On success, finisher
    // goes to saveScreenshot, which runs it only when the file cannot be saved.
    if (bitmap == null) {
      // Notify the user that the screenshot failed to take, and don't start any animations
      showCaptureFailed(this.context);
      finisher.run();
      return;
    }
    // Marking the bitmap opaque and preparing it before display avoids work on the first animated
    // frame.
    bitmap.setHasAlpha(false);
    bitmap.prepareToDraw();

    playAnimation(context,finisher, displayMetrics.widthPixels, displayMetrics.heightPixels,
            statusBarVisible, navBarVisible);
  }

  /**
   * Starts the animation after taking the screenshot
   */
  private void playAnimation(final Context context,final Runnable finisher, int width, int height,
                             boolean statusBarVisible, boolean navBarVisible) {
    // Add the view for the animation
    screenshotView.setImageBitmap(bitmap);
    rootView.requestFocus();

    // Adding a view that is already attached throws. The end listener below is the only place it
    // is removed.
    windowManager.addView(rootView, layoutParams);

    // Create the animator animations
    ValueAnimator flashAnimator = createFlashAnimator();
    ValueAnimator moveAnimator = createMoveAnimator(width, height, statusBarVisible, navBarVisible);

    // Create the animator set for both animations and start it only after the first bitmap has
    // been drawn
    animatorSet = new AnimatorSet();
    // Flash runs first. The move animator then waits its own 500 ms start delay.
    animatorSet.playSequentially(flashAnimator, moveAnimator);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Save the screenshot once the animation has ended
        saveScreenshot(context, finisher);

        // Clear the last bitmap that we were holding onto
        windowManager.removeView(rootView);
        bitmap = null;
        screenshotView.setImageBitmap(null);
      }
    });
    // Posting defers the start until rootView is attached, which buildLayer needs.
    rootView.post(new Runnable() {
      @Override
      public void run() {
        // Play the shutter sound to notify that we've taken a screenshot
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);

        // The hardware layer is dropped again in the move animator's end listener.
        screenshotView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        screenshotView.buildLayer();
        animatorSet.start();
      }
    });
  }

  /**
   * Creates the animator that runs the screenshot flash animation.
   */
  private ValueAnimator createFlashAnimator() {
    final Interpolator flashAlphaInterpolator = new Interpolator() {
      @Override
      public float getInterpolation(float x) {
        // Interpolators are defined on [0,1].  The flash is a sine pulse over the first part of
        // the animation and stays transparent afterwards.
        float t;
        // With the 430 ms flash, the pulse covers the first ~260 ms and peaks near x = 0.30, about
        // 130 ms in.
        float flashAlphaIncreaseDurationRatio = 0.60465115f;
        if (x <= flashAlphaIncreaseDurationRatio) {
          // Interpolation in this section is a simple sine curve.
          t = x / flashAlphaIncreaseDurationRatio;
          return (float) Math.sin(t * Math.PI);
        } else {
          // The flash stays transparent for the rest of the animation.
          return 0;
        }
      }
    };
    // Stays 0 before x = 0.302 and reaches 1 at x = 1.
    final Interpolator flashDownInterpolator = new Interpolator() {
      @Override
      public float getInterpolation(float x) {
        float flashAlphaDecreaseStartRatio = 0.30232558f;
        float flashAlphaDecreaseDurationRatio = 0.39534885f;
        if (x < flashAlphaDecreaseStartRatio) {
          return 0;
        } else {
          return (x - 0.60465115f) / flashAlphaDecreaseDurationRatio;
        }
      }
    };
    // Gives (long)(0.43023255 * 1000) = 430 ms.
    float flashDurationSecs = 0.43023255f;
    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
    anim.setDuration((long) (flashDurationSecs * 1000f));
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Resetting every view here means each run starts from the same state, even after an
        // earlier run.
        backgroundView.setAlpha(0f);
        backgroundView.setVisibility(View.VISIBLE);
        screenshotView.setAlpha(0f);
        screenshotView.setTranslationX(0f);
        screenshotView.setTranslationY(0f);
        screenshotView.setScaleX(1.0f + scaleFactor);
        screenshotView.setScaleY(1.0f + scaleFactor);
        screenshotView.setVisibility(View.VISIBLE);
        flashView.setAlpha(0f);
        flashView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        flashView.setVisibility(View.GONE);
      }
    });
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        // At t = 1 this is 0.725 + scaleFactor. That is the scale the move animator starts from,
        // so there is no jump between the two.
        float scaleT = 1f + scaleFactor - (0.27499998f * flashDownInterpolator.getInterpolation(t));

        // Flash the flash view
        backgroundView.setAlpha(flashDownInterpolator.getInterpolation(t) * 0.5f);
        screenshotView.setAlpha(t);
        screenshotView.setScaleX(scaleT);
        screenshotView.setScaleY(scaleT);
        flashView.setAlpha(flashAlphaInterpolator.getInterpolation(t));
      }
    });
    return anim;
  }

  /**
   * Creates the animator that scales and fades out the screenshot; it is also moved when both
   * flags are set.
   */
  private ValueAnimator createMoveAnimator(int width, int height, boolean hasStatusBar,
                                           boolean hasNavBar) {
    float xPositionPct = 0.8604651f;

    // Setup the animator
    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
    // Holds the shrunken screenshot still for 500 ms after the flash before it moves or fades.
    anim.setStartDelay(500L);
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        backgroundView.setVisibility(View.GONE);
        screenshotView.setVisibility(View.GONE);
        screenshotView.setLayerType(View.LAYER_TYPE_NONE, null);
      }
    });

    // Both variants change the scale and alpha of the view, but only the first moves the view.
    if( hasStatusBar && hasNavBar ) {
      // Setup the curve needed for the moving animation
      final Interpolator yPositionInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float x) {
          // Quadratic ease-out reaching 1 at x = 0.86 and holding there. For example, x = 0.43
          // gives 1 - 0.5² = 0.75.
          return (x < xPositionPct)
                  ? (float) (1f - Math.pow(1f - (x / xPositionPct), 2f))
                  : 1f;
        }
      };

      float finalState = 0.725f;
      // Example with 1080x1920 and paddingPx 40: xEnd = 500 and yEnd = 920, so transX = -275 and
      // transY = -506 pixels.
      float xEndTranslation = (width - 2 * paddingPx) / 2;
      float yEndTranslation = (height - 2 * paddingPx) / 2;

      float transX = -xEndTranslation + 0.45f * xEndTranslation;
      float transY = -yEndTranslation + 0.45f * yEndTranslation;
      final PointF end = new PointF(transX, transY);
      anim.setDuration(430L);

      // Once we have the start and end states, just interpolate between them
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float x = (Float) animation.getAnimatedValue();
          float y = yPositionInterpolator.getInterpolation(x);
          // Goes from 0.725 + scaleFactor down to 0.45 + scaleFactor when y reaches 1.
          float scale = finalState + scaleFactor - (y * 0.27500004f);

          backgroundView.setAlpha(0.5f * (1f - x));
          screenshotView.setAlpha(1f - y);

          // Interpolate between the start and end positions using the translation percentages
          screenshotView.setScaleX(scale);
          screenshotView.setScaleY(scale);
          // Position follows the linear x, while scale and alpha follow the eased y.
          screenshotView.setTranslationX(x * end.x);
          screenshotView.setTranslationY(x * end.y);
        }
      });
    } else {
      // 320 ms. Scale falls from 0.725 + scaleFactor to 0.6 + scaleFactor.
      anim.setDuration((long) (0.32000002f * 1000f));

      // Fade out and shrink linearly
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float x = (Float) animation.getAnimatedValue();
          float scale = 0.725f + scaleFactor - 0.125f * x;

          backgroundView.setAlpha(0.5f * (1f - x));
          screenshotView.setAlpha(1f - x);
          screenshotView.setScaleX(scale);
          screenshotView.setScaleY(scale);
        }
      });
    }
    return anim;
  }

  private void showCaptureFailed(Context context) {
    Logger.log("截图失败");
  }
  /**
   * Saves the current screenshot bitmap to the screenshot folder and adds it to the media store.
   *
   * @param context app context
   */
  private void saveScreenshot(Context context,Runnable finisher) {

    String temp= com.quavizo.sdk.model.SdkConfig.getInstance().getScreenshotDir().getPath();

    File folder = new File(temp);
    if (!folder.exists()) {
      folder.mkdirs();
    }
    // The name comes from the current millis, so two saves in the same millisecond write the same
    // file.
    String imageName = "Screenshot_" + System.currentTimeMillis() + ".png";
    String savePath=temp+"/"+imageName;

    File myfile = new File(savePath);
    boolean issave=false;
    try {
      if (!myfile.exists()) {
        myfile.createNewFile();
      }
      issave=saveBitmap(bitmap, savePath);
      if(issave){
        try {
          // A FileNotFoundException here is only logged. The scan broadcast and toast still
          // happen.
          MediaStore.Images.Media.insertImage(context.getContentResolver(), savePath, imageName, null);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(myfile)));
        Logger.log("截图已保存到"+savePath);
        Logger.log("截图已保存到"+myfile.getAbsolutePath());
        //图片保存成功弹出toast
        Toast.makeText(context,"截图已保存到"+savePath,Toast.LENGTH_SHORT).show();
      }

    } catch (Exception e) {
      // A failure in saving shows no toast; the finisher tells the caller.
      e.printStackTrace();
    }
    if (!issave) {
      finisher.run();
    }
  }
  /**
   * Returns false only when opening or writing the file throws IOException. PNG is lossless, so
   * the quality of 90 does not change the output.
   */
  public boolean saveBitmap(Bitmap img, String filePath) {
    FileOutputStream fos = null;
    boolean isSaveBitmap = false;
    try {
      fos = new FileOutputStream(filePath);

      if (null != fos) {
        try {
          img.compress(Bitmap.CompressFormat.PNG, 90, fos);
          fos.flush();
        } finally {
          fos.close();
        }
      }
      isSaveBitmap = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return isSaveBitmap;
  }

  private int dpToPx(Context context,float dp) {
    // Adding 0.5 rounds to the nearest pixel. For example, 20 dp at density 2.625 gives (int)(52.5
    // + 0.5) = 53.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
