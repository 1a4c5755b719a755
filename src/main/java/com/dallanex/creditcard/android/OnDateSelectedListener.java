package com.dallanex.creditcard.android;

/**
 * 选定日期监听器
 */
public interface OnDateSelectedListener {

    /**
     * 选择日期
     * 
     * @param month
     *            月份滚轮的当前项
     * @param year
     *            年份滚轮的当前项
     */
    void onDateSelected(int month, int year);

}
