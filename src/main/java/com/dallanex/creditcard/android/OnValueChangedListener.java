package com.dallanex.creditcard.android;

/**
 * 值改变监听器
 */
public interface OnValueChangedListener {

    /**
     * 值改变事件
     */
    public void onValueChanged();
}
