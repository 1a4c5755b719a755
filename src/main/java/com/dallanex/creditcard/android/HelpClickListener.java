/*
 * Opens the detail page in the page slot (the container child with id 2) when the help link is
 * tapped, replacing any page already there. It hides the notice view, updates the title bar and
 * pushes the current page onto the history before showing the detail page, so the payment page can
 * be returned to.
 */
package com.dallanex.creditcard.android;

import android.view.View;

final class HelpClickListener implements View.OnClickListener
{
    final CardPaymentPage owner;

    HelpClickListener(CardPaymentPage cardPaymentPage)
    {
        this.owner = cardPaymentPage;
    }

    @Override
    public final void onClick(View v)
    {
        BasePageView detailPage = new DetailPageView(this.owner.activity, this.owner.pageType, 1, this.owner.container).addSection();
        View oldDetail = this.owner.container.findViewById(2);
        if (oldDetail != null)
        {
            this.owner.container.removeView(oldDetail);
        }
        this.owner.container.addView(detailPage);
        // Hides the notice while the detail page shows.
        if (DallanexActivity.noticeView.getVisibility() != View.GONE)
        {
            DallanexActivity.noticeView.setVisibility(View.GONE);
        }
        DallanexActivity.titleBar.setTitleText(this.owner.activity.getPageTitle());
        DallanexActivity.pageHistory.push(this.owner.activity.currentPage());
        this.owner.activity.showPage(detailPage);
    }
}
