/*
 * Hosts one activity under Robolectric with native graphics, chosen by the system property
 * activity and defaulting to TestsDemo, then prints each visible non-empty text and saves a PNG of
 * the window in target/. The intent carries merchantId, orderId and a video file URI, each
 * overridable by a system property; for a class name ending in DallanexActivity a PaymentServer on
 * port 18631 runs for the length of the run.
 */
package org.cocos2dx.tests;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.dallanex.creditcard.server.PaymentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the activity named by -Dactivity, with what it needs from stubs/,
 * prints the texts its window shows and saves a PNG of the window in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", TestsDemo.class.getName());
        // asSubclass throws ClassCastException when the named class is not an Activity, before
        // anything starts.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("merchantId", System.getProperty("merchantId", "M100001"));
        intent.putExtra("orderId", System.getProperty("orderId", "20261217000001"));
        // getAbsoluteFile resolves the path against the working directory, so the default path
        // expects the run to start at the project root.
        intent.setData(Uri.fromFile(new File(System.getProperty("video", "stubs/video/intro.mp4")).getAbsoluteFile()));
        PaymentServer server = name.endsWith("DallanexActivity")
                ? PaymentServer.start(18631, System.getProperty("paymentMode")) : null;
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of idling plus 100 ms sleeps give about two seconds for posted answers to
        // be handled.
        for (int i = 0; i < 20; i++) { // answers of the payment server stand-in come off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // Exact specs at the window's current size make the tree ready to draw at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + png.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[text] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
