/*
 * Shows a cyclic month wheel of 1 to 12 and a year wheel running from startYear to startYear + 10,
 * each opened at the given selection. Every wheel change goes through ExpiryPickerListener to the
 * caller's OnDateSelectedListener, so the confirm button only dismisses the dialog.
 */
package com.dallanex.creditcard.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 滚动选择(年，月)对话框
 */
public final class ExpiryDatePickerDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Created along with the dialog, before onCreate attaches it to both wheels.
	 */
	private OnValueChangedListener changeListener = new ExpiryPickerListener(ExpiryDatePickerDialog.this);
	
	/**
	 * 确认按钮
	 */
	private Button confirmButton;
	private int selectedMonth;

	private int selectedYear;

	OnDateSelectedListener listener;

	WheelView monthWheel;

	private int startYear;

	WheelView yearWheel;
	
	private Context context;

	/**
	 * 创建滚动选择(年，月)对话框
	 * 
	 * @param context
	 *            View所属的上下文
	 * @param startYear
	 *            开始年
	 * @param selectedYear
	 *            当前选中年
	 * @param selectedMonth
	 *            当前选中月
	 * @param listener
	 *            滚轮值改变时通知的监听器
	 */
	public ExpiryDatePickerDialog(Context context, int startYear,
			int selectedYear, int selectedMonth, OnDateSelectedListener listener) {
		super(context);
		this.listener = listener;
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.startYear = startYear;
		this.context =  context;
	}

	@Override
	public final void onClick(View v) {
        dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatePickerLayout layout = new DatePickerLayout(this.context);
		View mainView = layout.build();
		this.setContentView(mainView);
		// These lookups require the view from DatePickerLayout to hold a Button and two WheelViews
		// under these ids.
		this.confirmButton = (Button) this
				.findViewById(6997);
		this.confirmButton.setOnClickListener(this);

		this.monthWheel = (WheelView) this
				.findViewById(9896);
		this.monthWheel.setAdapter(new NumericRangeAdapter(1, 12, null));
		this.monthWheel.setLabel("");
		this.monthWheel.setCyclic(true);
		// Wheel items count from zero, so month 1 sits at item 0.
		this.monthWheel.setCurrentItem(this.selectedMonth - 1);
		this.monthWheel.addChangingListener(this.changeListener);

		this.yearWheel = (WheelView) this
				.findViewById(6897);
		// The wheel has eleven entries; a selectedYear two past startYear, for example, opens at
		// item 2.
		this.yearWheel.setAdapter(new NumericRangeAdapter(this.startYear,
				this.startYear + 10, null));
		this.yearWheel.setLabel("");
		this.yearWheel.setCyclic(false);
		this.yearWheel.setCurrentItem(this.selectedYear - this.startYear);
		this.yearWheel.addChangingListener(this.changeListener);
	}
}
