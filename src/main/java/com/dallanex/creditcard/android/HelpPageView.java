/*
 * Builds the help center list: one tappable row per entry of HelpContents.items, each showing the
 * title and an arrow, all sharing one HelpItemTouchListener that opens the matching
 * DetailPageView. The header comes from getHeaderTitle, and filling the list hides the shared
 * footer.
 */
package com.dallanex.creditcard.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 帮助中心
 */
public class HelpPageView extends BasePageView {
	public HelpPageView(DallanexActivity activity, ViewGroup container,
			int pageType) {
		super(activity, container, pageType);
	}

	/**
	 * One listener instance serves every row; it tells rows apart by their view ids.
	 */
	View.OnTouchListener itemTouchListener = new HelpItemTouchListener(this);
	/**
	 * Row ids are baseId plus the row's index, and HelpItemTouchListener subtracts baseId to
	 * recover that index.
	 */
	int baseId = 135184;

	@Override
	protected final void fillContent(LinearLayout parent) {
		// Hides the shared bottom bar while the help list is shown.
		DallanexActivity.footerView.setVisibility(View.GONE);

		LinearLayout frame = new LinearLayout(activity);
		frame.setLayoutParams(new LinearLayout.LayoutParams(LayoutDefaults.BLOCK));
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_part_content_bg"));

		int linkNum = 0;
		for (HelpItem item : HelpContents.items) {
			String linkName = item.getTitle();
			RelativeLayout link = new RelativeLayout(activity);
			RelativeLayout.LayoutParams linkLP = new RelativeLayout.LayoutParams(
					LayoutDefaults.BLOCK);
			link.setLayoutParams(linkLP);
			link.setPadding(0, DensityUtils.dipToPx(activity, 10.0F), 0,
					DensityUtils.dipToPx(activity, 11.0F));

			// linkNum counts rows in list order, so it equals the item's index; the third item
			// gets id baseId + 2.
			link.setId(baseId + linkNum);

			TextView linkNameTV = new TextView(activity);
			RelativeLayout.LayoutParams nameLP = new RelativeLayout.LayoutParams(
					LayoutDefaults.INLINE);
			nameLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			nameLP.addRule(RelativeLayout.CENTER_VERTICAL);
			linkNameTV.setLayoutParams(nameLP);
			linkNameTV.setText(linkName);
			linkNameTV.setTextSize(18.0F);
			linkNameTV.setTextColor(-11711155);
			link.addView(linkNameTV);

			ImageView linkIV = new ImageView(activity);
			RelativeLayout.LayoutParams arrowLP = new RelativeLayout.LayoutParams(
					LayoutDefaults.INLINE);
			arrowLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrowLP.addRule(RelativeLayout.CENTER_VERTICAL);
			linkIV.setLayoutParams(arrowLP);
			linkIV.setImageResource(ResourceUtils.getResId(activity, "drawable",
					"ump_help_arrow_off"));
			linkIV.setClickable(true);
			link.addView(linkIV);
			link.setOnTouchListener(itemTouchListener);
			frame.addView(link);

			// Every row is followed by a separator line except the row whose title equals this
			// string.
			if (!"联动优势U付收银台服务协议".equals(item.getTitle())) {
				View lineView = createLine();
				frame.addView(lineView);
			}
			linkNum++;
		}
		parent.addView(frame);
		// Tags the section so it can be located by tag, for example with findViewWithTag.
		parent.setTag("help_list");
	}

	@Override
	protected final String getHeaderTitle() {
		return "帮助中心";
	}
}
