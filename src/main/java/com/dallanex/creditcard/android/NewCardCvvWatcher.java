/*
 * Caps the CVV text at three characters. On reaching the cap it hides and drops the owner's random
 * keyboard.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Limits the CVV to three characters and closes the shared random keyboard once three are entered.
 */
final class NewCardCvvWatcher implements TextWatcher {
	final CardInputView owner;

	NewCardCvvWatcher(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int length = s.length();
		int indexCount = 3;
		// Suppose a paste leaves five characters. The last two are deleted, which re-enters this
		// method with three, and the keyboard close runs once, since randomKeyboard is null after
		// it.
		if (length >= indexCount) {
			if (length > indexCount) {
				s.delete(indexCount, length);
			}

			if (owner.randomKeyboard != null && owner.randomKeyboard.isActive()) {
				owner.randomKeyboard.onHide();
				// Setting this to null makes the next CVV tap build a fresh RandomKeyboard.
				owner.randomKeyboard = null;
			}

		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
