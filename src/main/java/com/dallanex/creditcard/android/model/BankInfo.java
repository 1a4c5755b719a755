package com.dallanex.creditcard.android.model;

/**
 * A bank that takes new cards; fieldCodes is the comma-separated list of the fields its page asks
 * for.
 */
public final class BankInfo {
	private final String bankId;
	private final String bankName;
	private final String fieldCodes;

	public BankInfo(String bankId, String bankName, String fieldCodes) {
		this.bankId = bankId;
		this.bankName = bankName;
		this.fieldCodes = fieldCodes;
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getFieldCodes() {
		return fieldCodes;
	}
}
