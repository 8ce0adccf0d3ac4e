/*
 * Drives the app from the main screen's search box to the first result's detail screen, then
 * checks what that screen shows and what its buttons do. openDetail types a title, taps search,
 * taps the first result row and returns the detail screen that opened; MapAndCollectionTest reuses
 * it. settle() follows each step so the work a tap starts has ended before the next step reads the
 * screen. Each title leads to a different book, so the asserted texts, cover and holdings depend
 * on the title passed in.
 */
package com.evnenor.easylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evnenor.easylibrary.activity.BookDetailActivity;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.easylibrary.activity.SearchResultActivity;
import com.evnenor.utils.ELDir;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Jobs 9 to 14: a book's detail screen, reached from a search result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailTest extends AppTestSupport {

	/**
	 * Returns the detail screen of the first hit for the given title, taking each new screen with
	 * next() as it opens.
	 */
	static BookDetailActivity openDetail(String title) throws Exception {
		MainActivity main = startMain();
		((AutoCompleteTextView) main.findViewById(R.id.et_search_key)).setText(title);
		settle();
		main.findViewById(R.id.ibtn_search).performClick();
		settle();
		SearchResultActivity results = next(main, SearchResultActivity.class);
		ListView list = results.findViewById(R.id.lv_booksResult);
		// Row 0 is clicked with a view that the adapter builds, so the list needn't have laid out
		// its rows, and 0 is passed as the row's id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		settle();
		return next(results, BookDetailActivity.class);
	}

	/**
	 * Joins the five texts of a holdings row with '|', so one assertion checks a whole row in
	 * order: library, location, circulation type, shelf and state.
	 */
	static String holding(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.tv_libName) + "|" + text(row, R.id.tv_bookLocal) + "|" + text(row, R.id.tv_cycleType)
				+ "|" + text(row, R.id.tv_sheftNo) + "|" + text(row, R.id.tv_bookState);
	}

	@Test
	public void detailShowsFieldsRankCoverAndHoldings() throws Exception {
		BookDetailActivity detail = openDetail("红楼梦");

		assertEquals("红楼梦", text(detail, R.id.tv_bookName_detail));
		assertEquals("类型：中文图书", text(detail, R.id.tv_type_detail));
		assertEquals("索书号：I242.47/1", text(detail, R.id.tv_bookCode_detail));
		assertEquals("9.6", text(detail, R.id.tv_rank_detail));
		// The bar's rating of 4.8 is the 9.6 rank halved, checked to within 0.01.
		assertEquals(4.8f, ((RatingBar) detail.findViewById(R.id.rb_mark)).getRating(), 0.01f);
		// job 11: the cover came from the cover server, is cached, and the tap shows it large
		assertNotNull(detail.mBm_cover);
		assertTrue(new File(ELDir.getImageCache(), "_9787020002207.jpg").exists());
		// Tapping the cover opens a dialog; only the latest dialog created is checked for showing.
		detail.findViewById(R.id.iv_bookCover_detail).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// job 12: the OPAC's holdings, decoded through the lookup tables
		ListView holdings = detail.findViewById(R.id.lv_bookLocal);
		// Three holdings rows are listed; rows 0 and 2 are checked in full, and row 1 is only
		// counted.
		assertEquals(3, holdings.getAdapter().getCount());
		assertEquals("馆藏馆：广州图书馆|馆藏地点：中文图书借阅区（二楼）|流通类型：外借|架位号：北区3楼1001列A面02架02层|在架",
				holding(holdings, 0));
		assertEquals("馆藏馆：越秀区图书馆|馆藏地点：越秀馆借阅室|流通类型：外借|架位号：暂无|预约", holding(holdings, 2));
	}

	@Test
	public void missingValuesNoCoverAndNoHoldingsShowTheirTexts() throws Exception {
		BookDetailActivity detail = openDetail("广州史志");
		assertEquals("索书号：暂无", text(detail, R.id.tv_bookCode_detail));
		assertEquals("简介：暂无", text(detail, R.id.tv_bookDescription_detail));
		assertEquals("暂无评分", text(detail, R.id.tv_rank_detail));
		assertEquals("类型：古籍", text(detail, R.id.tv_type_detail));
		// the cover server's "no cover" image has the MD5 of book_default.jpg: the default shows
		assertNull(detail.mBm_cover);
		assertEquals(R.drawable.def,
				shadowOf(((ImageView) detail.findViewById(R.id.iv_bookCover_detail)).getDrawable()).getCreatedFromResId());

		// This book has no holdings, so the info text view is made visible with its message in
		// place of the rows.
		BookDetailActivity none = openDetail("史记");
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_libInfo).getVisibility());
		assertEquals("暂无馆藏信息", text(none, R.id.tv_libInfo));
	}

	@Test
	public void saveAndShareFromDetail() throws Exception {
		BookDetailActivity detail = openDetail("活着");
		detail.findViewById(R.id.iv_saveBook).performClick();
		settle();
		assertEquals("收藏成功", toast());
		// The header count reads 1 after the one save made in this test.
		assertEquals("1", text(detail, R.id.tv_head_right));

		detail.findViewById(R.id.iv_shareBook).performClick();
		// The share tap starts an activity whose Intent.EXTRA_INTENT holds the ACTION_SEND intent,
		// and the test reads that inner intent.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("我在阅阅图书馆发现了一本好书《活着》，索书号：I247.57/8，快去借阅吧！",
				share.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(share.getByteArrayExtra(UMSocialService.EXTRA_IMAGE));

		// The share text carries the call number only when the book has one; 广州史志 has none, so its
		// text lacks that part.
		BookDetailActivity noCode = openDetail("广州史志");
		noCode.findViewById(R.id.iv_shareBook).performClick();
		share = shadowOf(noCode).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在阅阅图书馆发现了一本好书《广州史志》，快去借阅吧！", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
