package com.dallanex.creditcard.android;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import java.util.HashMap;

/**
 * 单选组
 */
public final class SingleSelectionGroup implements SelectionGroup {

	/**
	 * 当前选中项目的 id，0 表示不选中任何项目
	 */
    private int selectedIndex;

	private HashMap items;

	public SingleSelectionGroup() {
		this.items = new HashMap();
	}

	/**
	 * 将子项目挂到该组
	 * 
	 */
	public final void addItem(SelectableItem item) {
		if (item == null) {
			return;
		} else {
			if (item instanceof View) {
				int tag = ((View) item).getId();
				if (!this.items.containsKey(tag)) {
					this.items.put(tag, item);
					item.setGroup(this);
					return;
				}
			}
		}
	}

    public final void selectIndex(int index) {
		View former = null;
		if (this.selectedIndex != index) {
			if (this.selectedIndex > 0) {
				((SelectableItem) this.items.get(this.selectedIndex)).setChecked(false);
				former = (View) this.items.get(this.selectedIndex);
				Drawable selectedBackground = former.getBackground();
				// UI文字显示
                ((CheckableButton) this.items.get(this.selectedIndex))
                        .setTextColor(Color.DKGRAY);
				if (selectedBackground != null) {
					((TransitionDrawable) selectedBackground).reverseTransition(30);
				}
			}
			this.selectedIndex = index;
			((SelectableItem) this.items.get(this.selectedIndex))
					.setChecked(true);
			former = (View) this.items.get(this.selectedIndex);
			Drawable selectedBackground = former.getBackground();
			// UI文字显示
            ((CheckableButton) this.items.get(this.selectedIndex))
                    .setTextColor(ThemeColors.selectedTextColor);
			if (selectedBackground != null) {
				((TransitionDrawable) selectedBackground).reverseTransition(30);
			}
		}
	}
}
