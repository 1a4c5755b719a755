package com.dallanex.creditcard.android;

import android.content.DialogInterface;

final class ExpiryDismissListener implements DialogInterface.OnDismissListener {
	final NewCardFieldTouchListener parent;

	ExpiryDismissListener(NewCardFieldTouchListener p2) {
		this.parent = p2;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		// The year is cut to two digits and the month padded to two, so 2027 and 3 become "27/03".
		String picker1Tex = String.valueOf(parent.owner.expiryYear);
		picker1Tex = picker1Tex.subSequence(picker1Tex.length() - 2, picker1Tex.length()).toString();
		picker1Tex = picker1Tex + "/" + String.format("%02d", Integer.valueOf(parent.owner.expiryMonth));
		parent.owner.expiryField.setText(picker1Tex);
	}
}
