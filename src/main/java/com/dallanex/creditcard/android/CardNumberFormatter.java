/*
 * Holds the shared state for formatting one EditText as a card number: the cursor move that
 * onTextChanged requests and afterTextChanged applies, and the group size. createWatcher returns a
 * watcher bound to this state.
 */
package com.dallanex.creditcard.android;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 格式化信用卡号，在输入的字符串中增加空格分隔符进行分隔显示
 */
public final class CardNumberFormatter {

    boolean pendingCursorMove = false;

    int cursorPosition;

    EditText editText;

    static int groupSize = 4;

    /**
     * 卡号分隔间隔是否不正确（为 true 时需要重新格式化）
     */
    static boolean spacingInvalid = false;

    public CardNumberFormatter(EditText editText) {
        this.editText = editText;
    }

    public final TextWatcher createWatcher() {
		return new CardNumberWatcher(this);
	}

}
