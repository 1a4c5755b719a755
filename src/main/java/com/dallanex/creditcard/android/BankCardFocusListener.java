/*
 * Asks the card checker to process the typed card number, with spaces stripped, each time the card
 * field loses focus.
 */
package com.dallanex.creditcard.android;

import android.view.View;

final class BankCardFocusListener implements View.OnFocusChangeListener {
	final CardInputView owner;

	BankCardFocusListener(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.bankCardChecker.requestEncryptedCard(owner.bankCardField.getText().toString().replaceAll(" ", ""));
		}
	}
}
