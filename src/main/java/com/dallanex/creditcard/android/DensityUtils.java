/*
 * Converts dip sizes to whole pixels using the display density.
 */
package com.dallanex.creditcard.android;

import android.content.Context;

/**
 * dip 与像素换算
 */
public final class DensityUtils {

	/**
	 * dip 转为像素，四舍五入
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds: 3 dip at density 1.5 is 4.5 + 0.5 = 5.0, giving 5.
		return (int) (dip * density + 0.5F);
	}
}
