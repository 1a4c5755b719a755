/*
 * Writes the form's expiry year and month into the expiry field whenever the picker closes, so a
 * cancel shows the current month and year that showExpiryPicker set.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

final class NewCardDatePickerDismissListener implements DialogInterface.OnDismissListener {
	final CardInputView owner;

	NewCardDatePickerDismissListener(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
        owner.expiryField.setText(UiHelper.formatExpiry(owner.expiryYear, owner.expiryMonth));
	}
}
