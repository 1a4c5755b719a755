package com.dallanex.creditcard.android;

/**
 * 可选择接口<br>
 */
public interface SelectableItem {
	/**
	 * 设置所属选择组
	 * 
	 * @param group
	 */
	public void setGroup(SelectionGroup group);

	/**
	 * 设置选中状态
	 * 
	 * @param selected
	 */
	public void setChecked(boolean selected);
}
