/*
 * A mutable holder for the thirteen values of a saved-card payment. Setters may run in any order
 * and any number of times, and the last value set is the one kept. Nothing is validated or
 * encrypted here; the values are sent as they were set.
 */
package com.dallanex.creditcard.android;

/**
 * The pay order for a saved card. toString() is the k=v&... cleartext that gets encrypted; a field
 * that was not set is sent empty.
 */
public final class OrderRequest {
	private String cardId;
	private String orderNo;
	private String bankCode;
	private String cardTail;
	private String merchantId;
	private String cardType;
	private String payFlag;
	private String userId;
	private String name;
	private String expiry;
	private String cvv;
	private String idTail;
	/**
	 * The password is held as given, and toString sends it under the key "password".
	 */
	private String password;

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setCardTail(String cardTail) {
		this.cardTail = cardTail;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public void setIdTail(String idTail) {
		this.idTail = idTail;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// The key order is fixed by these calls, not by the order in which the setters ran;
		// setting orderNo before cardId still puts cardId first.
		StringBuffer sb = new StringBuffer();
		// orEmpty stands in for a null field, so an unset value never reaches appendParam as null.
		StringUtils.appendParam(sb, "cardId", StringUtils.orEmpty(cardId));
		StringUtils.appendParam(sb, "orderNo", StringUtils.orEmpty(orderNo));
		StringUtils.appendParam(sb, "bankCode", StringUtils.orEmpty(bankCode));
		StringUtils.appendParam(sb, "cardTail", StringUtils.orEmpty(cardTail));
		StringUtils.appendParam(sb, "merchantId", StringUtils.orEmpty(merchantId));
		StringUtils.appendParam(sb, "cardType", StringUtils.orEmpty(cardType));
		StringUtils.appendParam(sb, "payFlag", StringUtils.orEmpty(payFlag));
		StringUtils.appendParam(sb, "userId", StringUtils.orEmpty(userId));
		StringUtils.appendParam(sb, "name", StringUtils.orEmpty(name));
		StringUtils.appendParam(sb, "expiry", StringUtils.orEmpty(expiry));
		StringUtils.appendParam(sb, "cvv", StringUtils.orEmpty(cvv));
		StringUtils.appendParam(sb, "idTail", StringUtils.orEmpty(idTail));
		StringUtils.appendParam(sb, "password", StringUtils.orEmpty(password));
		return StringUtils.trimChars(sb.toString(), "&");
	}
}
