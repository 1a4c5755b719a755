/*
 * Holds the state every page reads: the parsed order, the saved cards, payTypes, mobile,
 * sessionId, merchantId and the chosen card. It also keeps static handles to the bars, so pages
 * can hide them or retitle them. onCreate builds the frame and sends the order query;
 * onPaymentResult or cancelProgress then sets the notice line, and onPaymentResult picks the first
 * page. Navigation is a stack. A page that opens another pushes the current one onto pageHistory.
 * goBack pops it back into the page slot, and leaves the module when the stack is empty.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.BankCategory;
import com.dallanex.creditcard.android.model.BankInfo;
import com.dallanex.creditcard.android.model.CardInfo;
import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.android.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The card payment module's start. The Intent names the merchant and the order ("merchantId",
 * "orderId"); the order query's answer brings the order, the saved cards and the banks, and the
 * first page is the saved-card page or, without saved cards, the new-card page of the first bank.
 * The frame is a RelativeLayout: title bar (id 1) on top, bottom bar (id 3) below, the page (id 2)
 * between them.
 */
public class DallanexActivity extends Activity implements PaymentCallback {
	/**
	 * Static, so other classes reach the bars without a reference to the activity; each onCreate
	 * replaces them.
	 */
	public static TitleBar titleBar;
	public static Button backButton, helpButton;
	public static View noticeView;
	public static View footerView;
	/** The pages to go back to; the page on screen is not in it. */
	public static Stack<View> pageHistory;
	public OrderInfo orderInfo;
	public List<CardInfo> cards;
	public String payTypes;
	public CardInfo selectedCard;
	public String mobile, sessionId, merchantId;
	public RelativeLayout container;
	private View current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new history is made on every onCreate, so no page from an earlier instance is returned
		// to.
		pageHistory = new Stack<View>();
		container = new RelativeLayout(this);
		container.setBackgroundColor(0xFFF5F5F5);

		RelativeLayout top = new RelativeLayout(this);
		top.setId(1);
		top.setBackgroundColor(0xFFDDE3EA);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		container.addView(top, topParams);
		backButton = new Button(this);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		top.addView(backButton, left);
		titleBar = new TitleBar(this);
		// getPageTitle is also what goBack restores once the history is empty.
		titleBar.setTitleText(getPageTitle());
		RelativeLayout.LayoutParams middle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		middle.addRule(RelativeLayout.CENTER_IN_PARENT);
		top.addView(titleBar, middle);
		helpButton = new Button(this);
		helpButton.setText("帮助");
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		top.addView(helpButton, right);

		LinearLayout bottom = new LinearLayout(this);
		bottom.setId(3);
		bottom.setGravity(Gravity.CENTER);
		bottom.setBackgroundColor(0xFFDDE3EA);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(bottom, bottomParams);
		footerView = bottom;
		TextView notice = new TextView(this);
		notice.setTextColor(ThemeColors.TEXT);
		notice.setText("正在查询订单...");
		bottom.addView(notice);
		// noticeView and footerView are hidden or changed by other pages; goBack makes them
		// visible again at the first page.
		noticeView = notice;
		setContentView(container);

