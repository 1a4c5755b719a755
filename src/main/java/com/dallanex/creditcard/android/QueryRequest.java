package com.dallanex.creditcard.android;

/**
 * The order query that opens the module. toString() is the k=v&... cleartext that gets encrypted.
 */
public final class QueryRequest {
	private final String merchantId;
	private final String orderId;

	public QueryRequest(String merchantId, String orderId) {
		this.merchantId = merchantId;
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		StringUtils.appendParam(sb, "merchantId", StringUtils.orEmpty(merchantId));
		StringUtils.appendParam(sb, "orderId", StringUtils.orEmpty(orderId));
		return StringUtils.trimChars(sb.toString(), "&");
	}
}
