/*
 * A scroll wheel built on NumberPicker. Its shown texts are the WheelAdapter's items with a label
 * appended, while the picker's numeric value is the item index, from 0 to count-1. setAdapter and
 * setLabel both rebuild the texts, so they may be called in either order, and nothing is shown
 * until an adapter is set. Every value change is passed on to each listener added through
 * addChangingListener, in the order they were added.
 */
package com.dallanex.creditcard.android;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮，基于系统 NumberPicker：条目来自 WheelAdapter，当前项为条目序号
 */
public final class WheelView extends NumberPicker {
	private WheelAdapter adapter;
	/**
	 * Starts empty so that items show their bare adapter text until setLabel is called.
	 */
	private String label = "";
	/**
	 * NumberPicker holds only one change listener; the one installed in the constructor forwards
	 * each change to all of these.
	 */
	private final List<OnValueChangedListener> listeners = new ArrayList<OnValueChangedListener>();

	public WheelView(Context context) {
		super(context);
		setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnValueChangedListener listener : listeners) {
					listener.onValueChanged();
				}
			}
		});
	}

	public final void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	/**
	 * 每个条目后显示的文字，如 "月"
	 */
	public final void setLabel(String label) {
		this.label = label;
		showItems();
	}

	public final void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	public final void setCurrentItem(int index) {
		setValue(index);
	}

	public final int getCurrentItem() {
		return getValue();
	}

	public final void addChangingListener(OnValueChangedListener listener) {
		listeners.add(listener);
	}

	private void showItems() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemCount();
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			// For example, item "03" with the label "月" shows as "03月".
			items[i] = adapter.getItem(i) + label;
		}
		// The old values must go first: NumberPicker rejects displayed values shorter than its
		// range, and a new range may be longer than the old values.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(items);
	}
}
