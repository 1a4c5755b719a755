/*
 * Exercises the card-entry page for a new card. Each submit shows a toast for the first field that
 * is still wrong, in this order: card number, expiry, security code, name, ID number, password.
 * enterCard types a number, leaves the field so the card check can run against the server, and
 * returns the resource name of the icon that is then shown. requests counts the server's calls by
 * funCode. The first test fills in every field and checks what the pay request holds and what the
 * result page shows. The second test checks the icons for other banks and card types, and how a
 * later check result clears validity.
 */
package com.dallanex.creditcard.android;

import static com.dallanex.creditcard.android.PageTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new card's page; the server's card check always names bank CMB, card type 1. */
@RunWith(RobolectricTestRunner.class)
public class NewCardPageTest {
	@After
	public void tearDown() {
		stop();
	}

	private static String submit(CardInputView page) {
		// The latest toast is returned, so a click that raises no toast returns the previous
		// message.
		page.submitButton.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the number digit by digit, leaves the field and waits for the card check's icon. */
	private static String enterCard(CardInputView page, String digits) throws Exception {
		page.bankCardField.requestFocus();
		// Digits go in one append at a time, as typing would add them; the field later has to show
		// them grouped in fours with spaces.
		for (char c : digits.toCharArray()) {
			page.bankCardField.append(String.valueOf(c));
		}
		page.focusField.requestFocus();
		// await polls up to 250 times, 20 ms apart, for the view with this id to become visible,
		// and fails the test if it never does. Its background resource is then read as the icon.
		await(() -> page.findViewById(196610).getVisibility() == View.VISIBLE);
		int id = shadowOf(page.findViewById(196610).getBackground()).getCreatedFromResId();
		return page.getResources().getResourceEntryName(id);
	}

	@Test
	public void newCardChecksFieldsAndPaysWithEncryptedNumberAndPassword() throws Exception {
		DallanexActivity a = open("new-card");
		CardInputView page = (CardInputView) a.currentPage();
		assertEquals("请输入正确的银行卡号", submit(page));
		assertEquals("ump_icon_right", enterCard(page, "6225880212345678"));
		assertEquals("6225 8802 1234 5678", page.bankCardField.getText().toString());
		// Exactly one card check with funCode 100009 reaches the server for the whole typed
		// number, not one per digit.
		assertEquals(1, requests("100009"));
		assertEquals("请选择有效期", submit(page));

		tap(page.expiryField);
		// Confirms the picker at its initial values by tapping the dialog's view with id 6997. The
		// expiry is then checked only for its MM/YY shape.
		tap(((ExpiryDatePickerDialog) ShadowDialog.getLatestDialog()).findViewById(6997));
		assertTrue(page.expiryField.getText().toString().matches("\\d\\d/\\d\\d"));
		assertEquals("请输入正确的信用卡安全码", submit(page));
		tap(page.cvvField);
		press(keyboard(), "7", "0", "1");
		assertEquals("请输入姓名", submit(page));
		page.nameField.setText("张三");
		// A 16-character ID is refused. The 18-character one ending in a lower-case x passes, and
		// the request shows it upper-cased.
		page.idCardField.setText("1101051949123100");
		assertEquals("请输入正确的身份证号码", submit(page));
		page.idCardField.setText("11010519491231002x");
		assertEquals("请输入正确的密码", submit(page));
		tap(page.passwordField);
		press(keyboard(), "2", "4", "6", "8", "0", "9");
		assertEquals("******", page.passwordField.getText().toString());

		// Submit is clicked and then tapped, yet only one pay request (funCode 102001) may reach
		// the server, so a second press while the first is pending must not send again.
		page.submitButton.performClick();
		tap(page.submitButton);
		String sent = page.payRequest.toString();
		// The request carries only the last four card digits, the security code and the
		// upper-cased ID. It must not hold the full number, the plain password, or an empty
		// password or cardNo field.
		assertTrue(sent.contains("cardTail=5678&") && sent.contains("cvv=701&") && sent.contains("idNumber=11010519491231002X&"));
		assertFalse(sent.contains("6225880212345678") || sent.contains("246809") || sent.contains("password=&") || sent.contains("cardNo=&"));
		await(() -> a.currentPage() instanceof ResultPageView);
		List<String> shown = texts(a.currentPage());
		assertTrue(shown.contains("9001") && shown.contains("支付未完成：测试服务不受理付款"));
		assertEquals(1, requests("102001"));
	}

	@Test
	public void cardCheckMarksOtherBanksOfTheGroupAndOtherCardTypes() throws Exception {
		DallanexActivity a = open(null);
		find(a.currentPage(), "换张卡>").performClick();
		View list = a.currentPage();
		find(list, "建设银行信用卡").performClick();
		CardInputView ccb = (CardInputView) a.currentPage();
		// This card gets ump_icon_help_11 from the check, while bankCardValid still stays true.
		assertEquals("ump_icon_help_11", enterCard(ccb, "6227001234567890"));
		assertTrue(ccb.bankCardValid);
		// A result of type 3 naming binBankId CCB is passed directly into onPaymentResult, and it
		// clears bankCardValid.
		ccb.onPaymentResult(new PaymentResult(3, "{\"retCode\":\"0000\",\"binBankId\":\"CCB\"}"));
		assertFalse(ccb.bankCardValid);

		// Back returns to the same list view held in list, so its rows can be clicked again.
		DallanexActivity.backButton.performClick();
		find(list, "工商银行借记卡").performClick();
		CardInputView icbc = (CardInputView) a.currentPage();
		// For the debit card page the check gives ump_icon_wrong, and submit then refuses the
		// number.
		assertEquals("ump_icon_wrong", enterCard(icbc, "6222021234567890"));
		assertEquals("请输入正确的银行卡号", submit(icbc));
	}
}
