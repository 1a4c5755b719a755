/*
 * Turns a touch that gives the view focus into a click, because in touch mode the first tap on a
 * focusable view only focuses it.
 */
package com.dallanex.creditcard.android;

import android.view.View;

final class ClickOnFocusListener implements View.OnFocusChangeListener {
	final CardInputView owner;

	ClickOnFocusListener(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus && v.isInTouchMode()) {
			v.performClick();
		}
	}
}
