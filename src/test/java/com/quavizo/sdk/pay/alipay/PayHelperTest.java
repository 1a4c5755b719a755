/*
 * Tests PayHelper and PayResult. payAsync must post exactly one message with what 1 to the
 * caller's handler. Its string ends with the tag 7 that was passed in, and PayResult reads status
 * 4000 from it. getInstance must replace a finished activity with a newer one. PayResult must find
 * resultStatus wherever it stands and give null when it is absent.
 */
package com.quavizo.sdk.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    @Test
    public void payAsyncAnswersCallerHandlerWithTaggedResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> got = new ArrayList<>();
        // The handler runs on the main looper and copies each message, because the looper recycles
        // the original once handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };

        // 7 is the tag the helper appends after the closing brace of its answer, as the endsWith
        // check below shows.
        PayHelper.getInstance(activity).payAsync("out_trade_no=1&total_fee=0.01", handler, 7);
        // The pay runs on its own thread; its answer is handled once the main looper idles.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            // Up to 500 rounds of 10 ms each, about five seconds, stopping at the first answer.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, got.size());
        assertEquals(1, got.get(0).what);
        String raw = (String) got.get(0).obj;
        // raw is the failure message, so a mismatch shows the whole answer.
        assertTrue(raw, raw.endsWith("}7"));
        assertEquals("4000", new PayResult(raw).resultStatus);
    }

    @Test
    public void aLaterActivityReplacesTheFinishedOne() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        PayHelper.getInstance(first);
        first.finish();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper keeps its activity in a private field, which is read by reflection;
        // getInstance(second) must return a helper that holds second.
        Field activity = PayHelper.class.getDeclaredField("activity");
        activity.setAccessible(true);
        assertSame(second, activity.get(PayHelper.getInstance(second)));
    }

    @Test
    public void resultStatusIsReadWhereverItStandsAndNullWhenMissing() {
        // resultStatus comes last here, after memo and result; its braces are removed and the
        // trailing 3 is not part of the value.
        assertEquals("9000", new PayResult("memo={ok};result={a=b};resultStatus={9000}3").resultStatus);
        assertNull(new PayResult("memo={};result={}1").resultStatus);
    }
}
