/*
 * Caps the password field's text at six characters and hides the shared keyboard once six are
 * present.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordWatcher implements TextWatcher
{
    final CardPaymentPage owner;

    PasswordWatcher(CardPaymentPage cardPaymentPage)
    {
        this.owner = cardPaymentPage;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        int editEnd = s.length();
        // At 7 characters, delete(6, 7) leaves 6; at exactly 6 nothing is removed, but the
        // keyboard closes. This limits only the masked text; the value checked on confirm is read
        // from the tag.
        if (s.length() >= 6)
        {
            s.delete(6, editEnd);
            if ((this.owner.keyboard != null) && (this.owner.keyboard.isActive()))
            {
                this.owner.keyboard.onHide();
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
