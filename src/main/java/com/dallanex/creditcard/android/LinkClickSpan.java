/*
 * Clickable text span that forwards clicks to the given listener and draws the link in
 * ThemeColors.LINK, while the super call keeps ClickableSpan's default underline.
 */
package com.dallanex.creditcard.android;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class LinkClickSpan extends ClickableSpan {
	private final View.OnClickListener listener;

	LinkClickSpan(BasePageView pageView, View.OnClickListener listener) {
		this.listener = listener;
	}

	public final void onClick(View view) {
		this.listener.onClick(view);
	}

	public final void updateDrawState(TextPaint paint) {
		super.updateDrawState(paint);
		paint.setColor(ThemeColors.LINK);
	}
}
