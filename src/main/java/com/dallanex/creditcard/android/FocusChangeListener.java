/*
 * Hides the soft keyboard and calls cancelProgress on the page when a view gains focus in touch
 * mode; other focus changes are ignored.
 */
package com.dallanex.creditcard.android;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
	private final CardInputView pageView;

	FocusChangeListener(CardInputView pageView) {
		this.pageView = pageView;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if ((hasFocus) && (v.isInTouchMode())) {
			UiHelper.hideKeyboard(pageView.activity);
			pageView.cancelProgress();
		}
	}
}
