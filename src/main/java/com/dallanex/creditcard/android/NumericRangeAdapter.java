/*
 * Serves the integers from minValue to maxValue as wheel items, where item i is minValue + i,
 * printed through format when one is given and as a plain number otherwise.
 */
package com.dallanex.creditcard.android;

/**
 * 可选择数字的Wheel适配器。
 */
public final class NumericRangeAdapter implements WheelAdapter {
    private int maxValue;
    private String format;

    private int minValue;
    
    public NumericRangeAdapter() {
        this(0, 9, null);
    }

    /**
     * 构造方法
     * 
     * @param minValue
     *            最小值
     * @param maxValue
     *            最大值
     * @param format
     *            格式字符串，为 null 时直接输出数字
     */
    public NumericRangeAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public final int getItemCount() {
        // The range is inclusive, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1; // 总共数字数目
    }

    @Override
    public final String getItem(int index) {
        // Indexes outside 0 to count - 1 return null.
        if (index >= 0 && index < getItemCount()) {
            int value = minValue + index; // 从最小值开始数
            return format != null ? String.format(format, value) : Integer
                    .toString(value);
        }
        return null;
    }

    @Override
    public final int getMaxLength() {
        // Returns the width of the longest value: for -5 to 120, the larger magnitude 120 has 3
        // digits, plus 1 for the minus sign, giving 4.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0)
            maxLen++;
        return maxLen;
    }
}