		merchantId = getIntent().getStringExtra("merchantId");
		// The notice keeps saying the order is being queried until onPaymentResult or
		// cancelProgress replaces that text.
		new SmsPaymentController(this, this).submitQuery(new QueryRequest(merchantId, getIntent().getStringExtra("orderId")));
	}

	public String getPageTitle() {
		return "信用卡支付";
	}

	/**
	 * Callers put the page into the container themselves (and push the old one on pageHistory).
	 */
	public void showPage(View page) {
		// current is what showHelp and CardListPageView.open push onto pageHistory before showing
		// another page.
		current = page;
	}

	public View currentPage() {
		return current;
	}

	/**
	 * The query could not be made or answered.
	 */
	@Override
	public void cancelProgress() {
		((TextView) noticeView).setText("无法连接支付服务器，请稍后再试");
	}

	/**
	 * The order query's answer.
	 */
	@Override
	public void onPaymentResult(PaymentResult result) {
		// The answer body is parsed to a map. retCode "0000" is success. Any other value, a
		// missing one included, shows retMsg (empty when absent) and returns without a page.
		Map answer = ResponseParser.parseToMap((String) result.data);
		if (!"0000".equals(answer.get("retCode"))) {
			((TextView) noticeView).setText("订单查询失败：" + StringUtils.orEmpty((String) answer.get("retMsg")));
			return;
		}
		List<BankCategory> categories = new ArrayList<BankCategory>();
		// list() turns a missing or non-list value into an empty list, so a missing
		// bankCategories, banks or cards key gives no entries rather than an exception.
		for (Map category : list(answer.get("bankCategories"))) {
			List<BankInfo> banks = new ArrayList<BankInfo>();
			for (Map bank : list(category.get("banks"))) {
				banks.add(new BankInfo((String) bank.get("bankId"), (String) bank.get("bankName"), (String) bank.get("fieldCodes")));
			}
			categories.add(new BankCategory((String) category.get("cardType"), (String) category.get("groupCode"), banks));
		}
		orderInfo = new OrderInfo((String) answer.get("merchantName"), (String) answer.get("description"),
				(String) answer.get("amount"), (String) answer.get("orderTime"), (String) answer.get("orderId"), categories);
		cards = new ArrayList<CardInfo>();
		for (Map card : list(answer.get("cards"))) {
			cards.add(new CardInfo((String) card.get("cardTail"), (String) card.get("bankName"), (String) card.get("cardId"),
					(String) card.get("bankCode"), (String) card.get("cardType"), (String) card.get("userId")));
		}
		// These stay on the activity for later pages; CardListPageView passes payTypes to every
		// CardPaymentPage it opens.
		payTypes = (String) answer.get("payTypes");
		mobile = (String) answer.get("mobile");
		sessionId = (String) answer.get("sessionId");
		((TextView) noticeView).setText("支付信息经加密传输");

		int width = getResources().getDisplayMetrics().widthPixels;
		BasePageView page;
		// The first page is chosen here. With saved cards, the first card is selected and its
		// payment page opens. Otherwise the first bank of the first category opens its new-card
		// page. With neither, only the notice changes. For example, no cards and a first category
		// of type "2" with banks A and B opens A's page labelled 借记卡.
		if (!cards.isEmpty()) {
			selectedCard = cards.get(0);
			page = new CardPaymentPage(this, container, width, payTypes, orderInfo.getOrderId()).addSection();
		} else if (!categories.isEmpty() && !categories.get(0).getBanks().isEmpty()) {
			BankCategory category = categories.get(0);
			page = new CardInputView(this, container, width, category.getBanks().get(0), category.getCardType(),
					category.getGroupCode(), "1".equals(category.getCardType()) ? "信用卡" : "借记卡").addSection();
		} else {
			((TextView) noticeView).setText("没有可用的银行卡");
			return;
		}
		// The first page goes in without a pageHistory push, so back from it leaves the module.
		container.addView(page);
		showPage(page);
	}

	private static List<Map> list(Object value) {
		// Only the outer type is checked; each element is cast to Map when the caller's loop takes
		// it.
		return value instanceof List ? (List<Map>) value : new ArrayList<Map>();
	}

	private void showHelp() {
		BasePageView help = new HelpPageView(this, container, getResources().getDisplayMetrics().widthPixels).addSection();
		replacePage(help);
		// current is null before the query has produced a page; help then has nothing to return
		// to, and back leaves the module.
		if (current != null) {
			pageHistory.push(current);
		}
		// Hidden so help cannot be opened on top of itself; goBack shows it again only once the
		// history is empty.
		helpButton.setVisibility(View.GONE);
		showPage(help);
	}

	private void replacePage(View page) {
		View old = container.findViewById(2);
		if (old != null) {
			container.removeView(old);
		}
		container.addView(page);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Shows the page before this one; at the first page it leaves the module. Back at the first
	 * page, the bars the later pages hid are shown again.
	 */
	void goBack() {
		// An empty history means the first page is showing.
		if (pageHistory.isEmpty()) {
			finish();
			return;
		}
		View previous = pageHistory.pop();
		replacePage(previous);
		showPage(previous);
		// The bars are restored only at the bottom of the stack; stepping back between later pages
		// leaves them as those pages set them.
		if (pageHistory.isEmpty()) {
			titleBar.setTitleText(getPageTitle());
			backButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			noticeView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}
	}
}
