/*
 * Keeps a card number in groups of groupSize digits split by single spaces. onTextChanged flags an
 * insertion at a group boundary and records a cursor target. afterTextChanged then checks every
 * space; if any is misplaced or missing, it strips all spaces, rebuilds the groups, and moves the
 * cursor only when the flag was set.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberWatcher implements TextWatcher {
	CardNumberWatcher(CardNumberFormatter cardNumberFormatter) {
		this.owner = cardNumberFormatter;
	}

	final CardNumberFormatter owner;

	@Override
	public final void afterTextChanged(Editable editable) {
		// The cursor move that onTextChanged asked for holds for this change alone.
		boolean pendingCursorMove = owner.pendingCursorMove;
		owner.pendingCursorMove = false;
		String source = new String(editable.toString());
		// 卡号间隔是否不正确
		boolean spacingInvalid = false;

		int[] index = new int[source.length() / 4 + 1];
		// 初始化
		for (int i = 0; i < index.length; i++) {
			index[i] = -1; // -1代表没有找到
		}
		int firstIndex = 0;
		int lastIndex = 0;
		// Each slot records how many characters come before the next space, counted from just past
		// the previous one, so well-formed text has groupSize in every filled slot; more spaces
		// than slots marks the text invalid.
		String temSource = new String(source);
		// 统计间隔是否合理。
		while ((lastIndex = temSource.indexOf(" ")) != -1) {
			if (firstIndex < index.length) {
				index[firstIndex] = lastIndex;
				temSource = temSource.substring(lastIndex + 1);
				firstIndex++;
			} else {
				// 代表卡号的分隔位数异常，序号最长超出规定。
				spacingInvalid = true;
				break;
			}
		}

		for (int i = 0; i < index.length; i++) {
			// 如果索引都不存在，那么判断输入的卡号字符串长度是否达到
			if (index[i] == -1) {
				// A missing space counts as an error only once the text is long enough to need it:
				// for "12345", slot 0 is empty and length 5 reaches 5, so the text is rebuilt as
				// "1234 5".
				if (source.length() >= (i + 1)
						* (CardNumberFormatter.groupSize + 1)) {
					// 没有分隔符但长度已经达到，说明卡号间隔错误
					spacingInvalid = true;
					break;
				}
			}
			// 如果索引存在，判断间隔位数是否正确。
			else if (index[i] != CardNumberFormatter.groupSize){
				spacingInvalid = true;
				break;
			}
		}
		// 如果卡号间隔不正确
		CardNumberFormatter.spacingInvalid = spacingInvalid;
		if(CardNumberFormatter.spacingInvalid){
			// 将空格去掉，直接在此重构格式
			source = source.replaceAll(" ", "");
			char[] zSource = source.toCharArray();
			StringBuffer newStringSource = new StringBuffer();
			if (source.length() > 0) {
				newStringSource.append(zSource[0]);
			}
			int len = source.length();
			for (int i = 1; i < len; i++) {
				if (i % CardNumberFormatter.groupSize == 0) {
					newStringSource.append(" ");
				}
				newStringSource.append(zSource[i]);
			}
			// Replacing the text notifies this watcher again; that pass finds the spacing correct
			// and leaves the text alone.
			editable.replace(0, editable.length(),
					newStringSource.toString());
			if (pendingCursorMove)
					if (!(owner.cursorPosition >= editable.length())) {
						owner.editText.setSelection(owner.cursorPosition);
					}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 不需要业务逻辑
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// edittext中只用新放号码必须是在4的倍数后面才能新增空格键，否则右边字符串：2345
		// 变成：2 345
		int pieces = start / (CardNumberFormatter.groupSize + 1);
		// Trace: with "1234 5678" and a 9 typed at 4, pieces is 0 and 4 % 4 is 0, so the target is
		// 6, just after the 9 in "1234 9567 8".
		if (before == 0 && start > 0
				&& (start - pieces) % CardNumberFormatter.groupSize == 0) {
			owner.cursorPosition = start + count + 1;
			owner.pendingCursorMove = true;
		}
	}
}
