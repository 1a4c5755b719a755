/*
 * Passes the wheels' item indexes to the dialog's listener, not month and year values: month item
 * 0 is month 1, and year item 0 is startYear.
 */
package com.dallanex.creditcard.android;

final class ExpiryPickerListener implements OnValueChangedListener {
	
	ExpiryPickerListener(ExpiryDatePickerDialog expiryDatePickerDialog) {
		this.owner = expiryDatePickerDialog;
	}
	
	final ExpiryDatePickerDialog owner;

	@Override
    public final void onValueChanged() {
		final int month = owner.monthWheel.getCurrentItem();
		final int year = owner.yearWheel.getCurrentItem();
		owner.listener.onDateSelected(month, year);
	}
}
