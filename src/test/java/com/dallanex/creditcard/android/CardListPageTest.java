/*
 * Drives the card list from the first payment page. It opens the list through the "换张卡>" link and
 * checks that both saved cards and the order's banks appear. It then picks a saved card and later
 * a bank, and checks which page each one opens and how back returns through the pages. Activity
 * setup and the find/texts helpers come from PageTestSupport, and tearDown calls its stop after
 * each test.
 */
package com.dallanex.creditcard.android;

import static com.dallanex.creditcard.android.PageTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "换张卡>": the saved cards and the order's banks, each opening its payment page. */
@RunWith(RobolectricTestRunner.class)
public class CardListPageTest {
	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void changeCardListsCardsAndBanksAndOpensTheChosenPage() throws Exception {
		DallanexActivity a = open(null);
		View first = a.currentPage();
		find(first, "换张卡>").performClick();
		CardListPageView list = (CardListPageView) a.currentPage();
		// Every shown page is expected to be the container's view with id 2, including the list
		// and the page opened from it.
		assertSame(list, a.container.findViewById(2));
		List<String> rows = texts(list);
		for (String row : new String[] {"招商银行 尾号8866", "工商银行 尾号1234", "招商银行信用卡", "建设银行信用卡", "工商银行借记卡"}) {
			assertTrue(row, rows.contains(row));
		}

		find(list, "工商银行 尾号1234").performClick();
		assertEquals("1234", a.selectedCard.getCardTail());
		assertTrue(texts(a.currentPage()).contains("**** **** **** 1234"));
		assertSame(a.currentPage(), a.container.findViewById(2));

		// Two back presses must unwind to the list and then to the first page without finishing
		// the activity, so the history holds both pages.
		DallanexActivity.backButton.performClick();
		assertSame(list, a.currentPage());
		DallanexActivity.backButton.performClick();
		assertSame(first, a.currentPage());
		assertFalse(a.isFinishing());
		find(first, "换张卡>").performClick();
		list = (CardListPageView) a.currentPage();
		find(list, "工商银行借记卡").performClick();
		CardInputView page = (CardInputView) a.currentPage();
		assertEquals("ICBC", page.supportBankInfo.getBankId());
		assertTrue(texts(page).contains("工商银行借记卡卡号:"));
		// The debit-card bank's page is expected to build card number and password fields but no
		// CVV field.
		assertTrue(page.bankCardField != null && page.passwordField != null && page.cvvField == null);
	}
}
