/*
 * Writes the form's expiry as a two-digit year, a slash and a two-digit month when the picker
 * closes, e.g. year 2031 and month 7 give "31/07".
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

final class ExpiryDismissListener implements DialogInterface.OnDismissListener {
	final NewCardFieldTouchListener parent;

	ExpiryDismissListener(NewCardFieldTouchListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		String expiry = String.valueOf(parent.owner.expiryYear);
		expiry = expiry.subSequence(expiry.length() - 2, expiry.length()).toString();
		expiry = expiry + "/" + String.format("%02d", Integer.valueOf(parent.owner.expiryMonth));
		parent.owner.expiryField.setText(expiry);
	}
}
