package com.dallanex.creditcard.android;

/**
 * Text colours of the pages (ARGB). Dark text sits on the light page and block backgrounds;
 * BUTTON_TEXT and selectedTextColor sit on the dark orange button background.
 */
public final class ThemeColors {
	/** 标签与输入文字 */
	public static final int TEXT = 0xFF333333;
	/** 订单信息的值 */
	public static final int VALUE = 0xFF555555;
	public static final int BUTTON_TEXT = 0xFFFFFFFF;
	/** 区块标题 */
	public static final int TITLE = 0xFF1A1A1A;
	public static final int LINK = 0xFF0066FF;
	/** 卡号等需要突出的文字 */
	public static final int textEmphasis = 0xFFE05A00;
	/** 单选组中选中项的文字 */
	public static final int selectedTextColor = 0xFFFFFFFF;
}
