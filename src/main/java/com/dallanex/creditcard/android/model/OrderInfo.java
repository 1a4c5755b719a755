/*
 * Holds the order being paid, as shown on the payment pages. Every field is final and is only read
 * through the getters.
 */
package com.dallanex.creditcard.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The order being paid. The amount is a string of minor units (fen).
 */
public final class OrderInfo {
	private final String merchantName;
	private final String description;
	/**
	 * For example, "12345" is shown elsewhere as 123.45元.
	 */
	private final String amount;
	private final String orderTime;
	private final String orderId;
	/**
	 * The constructor copies the caller's list, so later changes to that list do not reach the
	 * order, and a null list makes the constructor throw NullPointerException. The getter returns
	 * this copy itself, so changes made through it do reach the order.
	 */
	private final ArrayList<BankCategory> bankCategories;

	public OrderInfo(String merchantName, String description, String amount, String orderTime, String orderId,
			List<BankCategory> bankCategories) {
		this.merchantName = merchantName;
		this.description = description;
		this.amount = amount;
		this.orderTime = orderTime;
		this.orderId = orderId;
		this.bankCategories = new ArrayList<BankCategory>(bankCategories);
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getDescription() {
		return description;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public List<BankCategory> getBankCategories() {
		return bankCategories;
	}
}
