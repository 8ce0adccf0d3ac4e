/*
 * Checks the app's local work: search history offered as suggestions, the collection list with its
 * delete mode, the main screen's menu popup, and sharing and downloading from the main screen.
 * Each test starts from a main screen built in setUp. The controller is kept so the screen's
 * lifecycle can be driven later. Collection rows are written straight through CollectDAO, and the
 * screens that taps open are taken with next().
 */
package com.evnenor.easylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evnenor.db.CollectDAO;
import com.evnenor.easylibrary.activity.CollectionActivity;
import com.evnenor.easylibrary.activity.DownloadActivity;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.easylibrary.activity.MenuActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 16, 17 and 19 to 22: what the app does on the device alone or with a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest extends AppTestSupport {
	/**
	 * Kept so a test can pause, stop and restart the main screen and see what it reloads.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ensureServer();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		settle();
	}

	/**
	 * Types into the main search box, lets the lookup finish, and returns the adapter's
	 * suggestions in order; the field must have an adapter by then.
	 */
	private String[] suggestions(String typed) throws Exception {
		AutoCompleteTextView field = main.findViewById(R.id.et_search_key);
		field.setText(typed);
		settle();
		ListAdapter adapter = field.getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) adapter.getItem(i);
		}
		return items;
	}

	@Test
	public void searchesAreRecordedAndOfferedByPrefixShortestFirst() throws Exception {
		// 红楼 is searched twice, so the expected lists also show that a repeated key is offered
		// once.
		for (String key : new String[] { "红楼梦", "红楼", "三国", "红楼" }) {
			((AutoCompleteTextView) main.findViewById(R.id.et_search_key)).setText(key);
			// the lookup that typing starts closes the shared database when it ends: let it end
			settle();
			main.findViewById(R.id.ibtn_search).performClick();
			settle();
		}
		// The prefix 红 matches both keys, shortest first; in the next call the leading space
		// doesn't stop the match.
		assertArrayEquals(new String[] { "红楼", "红楼梦" }, suggestions("红"));
		assertArrayEquals(new String[] { "红楼梦" }, suggestions(" 红楼梦"));
		assertArrayEquals(new String[] { "三国" }, suggestions("三"));
	}

	private static String name(ListView list, int position) {
		// Reads the book name from a row that the adapter builds anew.
		return text(list.getAdapter().getView(position, null, list), R.id.tv_collect_bookName);
	}

	@Test
	public void collectionListsNewestFirstAndDeletesTickedRows() throws Exception {
		CollectDAO dao = CollectDAO.getInstance();
		// The last argument sets the order, highest first: 3000, 2000 and 1000 give 活着, 三国演义, 红楼梦.
		dao.addOrUpdateBookCollect(1, "红楼梦", "曹雪芹", "曹雪芹", "9.6", "I242.47/1", "", "GZ", "广州图书馆", 1000);
		dao.addOrUpdateBookCollect(8, "活着", "余华", "余华", "9.4", "I247.57/8", "", "GZ", "广州图书馆", 3000);
		dao.addOrUpdateBookCollect(2, "三国演义", "罗贯中", "罗贯中", "9.2", "I242.43/2", "", "GZ", "广州图书馆", 2000);
		main.findViewById(R.id.ll_head_right).performClick();
		CollectionActivity collection = next(main, CollectionActivity.class);
		ListView list = collection.findViewById(R.id.lv_collect);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("活着", name(list, 0));
		assertEquals("三国演义", name(list, 1));
		assertEquals("红楼梦", name(list, 2));

		// The edit tap switches the list to delete mode, relabelling the header button and showing
		// the delete bar.
		collection.findViewById(R.id.tv_head_edit).performClick();
		assertEquals("完成", text(collection, R.id.tv_head_edit));
		assertEquals(View.VISIBLE, collection.findViewById(R.id.rl_delete).getVisibility());
		// Deleting with nothing ticked only shows a toast and keeps all three rows.
		collection.findViewById(R.id.btn_one_key_delete).performClick();
		settle();
		assertEquals("请先勾选要删除的图书", toast());
		assertEquals(3, list.getAdapter().getCount());

		// Ticks row 1, 三国演义, through the check box of a row view built by the adapter; after the
		// delete, 红楼梦 moves up to position 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.cb_del_collect).performClick();
		collection.findViewById(R.id.btn_one_key_delete).performClick();
		settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("红楼梦", name(list, 1));

		// The main screen is cycled back to the front, and its header count then shows the two
		// books left.
		controller.pause().stop().restart().start().resume();
		assertEquals("2", text(main, R.id.tv_head_right));
	}

	@Test
	public void menuPopupOpensGuidesChecksUpdateAndAsksFeedback() throws Exception {
		// The menu opens one popup, and the same popup's entries are tapped while the guide
		// screens open over main.
		main.findViewById(R.id.btn_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_borrowBook).performClick();
		MenuActivity borrow = next(main, MenuActivity.class);
		assertEquals("借阅流程", text(borrow, R.id.tv_head_title));
		assertEquals("http://library-app.example/wap/jslcApp.htm",
				shadowOf((android.webkit.WebView) borrow.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		popup.getContentView().findViewById(R.id.tv_card).performClick();
		MenuActivity card = next(main, MenuActivity.class);
		assertEquals("办证流程", text(card, R.id.tv_head_title));
		assertEquals("http://library-app.example/wap/bzlcApp.htm",
				shadowOf((android.webkit.WebView) card.findViewById(R.id.wv_webview)).getLastLoadedUrl());

		// the start's own update check showed this toast already: only the tap's one counts
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.tv_update).performClick();
		settle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("已是最新版本", toast());
		popup.getContentView().findViewById(R.id.tv_feedback).performClick();
		// The feedback tap is detected by the one line it logs under FeedbackAgent.TAG.
		assertEquals(1, ShadowLog.getLogsForTag(FeedbackAgent.TAG).size());
	}

	@Test
	public void shareAndDownloadFromTheMainScreen() throws Exception {
		// a result that comes before any share goes to nothing
		shadowOf(main).callOnActivityResult(64132, android.app.Activity.RESULT_OK, null);
		main.findViewById(R.id.bt_share).performClick();
		// The share tap starts a chooser, and its wrapped ACTION_SEND intent carries the text and
		// the image bytes.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("阅阅图书馆全面上线啦，便捷查书，一键导航！", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(share.getByteArrayExtra(UMSocialService.EXTRA_IMAGE));

		main.findViewById(R.id.bt_download).performClick();
		// The download button opens its own screen, checked by its title.
		DownloadActivity download = next(main, DownloadActivity.class);
		assertEquals("下载客户端", text(download, R.id.tv_head_title));
	}
}
