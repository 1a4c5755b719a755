/*
 * Opens the help article for a tapped HelpPageView row: on finger lift it replaces the id 2 page
 * in the container with a new DetailPageView, pushes the current page onto pageHistory, and shows
 * the new one.
 */
package com.dallanex.creditcard.android;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class HelpItemTouchListener implements View.OnTouchListener {
	private final HelpPageView pageView;

	HelpItemTouchListener(HelpPageView pageView) {
		this.pageView = pageView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int id = v.getId();
			View oldPage = pageView.container.findViewById(2);
			if (oldPage != null) {
				pageView.container.removeView(oldPage);
			}
			DetailPageView detailView = new DetailPageView(pageView.activity,
					pageView.pageType, id - pageView.baseId,
					pageView.container);
			BasePageView contentView = detailView.addSection();
			pageView.container.addView(contentView);
			DallanexActivity.pageHistory.push(pageView.activity.currentPage());
			pageView.activity.showPage(contentView);
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Returning true consumes ACTION_DOWN, which the view must do to receive the later
		// ACTION_UP.
		return true;
	}
}
