package com.dallanex.creditcard.android;

import android.view.View;

/**
 * New-card submit: checks the fields into a pay request, then sends it once.
 */
final class PayClickListener implements View.OnClickListener {
	final CardInputView owner;

	PayClickListener(CardInputView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// buildPayRequest shows the failed check's message itself.
		if (CardInputView.buildPayRequest(owner)) {
			CardInputView.showPayingDialog(owner);
			// cancelProgress or the pay answer makes it clickable again.
			owner.submitButton.setClickable(false);
			owner.bankCardChecker.submitOrder(owner.payRequest);
		}
	}
}
