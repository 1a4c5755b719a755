/*
 * Builds the payment result page as a table of three label/value rows with dividers between them:
 * whether the payment succeeded, the return code, and the server's message. It overrides the title
 * and content hooks of BasePageView and reads the status and message it was given at construction.
 */
package com.dallanex.creditcard.android;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

/**
 * 支付结果页：返回码 "0000" 为支付成功，其余为未成功并显示服务器返回的说明
 */
public final class ResultPageView extends BasePageView {
	private final String status;
	private final String message;

	public ResultPageView(DallanexActivity activity, ViewGroup container,
			int pageType, String status, String message) {
		super(activity, container, pageType);
		this.status = status;
		this.message = message;
	}

	@Override
	protected final String getHeaderTitle() {
		return "支付结果";
	}

	@Override
	protected final void fillContent(LinearLayout section) {
		TableLayout table = new TableLayout(activity);
		table.setLayoutParams(new LinearLayout.LayoutParams(LayoutDefaults.BLOCK));
		// Column 1 is the one allowed to shrink, so a long server message is narrowed to fit the
		// section rather than widening the table.
		table.setColumnShrinkable(1, true);
		table.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_part_content_bg"));
		// Comparing from the literal means a null status does not throw and counts as not paid;
		// for example, both "9001" and null show 支付未成功.
		boolean paid = "0000".equals(status);
		table.addView(createRow("支付状态：", paid ? "支付成功" : "支付未成功"));
		table.addView(createDivider());
		table.addView(createRow("返回码：", StringUtils.orEmpty(status)));
		table.addView(createDivider());
		table.addView(createRow("说明：", StringUtils.orEmpty(message)));
		section.addView(table);
	}
}
