/*
 * When the expiry field gains focus by touch, hides the soft keyboard and opens the expiry picker,
 * which showExpiryPicker keeps to one at a time.
 */
package com.dallanex.creditcard.android;

import android.view.View;

final class ExpiryFocusListener implements View.OnFocusChangeListener {
	final CardInputView owner;

	ExpiryFocusListener(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && v.isInTouchMode()) {
			UiHelper.hideKeyboard(owner.activity);
			CardInputView.showExpiryPicker(owner);
		}

	}
}
