package com.dallanex.creditcard.android;

/**
 * Receives what PaymentHandler routes back: a failed request (cancelProgress) or a server answer.
 */
public interface PaymentCallback {
	void cancelProgress();

	void onPaymentResult(PaymentResult result);
}
