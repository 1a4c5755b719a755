/*
 * Whenever the date picker closes, writes the page's expiryYear and expiryMonth, formatted by
 * UiHelper.formatExpiry, into the expiry field. The tap sets both to the current year and month,
 * so closing without a pick shows the current month.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

final class DatePickerDismissListener implements DialogInterface.OnDismissListener
{
    final FieldTouchListener owner;

    DatePickerDismissListener(FieldTouchListener fieldTouchListener)
    {
        this.owner = fieldTouchListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.owner.owner.expiryInput.setText(UiHelper.formatExpiry(this.owner.owner.expiryYear, this.owner.owner.expiryMonth));
    }
}
