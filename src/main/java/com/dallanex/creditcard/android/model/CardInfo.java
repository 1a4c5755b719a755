/*
 * Holds a previously used card, set once in the constructor and read through getters. All six
 * fields are Strings, so passing the constructor arguments in the wrong order compiles without
 * error and silently swaps values.
 */
package com.dallanex.creditcard.android.model;

/**
 * A card the user has paid with before, as the order query answers it.
 */
public final class CardInfo {
	/**
	 * Only the last digits are held here; pages show them masked, as in **** **** **** 1234.
	 */
	private final String cardTail;
	private final String bankName;
	private final String cardId;
	private final String bankCode;
	private final String cardType;
	private final String userId;

	public CardInfo(String cardTail, String bankName, String cardId, String bankCode, String cardType, String userId) {
		this.cardTail = cardTail;
		this.bankName = bankName;
		this.cardId = cardId;
		this.bankCode = bankCode;
		this.cardType = cardType;
		this.userId = userId;
	}

	public String getCardTail() {
		return cardTail;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardId() {
		return cardId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getCardType() {
		return cardType;
	}

	public String getUserId() {
		return userId;
	}
}
