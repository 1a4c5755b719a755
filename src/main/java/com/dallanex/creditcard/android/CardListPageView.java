/*
 * Builds the card-change list. When the activity has saved cards, it shows one block of them
 * first, then one block for each bank category of the order. Every row is a CheckableButton in one
 * shared SingleSelectionGroup. A tap first marks the row in the group, then runs that row's own
 * action, which builds the next page and hands it to open. Saved-card rows store the card on the
 * activity and open a CardPaymentPage. Bank rows open a CardInputView for that bank. open swaps
 * the page into the container's page slot and pushes the page being left onto the activity's back
 * history.
 */
package com.dallanex.creditcard.android;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallanex.creditcard.android.model.BankCategory;
import com.dallanex.creditcard.android.model.BankInfo;
import com.dallanex.creditcard.android.model.CardInfo;

/**
 * 换卡页：列出已保存的卡和订单支持的银行，选中一项即打开它的支付页
 */
public final class CardListPageView extends BasePageView {
	/** Row ids start here; SingleSelectionGroup keys its rows by id and 0 means none. */
	private int rowId = 0x50001;
	/**
	 * Holds every row createRow builds, saved cards and banks alike; the rows are told apart by
	 * the ids that rowId hands out.
	 */
	private final SingleSelectionGroup group = new SingleSelectionGroup();

	public CardListPageView(DallanexActivity activity, ViewGroup container,
			int pageType) {
		super(activity, container, pageType);
	}

	@Override
	protected final String getHeaderTitle() {
		return "选择银行卡";
	}

	@Override
	protected final void fillContent(LinearLayout section) {
		// A null list and an empty list both skip the saved-card heading and block entirely.
		if (activity.cards != null && !activity.cards.isEmpty()) {
			section.addView(createSingleLineText("已保存的卡", ThemeColors.TEXT,
					TextSizes.LABEL));
			LinearLayout block = createBlock();
			for (final CardInfo card : activity.cards) {
				block.addView(createRow(card.getBankName() + " 尾号"
						+ card.getCardTail(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The choice is kept on the activity as shared state rather than passed to
						// CardPaymentPage, and it is stored before that page is built.
						activity.selectedCard = card;
						open(new CardPaymentPage(activity, container, pageType,
								activity.payTypes, activity.orderInfo.getOrderId()));
					}
				}));
			}
			section.addView(block);
		}
		for (final BankCategory category : activity.orderInfo.getBankCategories()) {
			// Card type "1" gives the label 信用卡; any other value, null included, gives 借记卡. The
			// label goes into the heading and every row's text, and is passed on to CardInputView.
			// For example, a bank named X in a type "1" category shows as "X信用卡".
			final String label = "1".equals(category.getCardType()) ? "信用卡" : "借记卡";
			section.addView(createSingleLineText("使用新的" + label, ThemeColors.TEXT,
					TextSizes.LABEL));
			LinearLayout block = createBlock();
			// Each listener captures its own bank together with its category's card type and group
			// code, so a row opens the input page for exactly the bank it shows.
			for (final BankInfo bank : category.getBanks()) {
				block.addView(createRow(bank.getBankName() + label,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								open(new CardInputView(activity, container, pageType, bank,
										category.getCardType(), category.getGroupCode(), label));
							}
						}));
			}
			section.addView(block);
		}
	}

	private LinearLayout createBlock() {
		LinearLayout block = new LinearLayout(activity);
		block.setLayoutParams(linearFillWidth());
		block.setOrientation(LinearLayout.VERTICAL);
		block.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_part_content_bg"));
		return block;
	}

	/**
	 * A selection row; its background fades from the plain to the highlighted drawable when
	 * SingleSelectionGroup selects it.
	 */
	private CheckableButton createRow(String text, final View.OnClickListener onChoose) {
		CheckableButton row = new CheckableButton(activity);
		// Post-increment: the first row gets 0x50001 and the next 0x50002. The counter is per page
		// object, so ids stay distinct within this list.
		row.setId(rowId++);
		row.setLayoutParams(linearFillWidth());
		Resources res = activity.getResources();
		// Layer 0 is the plain background and layer 1 the highlight; a TransitionDrawable starts
		// out on layer 0.
		row.setBackgroundDrawable(new TransitionDrawable(new Drawable[] {
				res.getDrawable(ResourceUtils.getResId(activity, "drawable",
						"ump_background")),
				res.getDrawable(ResourceUtils.getResId(activity, "drawable",
						"ump_forward_btn_forcus")) }));
		row.setText(text);
		row.setTextSize(TextSizes.VALUE);
		row.setTextColor(Color.DKGRAY);
		group.addItem(row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group is told of the selection before onChoose runs, so the row is marked
				// before the next page is opened.
				group.selectId(v.getId());
				onChoose.onClick(v);
			}
		});
		return row;
	}

	/**
	 * Puts the chosen payment page in place of this one; back returns to this list.
	 */
	private void open(BasePageView page) {
		// addSection builds the page's content before it is attached, just as DallanexActivity
		// does before adding its first page.
		page.addSection();
		// Id 2 is the page slot of the activity frame, so only the page is swapped and the title
		// and bottom bars stay.
		View old = container.findViewById(2);
		if (old != null) {
			container.removeView(old);
		}
		container.addView(page);
		// The page being left is pushed before showPage replaces current, so goBack can pop it and
		// return here.
		DallanexActivity.pageHistory.push(activity.currentPage());
		activity.showPage(page);
	}
}
