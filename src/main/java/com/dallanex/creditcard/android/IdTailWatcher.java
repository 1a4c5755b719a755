/*
 * Caps the ID-tail text at 18 characters and hides the number keyboard once it reaches 18.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

final class IdTailWatcher implements TextWatcher
{
    final CardPaymentPage owner;

    IdTailWatcher(CardPaymentPage cardPaymentPage)
    {
        this.owner = cardPaymentPage;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        int editEnd = s.length();
        // 19 characters become 18; at exactly 18 nothing is deleted, but the keyboard still
        // closes. The pay check accepts only six-character values, so lengths from 7 to 18 pass
        // here but are rejected on confirm.
        if (s.length() >= 18)
        {
            s.delete(18, editEnd);
            if ((this.owner.idTailKeyboard != null) && (this.owner.idTailKeyboard.isActive()))
            {
                this.owner.idTailKeyboard.onHide();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
