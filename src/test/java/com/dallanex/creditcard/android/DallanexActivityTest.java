/*
 * Runs DallanexActivity under Robolectric, either against a local PaymentServer on the port from
 * the app's own serverUrl or with no server at all. Replies arrive off the main thread, so tests
 * poll with await, which sleeps and drains the main looper until a condition holds. The tests
 * cover the first page's order details, the notice shown when no server answers, amounts in yuan,
 * back navigation through page history, and the SMS code request and check, including what the
 * server received.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.BankCategory;
import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.server.PaymentServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DallanexActivityTest {
	/**
	 * This is only set when a test asks for a live server; stopServer checks for null so tests
	 * without one still pass.
	 */
	private PaymentServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private DallanexActivity open(boolean serverUp) throws Exception {
		if (serverUp) {
			// The server listens on the port of the same URL the app reads, so the app's requests
			// reach it with no extra setup.
			String url = new TerminalConfig(RuntimeEnvironment.getApplication()).getValue("serverUrl");
			server = PaymentServer.start(URI.create(url).getPort(), null);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DallanexActivity.class)
				.putExtra("merchantId", "M100001").putExtra("orderId", "20261217000001");
		return Robolectric.buildActivity(DallanexActivity.class, intent).setup().get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms give about five seconds at most. Each round idles the paused main
		// looper so posted replies get handled, and the final assert fails the test if the
		// condition never became true.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		// The loop re-checks instanceof on each pass, so a plain view has no children to visit.
		// Texts are collected depth-first in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/**
	 * An activity treats back as pressed on the up event that follows a tracked down, so both
	 * events are sent.
	 */
	private static void pressBack(DallanexActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startShowsTheOrderOnTheSavedCardPage() throws Exception {
		DallanexActivity a = open(true);
		await(() -> a.currentPage() != null);
		assertTrue(a.currentPage() instanceof CardPaymentPage);
		assertSame(a.currentPage(), a.container.findViewById(2));
		List<String> shown = texts(a.container, new ArrayList<String>());
		// The amount must appear as 123.45元 and the saved card masked down to its last four
		// digits.
		for (String s : new String[] {"星河游戏商城", "钻石礼包 1200 颗", "123.45元", "2026-12-17 10:30:00", "20261217000001", "**** **** **** 8866"}) {
			assertTrue(s, shown.contains(s));
		}
		// The first request the server saw must have carried funCode 101004.
		assertEquals("101004", server.requests.get(0).get("funCode"));
	}

	@Test
	public void unreachableServerLeavesAMessage() throws Exception {
		DallanexActivity a = open(false);
		// With no server, the activity stays open and shows the connection failure in the notice
		// view instead of a page.
		await(() -> ((TextView) DallanexActivity.noticeView).getText().toString().contains("无法连接支付服务器"));
		assertFalse(a.isFinishing());
		assertEquals(null, a.currentPage());
	}

	@Test
	public void amountIsShownInYuan() throws Exception {
		DallanexActivity a = open(false);
		// Each pair is fen in and yuan out: 12345 gives 123.45元, 1200 gives 12元 with no decimals,
		// and 5 and 50 keep two decimals as 0.05元 and 0.50元.
		String[][] cases = {{"12345", "123.45元"}, {"1200", "12元"}, {"5", "0.05元"}, {"50", "0.50元"}};
		for (String[] c : cases) {
			// orderInfo is replaced directly, so formatting is checked without any server reply.
			a.orderInfo = new OrderInfo("m", "d", c[0], "t", "o", new ArrayList<BankCategory>());
			View table = new HelpPageView(a, a.container, 480).createMerchantInfo();
			assertTrue(c[0], texts(table, new ArrayList<String>()).contains(c[1]));
		}
	}

	@Test
	public void backGoesThroughPageHistoryAndLeavesAtTheFirstPage() throws Exception {
		DallanexActivity a = open(true);
		await(() -> a.currentPage() != null);
		View first = a.currentPage();
		DallanexActivity.helpButton.performClick();
		View help = a.currentPage();
		assertTrue(help instanceof HelpPageView);
		// While help is shown its own button is hidden; returning to the first page must show it
		// and the footer again.
		assertEquals(View.GONE, DallanexActivity.helpButton.getVisibility());
		// The first help row has id baseId. It is driven with a raw touch down and up at (1,1)
		// rather than performClick.
		View row = a.container.findViewById(((HelpPageView) help).baseId);
		long t = System.currentTimeMillis();
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(a.currentPage() instanceof DetailPageView);
		// Two earlier pages, the first page and help, are expected in the history under the detail
		// page.
		assertEquals(2, DallanexActivity.pageHistory.size());

		// The system back key and the title bar's back button each pop one page. Each restored
		// page must again be the container's view with id 2.
		pressBack(a);
		assertSame(help, a.currentPage());
		assertSame(help, a.container.findViewById(2));
		DallanexActivity.backButton.performClick();
		assertSame(first, a.currentPage());
		assertSame(first, a.container.findViewById(2));
		assertEquals(View.VISIBLE, DallanexActivity.helpButton.getVisibility());
		assertEquals(View.VISIBLE, DallanexActivity.footerView.getVisibility());
		// The first page's own help link opens a detail page directly, and back from it returns to
		// the first page without passing through help.
		PageTestSupport.find(first, "如何查看各项信息?").performClick();
		assertTrue(a.currentPage() instanceof DetailPageView);
		DallanexActivity.backButton.performClick();
		assertSame(first, a.currentPage());
		assertFalse(a.isFinishing());
		// Back on the first page, with nothing left in the history, finishes the activity.
		pressBack(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void smsCodeRequestAndCheckReachTheServerAndAnswerTheCallback() throws Exception {
		DallanexActivity a = open(true);
		await(() -> a.currentPage() != null);
		final List<PaymentResult> answers = new ArrayList<PaymentResult>();
		// The callback only records answers, so each step can be awaited by counting them.
		SmsPaymentController sms = new SmsPaymentController(a, new PaymentCallback() {
			public void cancelProgress() {
			}

			public void onPaymentResult(PaymentResult result) {
				answers.add(result);
			}
		});
		sms.requestSmsCode(a.orderInfo.getOrderId(), a.mobile);
		await(() -> answers.size() == 1);
		sms.verifySmsCode(a.orderInfo.getOrderId(), "123456", a.mobile);
		await(() -> answers.size() == 2);

		// The code request answers with id 513 and an accepted message. The check of 123456
		// answers with id 514 and a message containing 9002.
		assertEquals(513, answers.get(0).requestId);
		assertTrue(((String) answers.get(0).data).contains("验证码请求已受理"));
		assertEquals(514, answers.get(1).requestId);
		assertTrue(((String) answers.get(1).data).contains("9002"));
		// The three requests arrive in order: 101004 from start-up, 101002 for the code request
		// and 100008 for the check. Each must carry an rpid starting with A and a non-empty
		// secretData.
		String[] funCodes = {"101004", "101002", "100008"};
		assertEquals(3, server.requests.size());
		for (int i = 0; i < 3; i++) {
			Map<String, String> form = server.requests.get(i);
			assertEquals(funCodes[i], form.get("funCode"));
			assertTrue(form.get("rpid").startsWith("A"));
			assertFalse(form.get("secretData").isEmpty());
		}

		// A what 1 reply that carries no answer closes the controller's dialog too.
		sms.requestSmsCode(a.orderInfo.getOrderId(), a.mobile);
		// requestSmsCode shows its progress dialog at once, before any reply arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		new PaymentHandler(sms).handleMessage(Message.obtain(null, 1, null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
