/*
 * Stores the date picked in the expiry dialog on the page, to be shown when the dialog closes.
 */
package com.dallanex.creditcard.android;

final class DateSelectListener implements OnDateSelectedListener
{
    final FieldTouchListener owner;

    DateSelectListener(FieldTouchListener fieldTouchListener)
    {
        this.owner = fieldTouchListener;
    }

    @Override
    public final void onDateSelected(int month, int yearOffset)
    {
        // The picker's month is zero-based, so 0 is stored as 1; the year arrives as an offset, so
        // with currentYear Y an offset of 2 gives Y + 2.
        this.owner.owner.expiryMonth = month + 1;
        this.owner.owner.expiryYear = this.owner.owner.currentYear + yearOffset;
    }
}
