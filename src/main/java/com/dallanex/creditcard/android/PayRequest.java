/*
 * A mutable holder for the fifteen values of a new-card payment. Setters may run in any order, and
 * the last value set is kept. Nothing is checked here. Two fields are sent under other names than
 * their own: encryptedCardNo goes out as "cardNo" and encryptedPassword as "password". A
 * maintainer matching server keys must go by toString, not by the field names.
 */
package com.dallanex.creditcard.android;

/**
 * The pay order for a new card. The card number and password arrive already RSA-encrypted.
 * toString() is the k=v&... cleartext that gets encrypted; a field that was not set is sent empty.
 */
public final class PayRequest {
	private String cardType;
	private String mobile;
	private String payFlag;
	private String bankId;
	private String orderId;
	private String groupCode;
	private String encryptedCardNo;
	private String cardTail;
	private String expiry;
	private String cvv;
	private String holderName;
	/**
	 * idNumber carries the whole identity number as set, where OrderRequest carries only an
	 * idTail.
	 */
	private String idNumber;
	private String idType;
	private String encryptedPassword;
	private String sessionId;

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setEncryptedCardNo(String encryptedCardNo) {
		this.encryptedCardNo = encryptedCardNo;
	}

	public void setCardTail(String cardTail) {
		this.cardTail = cardTail;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The key order follows these calls, which keep the order in which the fields are
		// declared; the setters' call order does not change it.
		StringUtils.appendParam(sb, "cardType", StringUtils.orEmpty(cardType));
		StringUtils.appendParam(sb, "mobile", StringUtils.orEmpty(mobile));
		StringUtils.appendParam(sb, "payFlag", StringUtils.orEmpty(payFlag));
		StringUtils.appendParam(sb, "bankId", StringUtils.orEmpty(bankId));
		StringUtils.appendParam(sb, "orderId", StringUtils.orEmpty(orderId));
		StringUtils.appendParam(sb, "groupCode", StringUtils.orEmpty(groupCode));
		// Sent under "cardNo", so this key holds the already-encrypted card number text, not the
		// digits.
		StringUtils.appendParam(sb, "cardNo", StringUtils.orEmpty(encryptedCardNo));
		StringUtils.appendParam(sb, "cardTail", StringUtils.orEmpty(cardTail));
		StringUtils.appendParam(sb, "expiry", StringUtils.orEmpty(expiry));
		StringUtils.appendParam(sb, "cvv", StringUtils.orEmpty(cvv));
		StringUtils.appendParam(sb, "holderName", StringUtils.orEmpty(holderName));
		StringUtils.appendParam(sb, "idNumber", StringUtils.orEmpty(idNumber));
		StringUtils.appendParam(sb, "idType", StringUtils.orEmpty(idType));
		// Sent under "password", so this key holds the already-encrypted text; the field's own
		// name is not sent.
		StringUtils.appendParam(sb, "password", StringUtils.orEmpty(encryptedPassword));
		// sessionId is the last key of the request text.
		StringUtils.appendParam(sb, "sessionId", StringUtils.orEmpty(sessionId));
		return StringUtils.trimChars(sb.toString(), "&");
	}
}
