/*
 * Routes a finger lift on the new-card form to the matching input. The CVV and identity fields
 * open their own on-screen keyboards, the expiry field opens the month/year dialog, and the
 * password field goes through CardInputView.showPasswordKeyboard. Keyboards are kept on the owner.
 * An active one is hidden and set to null before its replacement is made, so at most one keyboard
 * of each kind stays showing.
 */
package com.dallanex.creditcard.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * Acts on ACTION_UP only. Returning true consumes every touch, so the fields' default handling,
 * such as the system keyboard, never runs.
 */
final class NewCardFieldTouchListener implements View.OnTouchListener {
	final CardInputView owner;

	NewCardFieldTouchListener(CardInputView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			// The CVV is cleared, tag included, on every tap, so entry always restarts from empty.
			// A kept keyboard that is not active is reused rather than rebuilt.
			if (view.getId() == owner.cvvViewId) {
				owner.cvvField.requestFocusFromTouch();
				if (owner.randomKeyboard != null && owner.randomKeyboard.isActive()) {
					owner.randomKeyboard.onHide();
					owner.randomKeyboard = null;
				}

				owner.cvvField.setText("");
				owner.cvvField.setTag(null);
				if (owner.randomKeyboard == null) {
					owner.randomKeyboard = new RandomKeyboard(owner.activity, owner.cvvField, owner.cvvField,
							owner.activity);
				}

				owner.randomKeyboard.show();
			} else if (view.getId() == owner.expiryViewId) {
				// showExpiryPicker usually has a dialog showing already. The guarded block below
				// then creates one only if none is showing.
				CardInputView.showExpiryPicker(owner);
				owner.expiryField.requestFocusFromTouch();
				// The date is refreshed first so that the dialog gets an up-to-date currentYear.
				owner.updateCurrentDate();

				if (owner.datePickerDialog == null || !owner.datePickerDialog.isShowing()) {
					owner.datePickerDialog = new ExpiryDatePickerDialog(owner.activity, owner.currentYear, owner.expiryYear, owner.expiryMonth,
							new MonthYearPickListener(this));

					owner.datePickerDialog.setOnDismissListener(new ExpiryDismissListener(this));
					owner.datePickerDialog.show();
				}
			} else if (view.getId() == CardInputView.idCardViewId) {
				if (owner.idCardKeyboard != null && owner.idCardKeyboard.isActive()) {
					owner.idCardKeyboard.onHide();
					owner.idCardKeyboard = null;
				}

				if (owner.idCardKeyboard == null) {
					// Unlike the CVV keyboard, this one gets the touched view and the identity
					// field as separate arguments.
					owner.idCardKeyboard = new NumberKeyboard(owner.activity, view, owner.idCardField,
							owner.activity);
				}

				owner.idCardKeyboard.show();
			} else if (view.getId() == owner.passwordViewId) {
				CardInputView.showPasswordKeyboard(owner);
			}
		}
		return true;
	}
}
