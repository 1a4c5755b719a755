package com.dallanex.creditcard.android;

import android.view.ViewGroup;

/**
 * Layout sizes shared by the pages; callers copy them into the LayoutParams type they need.
 */
public final class LayoutDefaults {
	/** 宽高都充满 */
	public static final ViewGroup.LayoutParams PAGE = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/** 宽度充满,高度自适应 */
	public static final ViewGroup.LayoutParams BLOCK = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	/** 宽高都自适应 */
	public static final ViewGroup.LayoutParams INLINE = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
}
