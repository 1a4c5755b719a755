/*
 * Builds the expiry dialog's view tree anew on each build call. The tree is a vertical column: a
 * title, then a centred row of month wheel, slash and year wheel, then a full-width confirm
 * button. Nothing is wired here. The fixed ids on the two wheels and the button are how code
 * holding only the returned view finds them to fill or listen to.
 */
package com.dallanex.creditcard.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 有效期选择对话框的内容：月、年两个滚轮和确定按钮。文字用对话框主题的颜色，与滚轮一致。
 */
public final class DatePickerLayout {
	private final Context context;

	public DatePickerLayout(Context context) {
		this.context = context;
	}

	public final View build() {
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		// The constructor copies width and height from the shared BLOCK params, so the constant
		// itself is never changed by this view.
		main.setLayoutParams(new LinearLayout.LayoutParams(LayoutDefaults.BLOCK));
		// 10 dip of padding on every side; at density 2.0 that is 20 px.
		int pad = DensityUtils.dipToPx(context, 10.0F);
		main.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText("请选择有效期（月/年）");
		title.setTextSize(TextSizes.TITLE);
		main.addView(title);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		wheels.setLayoutParams(new LinearLayout.LayoutParams(LayoutDefaults.BLOCK));
		WheelView month = new WheelView(context);
		// The wheels and the button carry fixed ids; they must stay distinct from one another
		// within this tree for lookups by id to work.
		month.setId(9896);
		wheels.addView(month);
		TextView slash = new TextView(context);
		slash.setText("/");
		slash.setTextSize(TextSizes.TITLE);
		wheels.addView(slash, new LinearLayout.LayoutParams(LayoutDefaults.INLINE));
		WheelView year = new WheelView(context);
		year.setId(6897);
		wheels.addView(year);
		main.addView(wheels);

		Button confirm = new Button(context);
		confirm.setId(6997);
		confirm.setText("确定");
		confirm.setTextColor(ThemeColors.BUTTON_TEXT);
		confirm.setTextSize(TextSizes.BUTTON);
		confirm.setBackgroundDrawable(new StateDrawableBuilder(context,
				"ump_forward_btn_normal", "ump_forward_btn_forcus").build());
		main.addView(confirm, new LinearLayout.LayoutParams(LayoutDefaults.BLOCK));
		return main;
	}
}
