/*
 * Caps the ID-number field at 18 characters, then hides the soft keyboard and moves focus from
 * idCardField to focusField on the owning CardInputView.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 证件号，长度判断，超过18就不再输入
 */
final class IdCardLengthWatcher implements TextWatcher {

	IdCardLengthWatcher(CardInputView cardView) {
		this.owner = cardView;
	}

	final CardInputView owner;

	@Override
	public final void afterTextChanged(Editable s) {
		int len = s.length();
		// This is also true at exactly 18, so focus moves even when nothing is cut.
		if (s.length() >= 18) {
			s.delete(18, len);
			// 长度达到指定长度，自动收起键盘
			UiHelper.hideKeyboard(owner.activity);
			owner.idCardField.clearFocus();
			owner.focusField.requestFocus();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
