/*
 * Caps the new-card password field at six characters. Once six are typed or pasted, it takes focus
 * off the field and hides the random keyboard if that keyboard is active.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

final class NewCardPasswordWatcher implements TextWatcher {
	final CardInputView owner;

	NewCardPasswordWatcher(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int len = s.length();
		int mMaxLen = 6;
		if(len >= mMaxLen) {
			if(len > mMaxLen) {
				// The delete calls afterTextChanged again, which then sees exactly six characters
				// and deletes nothing more. Pasting "12345678" leaves "123456".
				s.delete(mMaxLen, len);
			}

			owner.passwordField.clearFocus();
			if(owner.randomKeyboard != null && owner.randomKeyboard.isActive()) {
				owner.randomKeyboard.onHide();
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
