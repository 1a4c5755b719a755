/*
 * A Button that keeps a checked flag and a SelectionGroup reference for the SelectableItem
 * contract; setChecked refreshes the drawable state only when the flag actually changes, so
 * repeated calls with the same value do nothing.
 */
package com.dallanex.creditcard.android;

import android.content.Context;
import android.widget.Button;

public class CheckableButton extends Button implements SelectableItem
{
    private boolean checked;
    private SelectionGroup group;

    public CheckableButton(Context context)
    {
        super(context);
    }

    @Override
    public final void setGroup(SelectionGroup group)
    {
        this.group = group;
    }

    @Override
    public final void setChecked(boolean selected)
    {
        if (this.checked != selected)
        {
            this.checked = selected;
            refreshDrawableState();
        }
    }
}
