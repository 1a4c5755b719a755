/*
 * Builds a button background that shows one drawable while pressed and another otherwise. Both
 * drawables are looked up by name in the app's resources each time build runs.
 */
package com.dallanex.creditcard.android;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

/**
 * 按下/普通两种状态的背景，图片按名称查找
 */
public final class StateDrawableBuilder {
	private final Context context;
	private final String normalName;
	private final String pressedName;

	public StateDrawableBuilder(Context context, String normalName,
			String pressedName) {
		this.context = context;
		this.normalName = normalName;
		this.pressedName = pressedName;
	}

	public final StateListDrawable build() {
		StateListDrawable drawable = new StateListDrawable();
		// Order matters here. StateListDrawable uses the first entry whose states match, and the
		// empty set added next matches every state, so adding it first would hide the pressed
		// image.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				context.getResources().getDrawable(ResourceUtils.getResId(context,
						"drawable", pressedName)));
		drawable.addState(new int[0], context.getResources().getDrawable(
				ResourceUtils.getResId(context, "drawable", normalName)));
		return drawable;
	}
}
