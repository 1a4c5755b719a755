/*
 * Keeps one item of a set selected at a time, with items keyed by their view id. selectId unchecks
 * the old item, turns its text dark gray and reverses its background transition. It then checks
 * the new item, gives it ThemeColors.selectedTextColor and reverses its transition too, so each
 * item flips between its two background layers.
 */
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
    private int selectedId;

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
			// Items that are not Views are ignored, and an id already present keeps its first
			// item.
			if (item instanceof View) {
				int id = ((View) item).getId();
				if (!this.items.containsKey(id)) {
					this.items.put(id, item);
					item.setGroup(this);
					return;
				}
			}
		}
	}

    public final void selectId(int id) {
		View former = null;
		if (this.selectedId != id) {
			// Only a positive id counts as a current selection; selecting the id already held does
			// nothing.
			if (this.selectedId > 0) {
				((SelectableItem) this.items.get(this.selectedId)).setChecked(false);
				former = (View) this.items.get(this.selectedId);
				Drawable selectedBackground = former.getBackground();
				// UI文字显示
                ((CheckableButton) this.items.get(this.selectedId))
                        .setTextColor(Color.DKGRAY);
				if (selectedBackground != null) {
					((TransitionDrawable) selectedBackground).reverseTransition(30);
				}
			}
			this.selectedId = id;
			((SelectableItem) this.items.get(this.selectedId))
					.setChecked(true);
			former = (View) this.items.get(this.selectedId);
			Drawable selectedBackground = former.getBackground();
			// UI文字显示
            ((CheckableButton) this.items.get(this.selectedId))
                    .setTextColor(ThemeColors.selectedTextColor);
			if (selectedBackground != null) {
				((TransitionDrawable) selectedBackground).reverseTransition(30);
			}
		}
	}
}
