/*
 * Turns messages sent to the SmsPaymentController's handler into callbacks. It closes the
 * controller's spinner, then tells the listener either to drop its own progress state or to show a
 * result. Handler's no-argument constructor binds it to the looper of the thread that created the
 * controller, so these callbacks run on that thread.
 */
package com.dallanex.creditcard.android;

import android.os.Handler;
import android.os.Message;

final class PaymentHandler extends Handler
{
    final SmsPaymentController controller;

    PaymentHandler(SmsPaymentController smsPaymentController)
    {
        this.controller = smsPaymentController;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // what 0 is handled as a reply without a result.
            case 0:
                this.controller.dismissProgress();
                if (this.controller.listener != null)
                {
                    this.controller.listener.cancelProgress();
                }
                break;
            case 1:
                // A PaymentResult object is passed to the listener, which builds the result page
                // from it.
                if ((msg.obj != null) && ((msg.obj instanceof PaymentResult)))
                {
                    this.controller.dismissProgress();
                    if (this.controller.listener != null)
                    {
                        this.controller.listener.onPaymentResult((PaymentResult) msg.obj);
                    }
                }
                else
                {
                    // A reply without an answer closes both dialogs, as what 0 does.
                    this.controller.dismissProgress();
                    if (this.controller.listener != null)
                    {
                        this.controller.listener.cancelProgress();
                    }
                }
                break;
            default:
                break;
        }
    }
}
