package com.dallanex.creditcard.android;

/**
 * A server answer: the request id the caller gave and the answer body (a String).
 */
public final class PaymentResult {
	public final int requestId;
	public final Object data;

	public PaymentResult(int requestId, Object data) {
		this.requestId = requestId;
		this.data = data;
	}
}
