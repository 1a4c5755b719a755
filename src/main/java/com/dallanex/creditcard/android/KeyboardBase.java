/*
 * Wraps one PopupWindow per keyboard, made on the owner view's context, full width and as tall as
 * its content. Subclasses supply the content through attachView and may override onShow. show
 * always goes through onShow, which opens the popup at the bottom of the owner's window only when
 * it is not already showing.
 */
package com.dallanex.creditcard.android;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 自定义键盘的弹出窗口，显示在 view 所在窗口的底部
 */
public abstract class KeyboardBase {
	/** 键盘所属的控件，弹出窗口挂在它的窗口上 */
	protected final View view;
	private final PopupWindow popup;

	public KeyboardBase(View view) {
		this.view = view;
		this.popup = new PopupWindow(view.getContext());
		this.popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The keyboard's own layout draws the background.
		this.popup.setBackgroundDrawable(null);
	}

	/**
	 * 设置键盘内容
	 */
	protected final void attachView(View content) {
		popup.setContentView(content);
	}

	public final void show() {
		onShow();
	}

	protected void onShow() {
		if (!popup.isShowing()) {
			popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	public void onHide() {
		popup.dismiss();
	}
}
