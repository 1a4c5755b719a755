/*
 * Opens the detail help page from the form. It builds the page, removes any container view with id
 * 2, adds the new page and hides the help button, then records the current page in the history and
 * shows the new page.
 */
package com.dallanex.creditcard.android;

import android.view.View;

final class ShowPageClickListener implements View.OnClickListener {
	final CardInputView cardInputView;

	ShowPageClickListener(CardInputView view) {
		this.cardInputView = view;
	}

	@Override
	public final void onClick(View v) {
		DetailPageView detailPage = new DetailPageView(cardInputView.activity, cardInputView.pageType, 1, cardInputView.container);
		BasePageView page = detailPage.addSection();
		View oldPage = cardInputView.container.findViewById(2);
		if (oldPage != null) {
			cardInputView.container.removeView(oldPage);
		}
		cardInputView.container.addView(page);
		if (DallanexActivity.helpButton.getVisibility() != View.GONE) {
			DallanexActivity.helpButton.setVisibility(View.GONE);
		}
		DallanexActivity.pageHistory.push(cardInputView.activity.currentPage());
		cardInputView.activity.showPage(page);
	}
}
