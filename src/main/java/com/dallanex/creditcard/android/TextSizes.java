package com.dallanex.creditcard.android;

/**
 * Text sizes of the pages, in sp (TextView.setTextSize(float) reads sp).
 */
public final class TextSizes {
	/** 输入项标题 */
	public static final int LABEL = 15;
	/** 输入框与订单信息的值 */
	public static final int VALUE = 15;
	public static final int BUTTON = 18;
	/** 区块标题 */
	public static final int TITLE = 17;
	public static final int LINK = 14;
	/** 提示文字 */
	public static final int HINT = 13;
	/** 卡号 */
	public static final int CARD_NO = 17;
}
