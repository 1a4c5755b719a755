/*
 * Caps the CVV field's text at three characters and hides the shared keyboard once three are
 * present.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

final class CvvWatcher implements TextWatcher
{
    final CardPaymentPage owner;

    CvvWatcher(CardPaymentPage cardPaymentPage)
    {
        this.owner = cardPaymentPage;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        int editEnd = s.length();
        // With 4 characters, delete(3, 4) leaves 3; at exactly 3 the delete removes nothing, but
        // the keyboard still closes. Editing s here calls the watcher again, and that call sees 3
        // characters.
        if (s.length() >= 3)
        {
            s.delete(3, editEnd);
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
