/*
 * Shows one help article: the constructor looks up the item by its index in HelpContents.items,
 * and fillContent, called through addSection, lays out the bold title, a line, the body text with
 * full-width characters converted to ASCII, and the item's first image if it has any.
 */
package com.dallanex.creditcard.android;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DetailPageView extends BasePageView {
	private HelpItem item;
	public DetailPageView(DallanexActivity activity, int pageType, int id,
			ViewGroup container) {
		super(activity, container, pageType);
		// id is a list index, so it must lie within HelpContents.items; HelpItemTouchListener
		// derives it from the tapped row's view id.
		item = HelpContents.items.get(id);
	}
	
	/**
	 * Maps the ideographic space U+3000 to an ASCII space and the full-width forms U+FF01 to
	 * U+FF5E to ASCII by subtracting 65248 (0xFEE0); for example U+FF21, full-width A, becomes
	 * 'A'. The length never changes.
	 */
	private static String toHalfWidth(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	@Override
	protected final void fillContent(LinearLayout section) {
		TextView titleTV = new TextView(activity);
		titleTV.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
				LayoutDefaults.BLOCK);
		titleLP.setMargins(0, DensityUtils.dipToPx(activity, 10.0F), 0, 0);
		titleTV.setLayoutParams(titleLP);

		SpannableString titleString = new SpannableString(item.getTitle());
		titleString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getTitle()
				.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		titleString.setSpan(new ForegroundColorSpan(-11711155), 0, item.getTitle()
				.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		titleTV.setText(titleString);
		// Sized in sp, so it follows the user's font scale.
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
		section.addView(titleTV);

		View lineView = createLine();
		section.addView(lineView);

		TextView contentTV = new TextView(activity);
		LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(
				LayoutDefaults.BLOCK);
		contentLP.setMargins(0, DensityUtils.dipToPx(activity, 10.0F), 0, 0);
		contentTV.setLayoutParams(contentLP);

		SpannableString contentString = new SpannableString(toHalfWidth(item
				.getContent()));
		// The span ends use the original content length, which stays valid because toHalfWidth
		// keeps the length.
		contentString.setSpan(new StyleSpan(Typeface.NORMAL), 0, item.getContent()
				.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		contentString.setSpan(new ForegroundColorSpan(-11711155), 0, item.getContent()
				.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		contentTV.setText(contentString);
		contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
		section.addView(contentTV);

		// Only the first image name is shown; it is resolved as a drawable resource by name.
		if ((item.getImages() != null) && (item.getImages().length != 0)) {
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
					LayoutDefaults.BLOCK);
			imageLP.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(imageLP);
			imageView.setImageResource(ResourceUtils.getResId(activity, "drawable",
					item.getImages()[0]));
			section.addView(imageView);
		}
	}
}
