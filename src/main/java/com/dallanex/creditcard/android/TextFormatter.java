package com.dallanex.creditcard.android;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 银行卡标题文字
 */
public final class TextFormatter {

	/**
	 * Joins bank name, card kind and suffix, e.g. "某银行" + "信用卡" + "卡号:"; the bank name is
	 * emphasised and the rest is in the text colour.
	 */
	public static Spanned toSpanned(String bankName, String kind, String suffix) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(StringUtils.orEmpty(bankName));
		sb.setSpan(new ForegroundColorSpan(ThemeColors.textEmphasis), 0,
				sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start = sb.length();
		sb.append(StringUtils.orEmpty(kind)).append(StringUtils.orEmpty(suffix));
		sb.setSpan(new ForegroundColorSpan(ThemeColors.TEXT), start, sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
}
