/*
 * Drives the help link on the saved-card order's payment page and the help centre of the new-card
 * order, and checks that each opens the page of the matching HelpContents item. PageTestSupport
 * starts the server and acts as the user, and tearDown stops that server after each test.
 */
package com.dallanex.creditcard.android;

import static com.dallanex.creditcard.android.PageTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help link of the payment page and the help centre. */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {
	@After
	public void tearDown() {
		// Clears the static server so the next test's open can start its own.
		stop();
	}

	private static void assertShowsItem(View page, int index) {
		// Only the page type and the first text under it are checked; that text must be the item's
		// title as stored.
		assertTrue(page instanceof DetailPageView);
		// The body is shown with full-width punctuation made half-width; the title as it is.
		assertEquals(HelpContents.items.get(index).getTitle(), texts(page).get(0));
	}

	@Test
	public void helpLinkOpensTheItemOnWhereTheFieldsAre() throws Exception {
		DallanexActivity a = open(null);
		find(a.currentPage(), "如何查看各项信息?").performClick();
		assertShowsItem(a.currentPage(), 1);
		assertTrue(texts(a.currentPage()).get(1).contains("安全码:卡片背面签名栏末尾的三位数字"));
		// The item's image is the last child of the page's first child. Its resource id is turned
		// back into an entry name and compared with the item's first image name.
		ViewGroup section = (ViewGroup) ((ViewGroup) a.currentPage()).getChildAt(0);
		ImageView image = (ImageView) section.getChildAt(section.getChildCount() - 1);
		int id = shadowOf(image.getDrawable()).getCreatedFromResId();
		assertEquals(HelpContents.items.get(1).getImages()[0], a.getResources().getResourceEntryName(id));
	}

	@Test
	public void helpCentreListsTheItemsAndEachRowOpensItsPage() throws Exception {
		DallanexActivity a = open("new-card");
		DallanexActivity.helpButton.performClick();
		HelpPageView help = (HelpPageView) a.currentPage();
		List<String> rows = texts(help);
		for (int i = 0; i < HelpContents.items.size(); i++) {
			assertTrue(rows.contains(HelpContents.items.get(i).getTitle()));
			// Row i is found by the id baseId + i, so the rows must be numbered in item order.
			tap(help.findViewById(help.baseId + i));
			assertShowsItem(a.currentPage(), i);
			// Back must return the same HelpPageView instance, because the later rows are looked
			// up in help.
			DallanexActivity.backButton.performClick();
			assertSame(help, a.currentPage());
		}
	}
}
