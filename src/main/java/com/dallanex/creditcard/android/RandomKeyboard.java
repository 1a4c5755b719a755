/*
 * Builds a numeric keypad whose ten digit keys are shuffled with SecureRandom into two rows of
 * five on each build, above backspace, clear and finish keys, and attaches it through
 * KeyboardBase. With tagTracking on, as the constructor sets it, each digit shows as '*' in the
 * EditText while the real digits build up in the field's tag. Backspace and clear edit the text
 * and the tag together, and digits always go at the end of the text.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.security.SecureRandom;

/**
 * 随机数字键盘生成类
 */
public final class RandomKeyboard extends KeyboardBase implements
		View.OnClickListener {
	private boolean active;
	// 全部的按钮键盘
	private static Button[] keypadButtons;
	private EditText targetField;
	// 默认键盘按键的长度
	private int keyWidth = 40;
	private Context context;
	// 特殊功能按扭的长度
	private int wideKeyWidth = 66;
	private boolean tagTracking;

	/**
	 * 创建输入键盘。
	 * 
	 * @param activity
	 *            Activity
	 * @param toHide
	 *            默认不显示的view
	 * @param editText
	 *            输入框
	 */
	public RandomKeyboard(Activity activity, View toHide, EditText editText,
			Context context) {
		super(toHide);
		this.targetField = editText;
		this.context = context;
		this.tagTracking = true;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		double standard = 480;
		int screenWidth = metrics.widthPixels;
		// Uses the same scaling as the fixed keypad: widthPixels times density over 480, applied
		// only above 1, so a factor of 1.5 gives keys of 60 and 99.
		float result = (float) ((screenWidth * metrics.density) / standard);
		if (result > 1) {
			this.keyWidth = (int) (this.keyWidth * result);
			this.wideKeyWidth = (int) (this.wideKeyWidth * result);
		}
		buildLayout();
	}

	/**
	 * Only digit keys get the StateDrawableBuilder background; the function keys keep the platform
	 * default.
	 */
	private Button createKey(boolean special) {
		Button button = new Button(this.view.getContext());
		if (!special) {
			// UI美化
			StateDrawableBuilder drawableBuilder = new StateDrawableBuilder(
					this.context, "ump_btn_default_normal",
					"ump_btn_default_normal");
			button.setBackgroundDrawable(drawableBuilder.build());
		}
		return button;
	}

	private void buildLayout() {
		TableLayout mainView = new TableLayout(this.context);
		mainView.setLayoutParams(new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mainView.setBackgroundResource(ResourceUtils.getResId(this.context,
				"drawable", "ump_background_popup"));
		mainView.removeAllViews();
		// 定义三个按钮行
		LinearLayout topLayout = new LinearLayout(this.view.getContext());
		LinearLayout midLayout = new LinearLayout(this.view.getContext());
		LinearLayout bottomLayout = new LinearLayout(this.view.getContext());

		// Slots 0 to 9 start as digits in value order and slots 10 to 12 hold the function keys;
		// the array is static, so every instance shares and overwrites it.
		keypadButtons = new Button[13];
		// 设置底部三个按钮
		for (int i = 10; i < 13; i++) {
			keypadButtons[i] = createKey(true);
		}
		keypadButtons[10].setText("");
		keypadButtons[10].setTag("backspace");
		keypadButtons[11].setText("");
		keypadButtons[11].setTag("clear");
		keypadButtons[12].setText("");
		keypadButtons[12].setTag("finish");

		// 设置数字按钮
		for (int i = 0; i < 10; i++) {
			keypadButtons[i] = createKey(false);
			keypadButtons[i].setText(String.valueOf(i));
		}

		for (int i = 0; i < 10; i++) {
			// 设置键盘按键的长度
			keypadButtons[i].setWidth(this.keyWidth);
			keypadButtons[i].setHeight(25);
		}

		for (int i = 10; i < 13; i++) {
			keypadButtons[i].setWidth(this.wideKeyWidth);
			keypadButtons[i].setHeight(25);
		}
		Button[] buttons = new Button[10];
		SecureRandom random = new SecureRandom();
		int index;
		// Each pass draws one of the 10 - i keys not yet taken and moves the last untaken key into
		// the drawn slot, so every digit lands exactly once: drawing 3 first puts key 3 in
		// buttons[0] and key 9 into slot 3.
		for (int i = 0; i < 10; i++) {
			// 随机生成键盘
			index = random.nextInt(10 - i);
			buttons[i] = keypadButtons[index];
			keypadButtons[index] = keypadButtons[9 - i];
		}
		// 将打乱后的数字按钮放到前两行
		for (int i = 0; i < 5; i++) {
			topLayout.addView(buttons[i]);
		}

		for (int i = 5; i < 10; i++) {
			midLayout.addView(buttons[i]);
		}

		for (int i = 10; i < 13; i++) {
			bottomLayout.addView(keypadButtons[i]);
		}
		mainView.addView(topLayout);
		mainView.addView(midLayout);
		mainView.addView(bottomLayout);
		int count = mainView.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = mainView.getChildAt(i);
			if (v instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) v;
				int size = linearLayout.getChildCount();
				View button;
				for (int j = 0; j < size; j++) {
					button = linearLayout.getChildAt(j);
					if (button instanceof Button) {
						((Button) button).setOnClickListener(this);
					}
				}
			}
		}
		attachView(mainView);
	}

	@Override
	protected final void onShow() {
		super.onShow();
		this.active = true;
	}

	@Override
	public final void onHide() {
		super.onHide();
		this.active = false;
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * 处理按钮的click事件
	 */
	@Override
	public final void onClick(View v) {
		// 如果是特殊的按扭。经过处理以后直接返回。
		Button button = (Button) v;
		String special = (String) button.getTag();

		if (special != null && special.equals("backspace")) {
			// Backspace drops the last character whatever the cursor position, then trims the last
			// digit from the tag, so one '*' and one digit go together.
			String str = this.targetField.getText().toString();
			if (str.length() > 0) {
				char[] c = str.toCharArray();
				this.targetField.setText(c, 0, c.length - 1);
				this.targetField.setSelection(this.targetField.getText()
						.length());
				// 同步处理组件的标签
				if (this.tagTracking) {
					String originalTag = (String) this.targetField.getTag();
					if (originalTag != null && !"".equals(originalTag)) {
						originalTag = originalTag.substring(0,
								originalTag.length() - 1);
						this.targetField.setTag(originalTag);
					}
				}
			}
			return;
		} else if (special != null && special.equals("clear")) {

			this.targetField.setText("");
			if (this.tagTracking) {
				// Resets the tag along with the text so the next digit starts a fresh value.
				this.targetField.setTag("");
			}
			return;
		} else if (special != null && special.equals("finish")) {
			onHide();
			return;
		}

		// Each digit press appends '*' to the text and the digit to the tag, or makes the digit
		// the whole tag when the tag is missing or empty.
		if (this.tagTracking) {
			this.targetField.setText(this.targetField.getText() + "*");
			String originalTag = (String) this.targetField.getTag();
			if (originalTag != null && !"".equals(originalTag)) {
				originalTag = originalTag + button.getText();
				this.targetField.setTag(originalTag);
			} else {
				this.targetField.setTag(button.getText());
			}
		} else {
			this.targetField.append(button.getText());
		}

		// Keeps the cursor at the end, where the next digit or backspace acts.
		this.targetField.setSelection(this.targetField.getText().length());
	}
}
