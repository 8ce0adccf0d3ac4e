/*
 * Searches from the main screen and the results screen and checks the listed rows, the messages,
 * paging and saving. search() ticks one condition box, types a key and taps search, with settle()
 * after typing and after the tap; the results screen is then taken with next(). row() and rows()
 * read the list through its adapter and leave out the see-more footer. The paging tests also read
 * the results screen's private currentPage. They can also swap CokeServiceFactory's static
 * instance so the catalogue can't be reached.
 */
package com.evnenor.easylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evnenor.easylibrary.activity.ELApplication;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.easylibrary.activity.SearchResultActivity;
import com.evnenor.net.api.CokeServiceFactory;
import com.evnenor.net.api.IPlatCokeService;
import com.evnenor.net.impl.PlatCokeServiceAgent;
import com.evnenor.utils.DLog;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.ELProperties;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;


/** Jobs 2, 3 and 5 to 8: searching from the main screen and the results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest extends AppTestSupport {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = startMain();
	}

	private void search(int conditionId, String key) throws Exception {
		// The condition box is ticked before typing, so the search runs with that condition.
		main.findViewById(conditionId).performClick();
		((AutoCompleteTextView) main.findViewById(R.id.et_search_key)).setText(key);
		settle();
		main.findViewById(R.id.ibtn_search).performClick();
		settle();
	}

	/**
	 * Joins a result row's name, author, call number, rank and library with '|', matching the
	 * expected strings below.
	 */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.tv_bookName_result) + "|" + text(row, R.id.tv_bookEditor_result) + "|"
				+ text(row, R.id.tv_bookCode_result) + "|" + text(row, R.id.tv_bookRank_result) + "|"
				+ text(row, R.id.tv_libName_result);
	}

	static int rows(SearchResultActivity results) {
		ListView list = results.findViewById(R.id.lv_booksResult);
		// The adapter counts footer views too: 20 books plus the see-more footer give 21, so 20 is
		// returned.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void searchByTickedConditionListsMatchingBooks() throws Exception {
		search(R.id.condition_author, "余华");
		SearchResultActivity results = next(main, SearchResultActivity.class);

		ListView list = results.findViewById(R.id.lv_booksResult);
		assertEquals(1, rows(results));
		// job 5: name, author, code, rank and the library name from the lookup tables
		assertEquals("活着|作者：余华|索书号：I247.57/8|9.4|馆藏馆：广州图书馆", row(list, 0));
		// the answer is kept in the search cache, in a file named from the request
		String[] cached = new java.io.File(ELGlobals.getJsonRoot()).list();
		// Exactly one file is expected, so the cache holds only this one search's answer.
		assertEquals(1, cached.length);
		assertTrue(cached[0], cached[0].startsWith("_GetSearchBooksResult.ashx_"));
	}

	@Test
	public void conditionBoxesActAsOneRadioGroup() throws Exception {
		// Tapping the ticked box again leaves it ticked, and the name box stays unticked.
		main.findViewById(R.id.condition_press).performClick();
		main.findViewById(R.id.condition_press).performClick();
		android.widget.CheckBox press = main.findViewById(R.id.condition_press);
		android.widget.CheckBox name = main.findViewById(R.id.condition_bookName);
		assertTrue(press.isChecked());
		assertTrue(!name.isChecked());
		search(R.id.condition_press, "作家出版社");
		assertEquals("活着|作者：余华|索书号：I247.57/8|9.4|馆藏馆：广州图书馆",
				row((ListView) next(main, SearchResultActivity.class).findViewById(R.id.lv_booksResult), 0));
	}

	@Test
	public void emptyKeyAndServerErrorShowMessagesAndOpenNothing() throws Exception {
		// A key made only of spaces counts as empty.
		search(R.id.condition_bookName, "  ");
		assertEquals("请输入搜索关键字", toast());
		search(R.id.condition_bookName, "没有这本书");
		assertEquals("没有找到相关图书", toast());
		// Neither search opened a results screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void keyboardSearchUsesTheStoredType() throws Exception {
		// stored as the results screen's spinner stores it: 2 is the author, whom no name matches
		ELProperties.getInstance().put(MainActivity.KEY_SEARCH_TYPE, "2");
		AutoCompleteTextView field = main.findViewById(R.id.et_search_key);
		field.setText("罗贯中");
		settle();
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		SearchResultActivity results = next(main, SearchResultActivity.class);
		assertEquals(1, rows(results));
		assertTrue(row((ListView) results.findViewById(R.id.lv_booksResult), 0).startsWith("三国演义|"));
	}

	@Test
	public void seeMoreAppendsTheNextPageAndStepsBackOnError() throws Exception {
		search(R.id.condition_bookName, "丛书");
		SearchResultActivity results = next(main, SearchResultActivity.class);
		// A 丛书 search fills the first page with 20 rows.
		assertEquals(20, rows(results));

		// Position 20, just after the 20 book rows, is the see-more footer, returned as a view to
		// click.
		View more = ((ListView) results.findViewById(R.id.lv_booksResult)).getAdapter()
				.getView(20, null, null);
		more.performClick();
		settle();
		// The second page adds 2 rows and the page counter moves to 2; the next try finds no more,
		// so a toast shows and both values stay.
		assertEquals(22, rows(results));
		assertEquals(2, currentPage(results));

		more.performClick();
		settle();
		assertEquals("没有更多图书了", toast());
		assertEquals(22, rows(results));
		assertEquals(2, currentPage(results));
	}

	@Test
	public void seeMoreWorksAgainAfterAnEmptyKeyACancelAndANetworkError() throws Exception {
		search(R.id.condition_bookName, "丛书");
		SearchResultActivity results = next(main, SearchResultActivity.class);
		View more = ((ListView) results.findViewById(R.id.lv_booksResult)).getAdapter().getView(20, null, null);
		AutoCompleteTextView field = results.findViewById(R.id.et_search_key);
		// A search tap with an empty key followed by see more reports the empty key; the search
		// below with 丛书 then refills the list before the next steps.
		field.setText("");
		settle();
		results.findViewById(R.id.ibtn_search).performClick();
		more.performClick();
		settle();
		assertEquals("请输入搜索关键字", toast());
		field.setText("丛书");
		settle();
		results.findViewById(R.id.ibtn_search).performClick();
		settle();

		// cancelled while it waits for the serial worker
		CountDownLatch busy = new CountDownLatch(1);
		// A task held on the latch occupies the serial worker, so the see-more request waits
		// behind it and can be cancelled before it runs; countDown then frees the worker.
		ELApplication.getInstance().getSerialExecutor().execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		more.performClick();
		cancelIndicator(results);
		settle();
		busy.countDown();

		// the catalogue can't be reached
		int closedPort = closedPort();
		CokeServiceFactory factory = CokeServiceFactory.get();
		// The agent's HTTP client is sent through a proxy at a closed local port, so the request
		// can't connect; the finally puts the original factory back even if the step throws.
		setStatic(CokeServiceFactory.class, "cokeServiceFactory", new CokeServiceFactory() {
			@Override
			public IPlatCokeService createPlatCokeService() {
				return new PlatCokeServiceAgent() {
					{
						// The initializer block runs after the agent's own construction, then sets
						// the proxy on that agent's client.
						mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", closedPort));
					}
				};
			}
		});
		try {
			more.performClick();
			settle();
		} finally {
			setStatic(CokeServiceFactory.class, "cokeServiceFactory", factory);
		}
		assertEquals("网络连接失败，请检查网络", toast());
		// The failed page leaves the 20 rows unchanged.
		assertEquals(20, rows(results));

		// After the cancelled and the failed attempts, see more still loads page 2, giving 22
		// rows, so neither attempt moved the counter.
		more.performClick();
		settle();
		assertEquals(22, rows(results));
		assertEquals(2, currentPage(results));
	}

	private static boolean reported(String message) {
		// True when any DLog line has exactly this message.
		return ShadowLog.getLogsForTag(DLog.TAG).stream().anyMatch(log -> log.msg.equals(message));
	}

	private static int currentPage(SearchResultActivity results) throws Exception {
		// The results screen's private currentPage is read by reflection.
		Field field = SearchResultActivity.class.getDeclaredField("currentPage");
		field.setAccessible(true);
		return field.getInt(results);
	}

	@Test
	public void searchBarSearchesWithTheSpinnersTypeAndReplacesTheList() throws Exception {
		search(R.id.condition_bookName, "丛书");
		SearchResultActivity results = next(main, SearchResultActivity.class);
		((Spinner) results.findViewById(R.id.spinner_search_type)).setSelection(2);
		settle();
		((AutoCompleteTextView) results.findViewById(R.id.et_search_key)).setText("罗贯中");
		settle();
		results.findViewById(R.id.ibtn_search).performClick();
		settle();
		assertEquals(1, rows(results));
		assertTrue(row((ListView) results.findViewById(R.id.lv_booksResult), 0).startsWith("三国演义|"));
	}

	@Test
	public void addButtonSavesOnceAndCountsAndReportsIt() throws Exception {
		search(R.id.condition_bookName, "西游记");
		SearchResultActivity results = next(main, SearchResultActivity.class);
		ListView list = results.findViewById(R.id.lv_booksResult);
		View add = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_addBook_collect);

		// The first tap saves the book and sets the header count to 1; the second only reports it
		// as already saved, and the count stays 1.
		add.performClick();
		settle();
		assertEquals("收藏成功", toast());
		assertEquals("1", text(results, R.id.tv_head_right));
		add.performClick();
		settle();
		assertEquals("该书已收藏", toast());
		assertEquals("1", text(results, R.id.tv_head_right));
		// the library server was told, from the worker thread
		for (int i = 0; i < 50 && !reported("CollectBook 4: 200"); i++) {
			Thread.sleep(100);
		}
		assertTrue(reported("CollectBook 4: 200"));
	}
}
