/*
 * Opens the card list page in place of the current page when the change-card link is tapped. It
 * swaps the container child with id 2, records the payment page in the page history so it can be
 * returned to, shows the new page and sets the link back to the plain text colour.
 */
package com.dallanex.creditcard.android;

import android.view.View;
import android.widget.TextView;

final class ChangeCardClickListener implements View.OnClickListener
{
    final CardPaymentPage owner;
    final TextView linkView;

    ChangeCardClickListener(CardPaymentPage cardPaymentPage, TextView textView)
    {
        this.owner = cardPaymentPage;
        this.linkView = textView;
    }

    @Override
    public final void onClick(View v)
    {
        BasePageView cardListPage = new CardListPageView(this.owner.activity, this.owner.container, this.owner.pageType).addSection();
        View old = this.owner.container.findViewById(2);
        if (old != null)
        {
            this.owner.container.removeView(old);
        }
        this.owner.container.addView(cardListPage);
        // The current page is read before showPage switches away from it.
        DallanexActivity.pageHistory.push(this.owner.activity.currentPage());
        this.owner.activity.showPage(cardListPage);
        this.linkView.setTextColor(ThemeColors.TEXT);
    }
}
