/*
 * Provides the shared base for the app's scrolling pages: the constructor places the page in its
 * RelativeLayout between the views with ids 1 and 3 and tiles a background, and the factory
 * methods build styled buttons, labels, inputs, links, table rows and dividers for subclasses. A
 * page is assembled by calling addSection, which creates one vertical LinearLayout, adds an
 * optional header label from getHeaderTitle, lets the subclass fill it through fillContent, and
 * attaches it as this ScrollView's child. Each page takes id 2, which HelpItemTouchListener uses
 * to find and remove the page currently shown in the container.
 */
package com.dallanex.creditcard.android;

import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public abstract class BasePageView extends ScrollView {
	protected String titleText;
	protected String messageText;
	protected String hintText;
	/**
	 * Only stored here and passed on when one page opens another, as HelpItemTouchListener does
	 * for DetailPageView.
	 */
	protected int pageType;
	/**
	 * Captured once in the constructor; getOrientation returns this value, not the current
	 * configuration, and the default onLayoutChanged does not update it.
	 */
	protected int orientation;
	protected boolean enabled = false;
	/**
	 * The layout the page is swapped in and out of; kept so listeners can remove this page and add
	 * the next one.
	 */
	protected ViewGroup container = null;
	protected DallanexActivity activity;

	public int defaultId = 0x200002;
	protected View cachedView = null;

	public BasePageView(DallanexActivity activity, ViewGroup container,
			int pageType) {
		super(activity);
		// The background bitmap is repeated in both directions instead of stretched, so it fills a
		// page of any height.
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(
				activity.getResources(), ResourceUtils.getResId(activity, "drawable",
						"ump_background")));
		bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		// Id 2 marks the page slot: HelpItemTouchListener looks up id 2 in the container to remove
		// the current page before adding a new one.
		this.setId(2);
		this.setBackgroundDrawable(bd);
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(
				LayoutDefaults.PAGE);
		// Anchors the page below the view with id 1 and above the view with id 3; these rules only
		// take effect when the parent is a RelativeLayout holding views with those ids.
		layParam.addRule(RelativeLayout.BELOW, 1);
		layParam.addRule(RelativeLayout.ABOVE, 3);
		this.setLayoutParams(layParam);
		this.container = container;
		this.activity = activity;
		this.pageType = pageType;
		this.orientation = getResources().getConfiguration().orientation;
	}

	/**
	 * 创建简单table行
	 */
	private TableRow createTableRow(String type, String message,
			int messageColor) {
		// Builds a two-column row: a right-aligned label in the theme text color and a value whose
		// color the caller picks, so createRow and the amount row in createMerchantInfo share one
		// layout.
		TableRow row = new TableRow(activity);
		TextView tvType = new TextView(activity);
		tvType.setGravity(Gravity.RIGHT);
		tvType.setText(type);
		tvType.setTextSize(TextSizes.LABEL);
		tvType.setTextColor(ThemeColors.TEXT);
		TextView tvMes = new TextView(activity);
		tvMes.setText(message);
		tvMes.setTextSize(TextSizes.VALUE);
		tvMes.setTextColor(messageColor);
		row.addView(tvType);
		row.addView(tvMes);
		return row;
	}

	/**
	 * 返回一个LinearLayout.LayoutParams -- 宽度充满,固定高度
	 */
	public static LinearLayout.LayoutParams linearFixedHeight(int height) {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	/**
	 * 返回一个LinearLayout.LayoutParams -- 宽度固定,高度自适应
	 */
	private static LinearLayout.LayoutParams linearFixedWidth(int width) {
		return new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 返回一个RelativeLayout.LayoutParams -- 宽度充满,高度自适应
	 */
	public static RelativeLayout.LayoutParams relativeFillWidth() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams relativeWrapContent() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 返回一个LinearLayout.LayoutParams -- 宽度左右充满,高度自适应
	 */
	public static LinearLayout.LayoutParams linearFillWidth() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams linearWrapContent() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public final View createButton(int id, String title, int width) {
		Button button = new Button(activity);
		LinearLayout.LayoutParams lp;
		// A width of 0 means fill the parent; any other value is used as a fixed pixel width with
		// wrap-content height.
		if (width == 0) {
			lp = linearFillWidth();
		} else {
			lp = linearFixedWidth(width);
		}
		// Weight 1 lets buttons placed side by side in a horizontal LinearLayout share leftover
		// space in proportion to their weights.
		lp.weight = 1.0F;
		// Margins are converted from dp so the 7 dp gap above and below looks the same across
		// screen densities.
		lp.setMargins(0, DensityUtils.dipToPx(activity, 7.0F), 0,
				DensityUtils.dipToPx(activity, 7.0F));
		button.setLayoutParams(lp);
		// SelectorFactory is used here only for its context when loading the two background
		// drawables.
		SelectorFactory selector = new SelectorFactory(activity);
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable pressedDrawable = selector.context.getResources().getDrawable(
				ResourceUtils.getResId(selector.context, "drawable",
						"ump_forward_btn_forcus"));
		Drawable normalDrawable = selector.context.getResources().getDrawable(
				ResourceUtils.getResId(selector.context, "drawable",
						"ump_forward_btn_normal"));
		// 按下时使用高亮背景,其余状态使用普通背景
		stateDrawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused, android.R.attr.state_pressed },
				pressedDrawable);
		// StateListDrawable picks the first entry whose states all match, so the pressed entries
		// must come before the plain enabled one; placed after it, a pressed enabled button would
		// show the normal background.
		stateDrawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, pressedDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, normalDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_enabled },
				normalDrawable);
		// The empty state set matches every state, so it is the fallback for disabled buttons and
		// must stay last.
		stateDrawable.addState(new int[0], normalDrawable);
		button.setBackgroundDrawable(stateDrawable);
		button.setText(title);
		button.setTextColor(ThemeColors.BUTTON_TEXT);
		button.setTextSize(TextSizes.BUTTON);
		button.setId(id);
		return button;
	}

	public final TextView createLabel(String text) {
		TextView textView = new TextView(activity);
		// The header style that addSection uses for the page title, with 8 dp of padding above and
		// 3 dp below.
		textView.setLayoutParams(linearWrapContent());
		textView.setPadding(0, DensityUtils.dipToPx(activity, 8.0F), 0,
				DensityUtils.dipToPx(activity, 3.0F));
		textView.setText(text);
		textView.setTextColor(ThemeColors.TITLE);
		textView.setTextSize(TextSizes.TITLE);
		return textView;
	}

	public final View createRow(String type, String message) {
		return createTableRow(type, message, ThemeColors.VALUE);
	}

	/**
	 * 创建输入框
	 * 
	 * @param width
	 *            0表示fill_parent 1表示wrap_content 其余值表示width大小
	 */
	public final EditText createEditText(String value, int id, int width) {
		EditText textField = new EditText(activity);
		// The width argument doubles as a mode flag: 0 and 1 are reserved, so a fixed width of
		// exactly 1 px cannot be requested; width 300 gives a 300 px field.
		if (width == 0) {
			textField.setLayoutParams(linearFillWidth());
		} else if (width == 1) {
			textField.setLayoutParams(linearWrapContent());
		} else {
			textField.setLayoutParams(linearFixedWidth(width));
		}
		textField.setId(id);
		// The value argument becomes the hint, not the text, so the field starts empty and shows
		// value only until the user types.
		textField.setHint(value);
		textField.setSingleLine(true);
		textField.setTextSize(TextSizes.VALUE);
		textField.setTextColor(ThemeColors.TEXT);
		textField.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_input_edti_bg"));
		return textField;
	}

	public final TextView createSpannedText(Spanned spanned, int fontSize) {
		TextView textView = new TextView(activity);
		textView.setLayoutParams(linearWrapContent());
		textView.setText(spanned);
		textView.setTextSize(fontSize);
		return textView;
	}

	/**
	 * 创建链接
	 * 
	 * 2是链接开始位置的偏移量,13是结束位置的偏移量
	 */
	public final TextView createLinkText(String text, int fontSize,
			View.OnClickListener listener) {
		SpannableString ss = new SpannableString(text);
		// SpannableString.setSpan throws when an offset lies past the end of the text, so text
		// must be at least 13 characters long; the link covers characters 2 through 12.
		ss.setSpan(new LinkClickSpan(this, listener), 2, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams lp = linearWrapContent();
		textView.setPadding(DensityUtils.dipToPx(activity, 3.0F),
				DensityUtils.dipToPx(activity, 3.0F), DensityUtils.dipToPx(activity, 3.0F),
				DensityUtils.dipToPx(activity, 3.0F));
		textView.setLayoutParams(lp);
		textView.setText(ss);
		textView.setTextSize(fontSize);
		textView.setLineSpacing(7.0F, 1.0F);
		textView.setTextColor(ThemeColors.TEXT);
		// LinkMovementMethod routes taps on the text to the ClickableSpan; without it the listener
		// would never fire.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return textView;
	}

	/**
	 * Each entry of rules is added as a RelativeLayout rule without an anchor view, such as
	 * ALIGN_PARENT_RIGHT, so the result is meant to be added to a RelativeLayout and positioned
	 * relative to its parent.
	 */
	protected final TextView createUnderlineLink(String text, int[] rules,
			View.OnClickListener listener) {
		TextView textView = new TextView(activity);
		RelativeLayout.LayoutParams lp = relativeWrapContent();
		for (int rule : rules) {
			lp.addRule(rule);
		}
		textView.setLayoutParams(lp);
		textView.setText(text);
		// Underlining is set on the view's paint rather than through a span, so the whole text is
		// underlined and the whole view acts as the link.
		TextPaint tp = textView.getPaint();
		tp.setUnderlineText(true);
		textView.setTextColor(ThemeColors.LINK);
		textView.setTextSize(TextSizes.LINK);
		textView.setOnClickListener(listener);
		return textView;
	}

	/**
	 * Empty by default; subclasses override it to react to an orientation change.
	 */
	public void onLayoutChanged(int orientation) {
	}

	/**
	 * Subclasses add their page body to section here; addSection calls it after the optional
	 * header label and before attaching the section.
	 */
	protected abstract void fillContent(LinearLayout section);

	public final TextView createSingleLineText(String text, int color,
			int textSize) {
		TextView textView = new TextView(activity);
		textView.setSingleLine(true);
		// Neither clickable nor focusable, so the text takes no taps or focus of its own.
		textView.setClickable(false);
		textView.setFocusable(false);
		LinearLayout.LayoutParams lp = linearWrapContent();
		textView.setPadding(DensityUtils.dipToPx(activity, 3.0F),
				DensityUtils.dipToPx(activity, 3.0F), DensityUtils.dipToPx(activity, 3.0F),
				DensityUtils.dipToPx(activity, 3.0F));
		textView.setLayoutParams(lp);
		textView.setText(text);
		textView.setTextSize(textSize);
		textView.setTextColor(color);
		return textView;
	}

	/**
	 * Returning null makes addSection skip the header label.
	 */
	protected String getHeaderTitle() {
		return null;
	}

	public final int getOrientation() {
		return this.orientation;
	}

	/**
	 * Builds and attaches this page's content section and returns this so the caller can add the
	 * page to a container in one expression; because a ScrollView accepts only one direct child, a
	 * second call throws IllegalStateException.
	 */
	public final BasePageView addSection() {
		LinearLayout section = new LinearLayout(activity);
		section.setOrientation(LinearLayout.VERTICAL);
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(
				activity.getResources(), ResourceUtils.getResId(activity, "drawable",
						"ump_background")));
		bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		section.setBackgroundDrawable(bd);
		// Horizontal padding of 10 dp keeps content off the screen edges; there is no top padding
		// because the header label carries its own.
		section.setPadding(DensityUtils.dipToPx(activity, 10.0F), 0,
				DensityUtils.dipToPx(activity, 10.0F), DensityUtils.dipToPx(activity, 4.0F));

		if (getHeaderTitle() != null) {
			section.addView(createLabel(getHeaderTitle()));
		}
		fillContent(section);
		addView(section);
		return this;
	}

	/**
	 * Returns cachedView when it is non-null; otherwise builds a new table from activity.orderInfo
	 * on each call, with a divider between consecutive rows.
	 */
	public final View createMerchantInfo() {
		if (cachedView != null) {
			return cachedView;
		} else {
			TableLayout table = new TableLayout(activity);
			// Column 1 holds the values: stretchable lets it take spare width and shrinkable lets
			// long values wrap instead of pushing the table past the screen.
			table.setColumnStretchable(1, true);
			table.setColumnShrinkable(1, true);
			TableLayout.LayoutParams tablelp = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(tablelp);
			table.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
					"ump_part_content_bg"));
			table.setOrientation(LinearLayout.VERTICAL);
			table.addView(createRow("商户名称：", activity.orderInfo.getMerchantName()));
			table.addView(createDivider());
			table.addView(createRow("描述：", activity.orderInfo.getDescription()));
			table.addView(createDivider());
			// The amount string is turned into a decimal by inserting a point before its last two
			// digits.
			String amount = activity.orderInfo.getAmount();
			String amountSub = "";
			// Examples: "12345" becomes "123.45", while "1200" ends in "00" and becomes "12" with
			// no fraction; shorter strings are padded, so "45" becomes "0.45" and "5" becomes
			// "0.05"; an empty string leaves amountSub empty and the row shows only the unit.
			if (amount.length() > 2) {
				amountSub = amount.substring(amount.length() - 2,
						amount.length()).equals("00") ? amount.substring(0,
						amount.length() - 2) : amount.substring(0,
						amount.length() - 2)
						+ "."
						+ amount.substring(amount.length() - 2, amount.length());
			} else if (amount.length() == 2) {
				amountSub = "0." + amount;
			} else if (amount.length() == 1) {
				amountSub = "0.0" + amount;
			}
			// Calls createTableRow directly so the amount value gets its own color instead of
			// ThemeColors.VALUE.
			table.addView(createTableRow("消费金额：",
					new StringBuilder().append(amountSub).append("元")
							.toString(), -31744));
			table.addView(createDivider());
			table.addView(createRow("订单时间：", activity.orderInfo.getOrderTime()));
			table.addView(createDivider());
			table.addView(createRow("订单编号：", activity.orderInfo.getOrderId()));
			return table;
		}
	}

	public final View createDivider() {
		LinearLayout ll = new LinearLayout(activity);
		// The height 2 is in raw pixels, not dp, so the divider is two pixels tall on every screen
		// and holds two stacked line images.
		LinearLayout.LayoutParams lllp = linearFixedHeight(2);
		lllp.setMargins(0, DensityUtils.dipToPx(activity, 5.0F), 0,
				DensityUtils.dipToPx(activity, 5.0F));
		ll.setLayoutParams(lllp);
		ll.setOrientation(LinearLayout.VERTICAL);
		ImageView iv1 = new ImageView(activity);
		iv1.setLayoutParams(linearFillWidth());
		iv1.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_line_1"));
		ImageView iv2 = new ImageView(activity);
		iv2.setLayoutParams(linearFillWidth());
		iv2.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_line"));
		ll.addView(iv1);
		ll.addView(iv2);
		return ll;
	}

	/**
	 * One full-width line image with 5 dp side margins; unlike createDivider it is a single image
	 * with no vertical margin.
	 */
	protected final View createLine() {
		ImageView divider = new ImageView(activity);
		LinearLayout.LayoutParams lp = linearFillWidth();
		lp.setMargins(DensityUtils.dipToPx(activity, 5.0F), 0,
				DensityUtils.dipToPx(activity, 5.0F), 0);
		divider.setLayoutParams(lp);
		divider.setBackgroundResource(ResourceUtils.getResId(activity, "drawable",
				"ump_line"));
		return divider;
	}
}
