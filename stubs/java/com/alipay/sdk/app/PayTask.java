// Stand-in for the Alipay billing service's PayTask (the payment SDK that PayHelper calls).
// No payment is made here: pay answers unpaid in the service's raw result form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers unpaid: status 4000 (payment failed) with a memo saying why. */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={支付服务不可用，未支付};result={}";
    }
}
