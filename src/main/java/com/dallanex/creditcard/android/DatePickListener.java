/*
 * Stores the picked expiry on the form: month index 0 becomes month 1, and the year offset is
 * added to currentYear.
 */
package com.dallanex.creditcard.android;

final class DatePickListener implements OnDateSelectedListener {
	final CardInputView owner;

	DatePickListener(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDateSelected(int selectedMonth, int selectedYear) {
		owner.expiryMonth = selectedMonth + 1;
		owner.expiryYear = owner.currentYear + selectedYear;
	}
}
