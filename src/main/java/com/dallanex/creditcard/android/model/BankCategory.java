/*
 * Pairs a card type and group code with the banks that accept it. The bank list is stored and
 * returned as given, not copied, so changes made through it are seen by everyone who holds it.
 */
package com.dallanex.creditcard.android.model;

import java.util.List;

/**
 * The banks that take one card type within one group.
 */
public final class BankCategory {
	private final String cardType;
	private final String groupCode;
	private final List<BankInfo> banks;

	public BankCategory(String cardType, String groupCode, List<BankInfo> banks) {
		this.cardType = cardType;
		this.groupCode = groupCode;
		this.banks = banks;
	}

	public String getCardType() {
		return cardType;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public List<BankInfo> getBanks() {
		return banks;
	}
}
