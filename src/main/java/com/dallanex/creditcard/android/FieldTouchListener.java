/*
 * Routes taps on the page's inputs, told apart by view id, to the matching entry tool: a
 * RandomKeyboard for the CVV and password, a NumberKeyboard for the ID tail, and an
 * ExpiryDatePickerDialog for the expiry. Each keyboard tap clears the field first. The date-picker
 * path sets the page's year and month fields and attaches DateSelectListener and
 * DatePickerDismissListener, which carry a picked date into the field's text.
 */
package com.dallanex.creditcard.android;

import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

final class FieldTouchListener implements View.OnTouchListener
{
    final CardPaymentPage owner;

    FieldTouchListener(CardPaymentPage cardPaymentPage)
    {
        this.owner = cardPaymentPage;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Each tap acts once, on release.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (v.getId() == this.owner.cvvId)
            {
                // The CVV and password share one keyboard field. An earlier keyboard is hidden and
                // dropped, so each tap gets a new keyboard bound to the tapped input.
                if (this.owner.keyboard != null)
                {
                    this.owner.keyboard.onHide();
                    this.owner.keyboard = null;
                }
                // Each tap clears the field's text and tag, so entry always restarts from empty.
                this.owner.cvvInput.setText("");
                this.owner.cvvInput.setTag(null);
                if (this.owner.keyboard == null)
                {
                    // The CVV input is passed for both view arguments, where the password branch
                    // passes the tapped view.
                    this.owner.keyboard = new RandomKeyboard(this.owner.activity, this.owner.cvvInput, this.owner.cvvInput, this.owner.activity);
                }
                this.owner.keyboard.show();
            }
            else if (v.getId() == this.owner.idTailId)
            {
                // Unlike the shared keyboard, an existing number keyboard is replaced only if it
                // is active; an inactive one is reused.
                if ((this.owner.idTailKeyboard != null) && (this.owner.idTailKeyboard.isActive()))
                {
                    this.owner.idTailKeyboard.onHide();
                    this.owner.idTailKeyboard = null;
                }
                // Only the text is cleared, since the ID tail is read from the text, not a tag.
                this.owner.idTailInput.setText("");
                if (this.owner.idTailKeyboard == null)
                {
                    this.owner.idTailKeyboard = new NumberKeyboard(this.owner.activity, v, this.owner.idTailInput, this.owner.activity);
                }
                this.owner.idTailKeyboard.show();
            }
            else if (v.getId() == this.owner.passwordId)
            {
                if (this.owner.keyboard != null)
                {
                    this.owner.keyboard.onHide();
                    this.owner.keyboard = null;
                }
                this.owner.passwordInput.setText("");
                this.owner.passwordInput.setTag(null);
                if (this.owner.keyboard == null)
                {
                    this.owner.keyboard = new RandomKeyboard(this.owner.activity, v, this.owner.passwordInput, this.owner.activity);
                }
                this.owner.keyboard.show();
            }
            else if (v.getId() == this.owner.expiryId)
            {
                // Date.getYear counts from 1900 and getMonth from 0, hence the corrections. Each
                // tap resets the selection to the current month and discards an earlier pick.
                long t = System.currentTimeMillis();
                Date date = new Date(t);
                this.owner.currentYear = date.getYear() + 1900;
                this.owner.expiryYear = date.getYear() + 1900;
                this.owner.expiryMonth = date.getMonth() + 1;
                // A new dialog is built only when none is showing, so repeated taps while it is
                // open do not stack dialogs.
                if ((this.owner.datePicker == null) || (!this.owner.datePicker.isShowing()))
                {
                    this.owner.datePicker = new ExpiryDatePickerDialog(this.owner.activity, this.owner.currentYear, this.owner.expiryYear, this.owner.expiryMonth, new DateSelectListener(this));
                    this.owner.datePicker.setOnDismissListener(new DatePickerDismissListener(this));
                    this.owner.datePicker.show();
                }
            }
        }
        // Returning true consumes every touch event, so the field's own handling, such as taking
        // focus or raising the system keyboard, does not run.
        return true;
    }
}
