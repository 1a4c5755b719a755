/*
 * Checks the pop-up keyboards. The first test uses the new card's password keyboard: its first ten
 * key labels must be the digits 0 to 9, once each and in any order, and the field's stars and
 * digit tag must stay in step through backspace, clear and finish. The second test uses the saved
 * card's security code and ID-tail keyboards, and every digit key must have a width above zero.
 */
package com.dallanex.creditcard.android;

import static com.dallanex.creditcard.android.PageTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The random and number keyboards' keys. */
@RunWith(RobolectricTestRunner.class)
public class PaymentKeyboardTest {
	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void digitsOnceEachAndBackspaceClearFinishKeepTextAndTagInStep() throws Exception {
		CardInputView page = (CardInputView) open("new-card").currentPage();
		tap(page.passwordField);
		PopupWindow keys = keyboard();
		List<String> labels = texts(keys.getContentView());
		// Only the first ten labels are taken as the digit keys; sorting them removes the random
		// order before the comparison.
		List<String> digits = new ArrayList<String>(labels.subList(0, 10));
		digits.sort(null);
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", digits.toString());

		press(keys, "3", "1", "4", "backspace");
		assertEquals("**", page.passwordField.getText().toString());
		// The tag holds the typed digits and the text shows one star for each. After 3, 1, 4 and
		// backspace these are 31 and two stars.
		assertEquals("31", page.passwordField.getTag());
		press(keys, "clear", "9");
		assertEquals("*", page.passwordField.getText().toString());
		assertEquals("9", page.passwordField.getTag());
		assertTrue(keys.isShowing());
		// clear leaves the popup showing; only finish closes it.
		press(keys, "finish");
		assertFalse(keys.isShowing());
	}

	@Test
	public void everyDigitKeyOfBothKeyboardsKeepsItsWidthAtTheDefaultScreen() throws Exception {
		CardPaymentPage page = (CardPaymentPage) open(null).currentPage();
		for (View field : new View[] {page.cvvInput, page.idTailInput}) {
			tap(field);
			View keys = keyboard().getContentView();
			for (int d = 0; d < 10; d++) {
				// The width is read after the tap has shown and laid out the popup, and it must be
				// greater than zero for every digit.
				assertTrue("key " + d, find(keys, String.valueOf(d)).getWidth() > 0);
			}
		}
	}
}
