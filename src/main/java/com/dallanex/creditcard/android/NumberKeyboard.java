/*
 * Builds an on-screen numeric keypad in a fixed order: digits 0 to 4 in the top row, 5 to 9 in the
 * middle, and four keys below, three of them tagged backspace, clear and finish. It hands the
 * layout to KeyboardBase through attachView, and key widths grow on larger screens. Each press
 * edits the given TextView at its selection: digits insert there, backspace removes the character
 * before it, clear empties the text and finish hides the keypad. onShow and onHide keep the flag
 * that isActive reports.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * 常规数字键盘生成类
 */
public final class NumberKeyboard extends KeyboardBase implements View.OnClickListener {
    private boolean active;
    // 全部的按钮键盘
    private static Button[] keypadButtons;
    // 默认键盘按键的长度
    private int keyWidth = 52;
    private Context context;
    // 特殊功能按扭的长度
    private int wideKeyWidth = 65;
    private int cursorPosition = 0;
    private TextView display;

    /**
     * 创建输入键盘。
     * 
     * @param activity
     *            Activity
     * @param toHide
     *            默认不显示的view
     * @param display
     *            显示输入内容的view
     */
    public NumberKeyboard(Activity activity, View toHide, TextView display,
            Context context) {
        super(toHide);
        this.display = display;
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The scale factor is widthPixels times density over 480; for example, 720 px at density 2
        // gives 3.0, widening keys to 156 and 195. A factor of 1 or less leaves the base widths.
        double standard = 480;
        int screenWidth = metrics.widthPixels;
        float result = (float) ((screenWidth * metrics.density) / standard);
        if (result > 1) {
            this.keyWidth = (int) (this.keyWidth * result);
            this.wideKeyWidth = (int) (this.wideKeyWidth * result);
        }
        buildLayout();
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

        // Slots 0 to 9 hold the digit keys by value and slots 10 to 13 the bottom-row keys; the
        // array is static, so all instances share it and each new build replaces it.
        keypadButtons = new Button[14];
        // 设置底部四个按钮
        keypadButtons[10] = new Button(this.view.getContext());
        keypadButtons[10].setText("");
        keypadButtons[10].setTag("");
        keypadButtons[11] = new Button(this.view.getContext());
        keypadButtons[11].setText("");
        keypadButtons[11].setTag("backspace");
        keypadButtons[12] = new Button(this.view.getContext());
        keypadButtons[12].setText("");
        keypadButtons[12].setTag("clear");
        keypadButtons[13] = new Button(this.view.getContext());
        keypadButtons[13].setText("");
        keypadButtons[13].setTag("finish");

        // 设置数字按钮

        for (int i = 0; i < 10; i++) {
            keypadButtons[i] = new Button(this.view.getContext());
            keypadButtons[i].setText(String.valueOf(i));
            if (i < 5) {
                topLayout.addView(keypadButtons[i]);
            } else {
                midLayout.addView(keypadButtons[i]);
            }
        }

        // Digit keys use the scaled keyWidth and bottom-row keys the wider wideKeyWidth; every key
        // is 25 high.
        for (int i = 0; i < 10; i++) {
            // 设置键盘按键的长度
            keypadButtons[i].setWidth(this.keyWidth);
            keypadButtons[i].setHeight(25);
        }

        for (int i = 10; i < 14; i++) {
            keypadButtons[i].setWidth(this.wideKeyWidth);
            keypadButtons[i].setHeight(25);
        }

        for (int i = 10; i < 14; i++) {
            bottomLayout.addView(keypadButtons[i]);
        }

        mainView.addView(topLayout);
        mainView.addView(midLayout);
        mainView.addView(bottomLayout);

        // Every Button in each row, digit or not, gets this keyboard as its click listener.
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
            String str = this.display.getText().toString();
            // Deletes the character just before the selection start and puts the cursor there:
            // "1234" with the cursor at 2 becomes "134" with the cursor at 1. At position 0, or
            // with no selection, nothing changes.
            cursorPosition = this.display.getSelectionStart();
            cursorPosition = cursorPosition - 1;
            if (str.length() > 0 && cursorPosition >= 0) {
                StringBuffer newStringBuffer = new StringBuffer(str.substring(
                        0, cursorPosition)).append(str.substring(
                        cursorPosition + 1, str.length()));
                this.display.setText(newStringBuffer.toString());
                // The cast requires the display to hold Spannable text, as an EditText does.
                Selection.setSelection((Spannable) this.display.getText(),
                        cursorPosition);
            }
            return;
        } else if (special != null && special.equals("clear")) {
            this.display.setText("");
            return;
        } else if (special != null && special.equals("finish")) {
            // Calls this class's onHide, so the active flag drops along with KeyboardBase's
            // hiding.
            onHide();
            return;
        }

        // An empty display gets a plain append; otherwise the digit goes in at the selection start
        // and the cursor follows it, so "12" with the cursor at 1 and key 7 gives "172" with the
        // cursor at 2.
        String str = this.display.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            cursorPosition = this.display.getSelectionStart();
            StringBuffer newStringBuffer = new StringBuffer(this.display
                    .getText());
            newStringBuffer.insert(cursorPosition, button.getText());
            this.display.setText(newStringBuffer.toString());
            Selection.setSelection((Spannable) this.display.getText(),
                    cursorPosition + button.getText().length());
        } else {
            this.display.append(button.getText());
        }
    }
}
