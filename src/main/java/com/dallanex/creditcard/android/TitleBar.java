package com.dallanex.creditcard.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The page title in the middle of the title bar.
 */
public final class TitleBar extends TextView {

	public TitleBar(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextSize(TextSizes.TITLE);
		setTextColor(ThemeColors.TITLE);
	}

	public void setTitleText(String title) {
		setText(title);
	}
}
