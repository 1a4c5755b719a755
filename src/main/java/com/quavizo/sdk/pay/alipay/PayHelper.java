/*
 * Starts an Alipay PayTask on a new background thread and posts the raw result string, with the
 * caller's tag appended, to the caller's Handler as a message with what 1. One shared instance
 * keeps the Activity from the latest getInstance call. The pay thread reads that field only when
 * it runs, so the most recent caller's Activity is the one PayTask receives. A separate internal
 * Handler turns what 1 and what 2 messages into toasts.
 */
package com.quavizo.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quavizo.sdk.utils.logger.Logger;

/**
 * Holds the latest caller's Activity for payment toasts and for the PayTask that payAsync creates.
 */
public class PayHelper {

    private static PayHelper instance;

    private Activity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * instance. For what 1 it expects a raw pay result string for PayResult to parse; for what 2
     * it shows msg.obj as text; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 : {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity,  "支付结果确认中",  Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity,  "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2 : {
                    Toast.makeText(activity, "检查结果为：" + msg.obj,  Toast.LENGTH_SHORT).show();
                    break;
                }

                default :
                    break;
            }
        }
    };

    /**
     * The first call creates the instance. Every call makes the Activity it passes the one that
     * payments and toasts use.
     */
    public static PayHelper getInstance(Activity activity) {
        // Only the first call constructs; later calls skip straight to retargeting the Activity.
        if (instance == null) {
            synchronized (PayHelper.class) {
                instance = new PayHelper(activity);
            }
        }
        // This is reassigned on every call, so toasts and new PayTasks use the Activity from the
        // most recent call, not the one that created the instance.
        instance.activity = activity;
        return instance;
    }

    private PayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付宝支付
     * <p>
     * PayHelper.getInstance(this).payAsync(orderInfo,handler,1);
     *
     * @param payInfo 支付参数
     */
    public void payAsync(final String payInfo, final Handler notifyHandler, final int tag) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity field is read when the thread runs, not when payAsync was called.
                PayTask alipay = new PayTask(activity);
                Logger.d("payInfo:" + payInfo);
                // pay blocks until the payment flow ends, which is why it runs off the calling
                // thread. The tag is concatenated as text, so a result "R" with tag 3 becomes
                // "R3".
                String result = alipay.pay(payInfo) + tag;

                Message msg = new Message();
                // what is 1 whatever the tag, so a receiver can tell calls apart only by the
                // appended tag.
                msg.what = 1;
                msg.obj = result;
                notifyHandler.sendMessage(msg);
            }
        };

        // Each call starts its own thread; none is reused or joined.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
