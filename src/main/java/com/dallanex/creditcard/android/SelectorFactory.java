package com.dallanex.creditcard.android;

import android.content.Context;

/**
 * Holds the context whose resources a page's button selector is built from.
 */
public final class SelectorFactory {
	public final Context context;

	public SelectorFactory(Context context) {
		this.context = context;
	}
}
