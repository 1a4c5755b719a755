package com.dallanex.creditcard.android.model.result;

/**
 * A server answer's code (retCode) and message (retMsg).
 */
public final class PayResult {
	private final String status;
	private final String message;

	public PayResult(String status, String message) {
		this.status = status;
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
