package com.dallanex.creditcard.android;

import android.content.Context;

/**
 * Looks resources up by name in the application's own package.
 */
public final class ResourceUtils {

	/**
	 * @param type
	 *            resource type, e.g. "drawable"
	 * @return the resource id, or 0 when no resource has that name
	 */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
