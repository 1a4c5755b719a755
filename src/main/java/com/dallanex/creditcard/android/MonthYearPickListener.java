/*
 * Stores a picked expiry on the form reached through its parent touch listener: the month index
 * plus one, and currentYear plus the year offset.
 */
package com.dallanex.creditcard.android;

final class MonthYearPickListener implements OnDateSelectedListener {
	final NewCardFieldTouchListener parent;

	MonthYearPickListener(NewCardFieldTouchListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onDateSelected(int selectedMonth, int selectedYear) {
		parent.owner.expiryMonth = selectedMonth + 1;
		parent.owner.expiryYear = parent.owner.currentYear + selectedYear;
	}
}
