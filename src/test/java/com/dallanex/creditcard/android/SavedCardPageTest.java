/*
 * Tests the saved-card payment page: the message each press of pay reports, how the expiry picker
 * and the pop-up keyboards fill the fields, and that a fully filled form sends one pay request and
 * shows the server's answer on the result page. pickExpiry sets the wheels directly and then calls
 * their change listener by hand, so the dialog sees the new values before it is confirmed.
 */
package com.dallanex.creditcard.android;

import static com.dallanex.creditcard.android.PageTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying with a saved card: the server's payTypes are "03,02,06,07". */
@RunWith(RobolectricTestRunner.class)
public class SavedCardPageTest {
	@After
	public void tearDown() {
		stop();
	}

	private static String submit(CardPaymentPage page) {
		// The latest toast is returned, so a press that raises no toast returns the previous
		// message.
		page.payButton.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the month and the year offset on the open expiry picker and confirms. */
	static void pickExpiry(int month, int yearOffset) {
		ExpiryDatePickerDialog picker = (ExpiryDatePickerDialog) ShadowDialog.getLatestDialog();
		// The wheels must start at month 1 and the current year. month - 1 and yearOffset are
		// therefore indexes from those starts: pickExpiry(8, 2) picks August, two years after this
		// one.
		assertEquals("1", picker.monthWheel.getDisplayedValues()[0]);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), picker.yearWheel.getDisplayedValues()[0]);
		for (WheelView wheel : new WheelView[] {picker.monthWheel, picker.yearWheel}) {
			// old is read before setValue so the listener receives the real previous index.
			int old = wheel.getCurrentItem();
			int now = wheel == picker.monthWheel ? month - 1 : yearOffset;
			wheel.setValue(now);
			shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, now);
		}
		// The dialog's view with id 6997 confirms the choice, and the dialog must then close.
		tap(picker.findViewById(6997));
		assertFalse(picker.isShowing());
	}

	@Test
	public void fieldsKeyboardsPickerAndEachCheck() throws Exception {
		DallanexActivity a = open(null);
		CardPaymentPage page = (CardPaymentPage) a.currentPage();
		// This order's page has no name field.
		assertNull(page.nameInput);
		assertEquals("请选择有效期", submit(page));

		tap(page.expiryInput);
		pickExpiry(8, 2);
		// With month 8 and two years on, the field shows 08 followed by the last two digits of
		// that year.
		String yy = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2).substring(2);
		assertEquals("08/" + yy, page.expiryInput.getText().toString());
		assertEquals("请输入正确的信用卡安全码", submit(page));

		tap(page.passwordInput);
		PopupWindow keys = keyboard();
		assertTrue(keys.isShowing());
		press(keys, "1", "3", "5");
		assertEquals("***", page.passwordInput.getText().toString());
		assertEquals("135", page.passwordInput.getTag());
		tap(page.cvvInput);
		// Tapping another field closes the open keyboard, and keyboard() then returns the one just
		// opened for the security code.
		assertFalse(keys.isShowing());
		keys = keyboard();
		press(keys, "4", "5", "6");
		assertEquals("***", page.cvvInput.getText().toString());
		assertEquals("456", page.cvvInput.getTag());
		// The security-code keyboard closes by itself after the third digit, without a finish
		// press.
		assertFalse(keys.isShowing());
		assertEquals("请输入正确的身份证号码后六位", submit(page));

		page.idTailInput.setText("12345");
		// Five characters fail the ID-tail check; six with a trailing X pass it.
		assertEquals("请输入正确的身份证号码后六位", submit(page));
		page.idTailInput.setText("12345X");
		assertEquals("请输入正确的密码", submit(page));
		// All of these refusals are made locally: no pay request with funCode 102001 reaches the
		// server.
		assertEquals(0, requests("102001"));
	}

	@Test
	public void idTailOpensTheNumberKeyboard() throws Exception {
		CardPaymentPage page = (CardPaymentPage) open(null).currentPage();
		tap(page.idTailInput);
		assertNotNull(page.idTailKeyboard);
		// A key found by an empty label or tag leaves the text as the two typed digits, which this
		// field shows as they are, not as stars.
		press(keyboard(), "1", "2", "");
		assertEquals("12", page.idTailInput.getText().toString());
	}

	@Test
	public void allGoodSendsThePayOnceAndShowsTheServersAnswer() throws Exception {
		DallanexActivity a = open(null);
		CardPaymentPage page = (CardPaymentPage) a.currentPage();
		tap(page.expiryInput);
		pickExpiry(12, 1);
		tap(page.cvvInput);
		press(keyboard(), "7", "2");
		// Opening the field again starts it fresh: after 7, 2 and then 1, 2, 3 the tag is 123. The
		// password works the same way, ending with six stars.
		tap(page.cvvInput);
		press(keyboard(), "1", "2", "3");
		assertEquals("123", page.cvvInput.getTag());
		page.idTailInput.setText("12345X");
		tap(page.passwordInput);
		press(keyboard(), "1", "2", "3", "4");
		tap(page.passwordInput);
		press(keyboard(), "1", "3", "5", "7", "9", "0");
		assertEquals("******", page.passwordInput.getText().toString());

		// A click and then a tap, yet the final count of pay requests must be one.
		page.payButton.performClick();
		tap(page.payButton);
		await(() -> a.currentPage() instanceof ResultPageView);
		List<String> shown = texts(a.currentPage());
		assertTrue(shown.contains("支付未成功"));
		assertTrue(shown.contains("9001"));
		assertTrue(shown.contains("支付未完成：测试服务不受理付款"));
		// The shared footer is hidden on the result page.
		assertEquals(View.GONE, DallanexActivity.footerView.getVisibility());
		assertEquals(1, requests("102001"));
	}
}
