package com.dallanex.creditcard.android;

/**
 * Wheel adapter interface
 */

public interface WheelAdapter {
    /**
     * 条目个数
     * 
     * @return
     */
    public int getItemCount();

    /**
     * 获取特定位置上的条目
     * 
     * @param index
     * @return
     */
    public String getItem(int index);

    /**
     * 获取字符串的最大宽度
     * 
     * @return
     */
    public int getMaxLength();
}
