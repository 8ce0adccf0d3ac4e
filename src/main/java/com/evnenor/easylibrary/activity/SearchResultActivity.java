/*
 * Shows book search results and lets the user search again, load more pages, save a book to the
 * collection and open a book's details. Results arrive either in the intent extras or from a
 * search run here. Each network call is an AutoCancelServiceFramework task passed to autoCancel,
 * and all of them share one progress Indicator whose cancel action cancels the running task. A new
 * search replaces mData and resets currentPage to 1, while the footer's "see more" raises
 * currentPage and appends the next page to mData. Tapping a row runs two requests in turn, book
 * detail and then the libraries holding the book, gathering both in mBundle before
 * BookDetailActivity opens.
 */
package com.evnenor.easylibrary.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.db.CollectDAO;
import com.evnenor.db.LibDataDAO;
import com.evnenor.db.SearchRecordsDAO;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.ui.adapter.SearchResultAdapter;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.ELProperties;
import com.evnenor.utils.Indicator;
import com.evnenor.utils.ShowMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 搜索--结果页面
 * 
 */
public class SearchResultActivity extends BaseActivity {

	private ListView mListView = null;
	private ArrayList<BookInfo> mData = null;
	/**
	 * Shows the number of rows in the collection table; it is refreshed in onResume and after each
	 * save.
	 */
	TextView mTv_collectCount;
	/**
	 * Reused across row taps: each tap overwrites the detail and library-list entries before the
	 * next page is opened.
	 */
	Bundle mBundle = new Bundle();
	/**
	 * The key the current results belong to; "see more" pages reuse it, not whatever is typed in
	 * the field now.
	 */
	private String search_key = null;
	/**
	 * Page of the last loaded results; 1 after a new search, raised by each "see more" and lowered
	 * again when that load fails.
	 */
	private int currentPage = 1;
	/**
	 * Built on the list held in mData; setAdapter only notifies it while mData is grown in place.
	 */
	private SearchResultAdapter mAdapter = null;
	private View footView = null;

	private boolean isLoading = false;
	public final static String KEY_BOOKDETAIL = "bookDetail";
	public final static String KEY_BOOKINLIBLIST = "bookInLibList";
	public final static String KEY_BOOKLIST = "bookList";
	public static final String KEY_SEARCH_TYPE = "key_search_type";
	public static final String KEY_SEARCH_TEXT = "key_search_text";
	private AutoCompleteTextView mAtv_search_key;
	private Spinner sp_search_type;
	private View ibtn_search;
	/**
	 * Fraction of a row height; nothing shown in this class reads it.
	 */
	public final static float ITEMHEIGHT = 0.22f;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// initView must run first: getBundleData may call setAdapter, which needs mListView and
		// mOnClick to exist already.
		initView();
		getBundleData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again each time the page returns to the front, so saves made on other pages show up
		// in the count.
		mTv_collectCount.setText(CollectDAO.getInstance().getRowsCount() + "");
	}

	/** 获得页面传过来的值 **/
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras carry no list, mData stays null, no adapter is set, and the list stays
			// empty until a search runs.
			mData = bundle.getParcelableArrayList(KEY_BOOKLIST);
			search_key = bundle.getString(KEY_SEARCH_TEXT);
		}
		if (mData != null) {
			setAdapter();
		}
	}

	/** 初始化页面布局 **/
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_booksResult);
		mListView.setOnItemClickListener(itemClickListener);
		mTv_collectCount = (TextView) findViewById(R.id.tv_head_right);
		LinearLayout ll_search_conditions = (LinearLayout) findViewById(R.id.ll_search_conditions);
		ll_search_conditions.setVisibility(View.VISIBLE);
		sp_search_type = (Spinner) findViewById(R.id.spinner_search_type);
		setSpinnerAdatper();
		mAtv_search_key = (AutoCompleteTextView) findViewById(R.id.et_search_key);
		ibtn_search = findViewById(R.id.ibtn_search);
		ibtn_search.setOnClickListener(clickListener);
		// A threshold of 1 offers suggestions after the first typed character; the empty adapter
		// is replaced once the watcher's lookup returns.
		mAtv_search_key.setThreshold(1);
		mAtv_search_key.setOnEditorActionListener(editorActionListener);
		mAtv_search_key.addTextChangedListener(watcher);
		String[] result = new String[] {};
		ArrayAdapter<String> adatper = new ArrayAdapter<String>(this, R.layout.layout_search_records, result);
		mAtv_search_key.setAdapter(adatper);
		((TextView) findViewById(R.id.tv_head_title)).setText(R.string.searchResult);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_head_left);
		ImageView btn_favour = (ImageView) findViewById(R.id.iv_head_right);
		btn_favour.setImageDrawable(getResources().getDrawable(R.drawable.cellect1));
		btn_back.setOnClickListener(clickListener);
		LinearLayout btn_collect = (LinearLayout) findViewById(R.id.ll_head_right);
		btn_collect.setOnClickListener(clickListener);
		// The footer is added here, before getBundleData sets any adapter, which older ListView
		// versions require for footer views.
		addFootView();
		mCollectDAO = CollectDAO.getInstance();
		// Passed to every SearchResultAdapter built here, so a row's save control stores the book
		// at that row's position in mData.
		mOnClick = new SearchResultAdapter.OnClick() {

			@Override
			public void click(int position) {
				SaveBook(position);
			}
		};
	}

	private void setSpinnerAdatper() {

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search_type,
				R.layout.item_spinner);
		adapter.setDropDownViewResource(R.layout.layout_search_records);
		sp_search_type.setAdapter(adapter);
		sp_search_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position is stored as text, so picking the third entry stores "2"; every
				// search reads it back with "1" as the default.
				ELProperties.getInstance().put(KEY_SEARCH_TYPE, position + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Selecting position 1 fires onItemSelected, so the stored type matches the "1" default
		// used when nothing has been picked.
		sp_search_type.setSelection(1);
	}

	private void SaveBook(int position) {
		BookInfo bookInfo = mData.get(position);
		// The library name is looked up from the book's library code so that the saved row carries
		// a readable name as well as the code.
		String libName = LibDataDAO.getInstance().getLibName(mData.get(position)._libCode);
		// The current time in milliseconds is stored as the date the book was added.
		long addDate = Calendar.getInstance().getTimeInMillis();
		mCollectDAO.addOrUpdateBookCollect(bookInfo._bookId, bookInfo._bookName, bookInfo._author, bookInfo._editor,
				bookInfo._bookRank, bookInfo._bookCode, "", bookInfo._libCode, libName, addDate);
		mTv_collectCount.setText(CollectDAO.getInstance().getRowsCount() + "");
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			getSearchRecordsAsyncTask task = new getSearchRecordsAsyncTask();
			// Each edit starts its own lookup with the trimmed text; the suggestion list shows
			// whichever lookup finishes last.
			task.execute(mAtv_search_key.getText().toString().trim());
		}
	};
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// EditorInfo.IME_NULL is what the Enter key produces. Returning false lets the default
			// editor handling continue.
			if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Stored so that later "see more" taps page through this same key.
				search_key = mAtv_search_key.getText().toString().trim();
				searchBook(mAtv_search_key.getText().toString().trim(), ELProperties.getInstance().getProperty(
						KEY_SEARCH_TYPE, "1"), "1", ELGlobals.SEARCH_PAGE_SIZE + "");
				hideInputMethod();
			}
			return false;
		}
	};
	/** 添加列表脚部 **/
	private void addFootView() {
		// The footer's "see more" text goes to clickListener, where the tv_bottom_more case loads
		// the next page.
		footView = getLayoutInflater().inflate(R.layout.layout_footview_btnmore, null);
		mListView.addFooterView(footView);
		TextView tv_see_more = (TextView) footView.findViewById(R.id.tv_bottom_more);
		tv_see_more.setOnClickListener(clickListener);
	}

	SearchResultAdapter.OnClick mOnClick;
	CollectDAO mCollectDAO;

	/** 页面监听 ***/
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println(v.getId() + "----------------");
			switch (v.getId()) {
			case R.id.btn_head_left:
				finish();
				break;
			case R.id.ll_head_right:// 我的收藏
				// Running tasks are cleared before leaving for the collection page.
				cleanAllTask();
				toActivity(CollectionActivity.class, null);
				break;
			case R.id.tv_bottom_more:// 查看更多
				try {
					// isLoading allows only one "see more" request at a time. It is set here and
					// cleared when getData ends, so a double tap cannot skip a page.
					if (!isLoading) {
						isLoading = true;
						// The page number is advanced before the request is sent. If the request
						// fails or is cancelled, getData steps it back, so the next tap asks for the
						// same page again.
						currentPage += 1;
						getData(search_key, ELProperties.getInstance().getProperty(KEY_SEARCH_TYPE, "1"),
								currentPage + "", ELGlobals.SEARCH_PAGE_SIZE + "", "", "", "", "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.ibtn_search:// 搜索
				hideInputMethod();
				search_key = mAtv_search_key.getText().toString().trim();
				searchBook(mAtv_search_key.getText().toString().trim(), ELProperties.getInstance().getProperty(
						KEY_SEARCH_TYPE, "1"), "1", ELGlobals.SEARCH_PAGE_SIZE + "");
				break;
			}
		}
	};
	/** 图书条目监听事件 **/
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The position indexes mData directly, since the list has no header views.
			getBookDetail(mData.get(position)._bookId + "");

		}
	};

	/** 搜索图书 **/
	public void searchBook(String Key, String SearchType, String page, String pageSize) {
		// The text is written to search history before the empty-key check.
		SearchRecordsDAO.getInstance().addOrUpdateSearchRecord(mAtv_search_key.getText().toString().trim());
		if ("".equalsIgnoreCase(Key)) {
			ShowMessage.showMessage(this, R.string.search_key_no_null, false);
		} else {
			// The order key, type, page, size matches the parameter order of GetSearchBooksResult
			// in doInBackground.
			String[] strs = new String[4];
			strs[0] = Key;
			strs[1] = SearchType;
			strs[2] = page;
			strs[3] = pageSize;

			autoCancel(new AutoCancelServiceFramework<String, Integer, ArrayList<BookInfo>>(SearchResultActivity.this) {
				String errorMessage = null;

				@Override
				protected void onPreExecute() {
					// mIndicator is created once and reused by every request on this page.
					if (mIndicator == null) {
						mIndicator = new Indicator(SearchResultActivity.this);
					}
					// The cancel listener is set again on each run, so cancelling the dialog
					// cancels this task rather than an earlier one.
					mIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
					mIndicator.setCancelable(true);
					mIndicator.show();
					super.onPreExecute();
				}

				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected ArrayList<BookInfo> doInBackground(String... params) {
					// Only CokeResponseException sets errorMessage; other failures are just logged
					// and return a null list, which onPostExecute treats as no results.
					createIPlatCokeService();
					ArrayList<BookInfo> list = null;
					try {
						mIPlatCokeService.setCacheFile(true);
						list = mIPlatCokeService.GetSearchBooksResult(params[0], params[1], params[2], params[3]);
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (CokeResponseException e) {
						errorMessage = e.getMessage();
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return list;
				}

				@Override
				protected void onPostExecute(ArrayList<BookInfo> result) {
					if (mIndicator != null) {
						mIndicator.dismiss();
					}
					if (errorMessage != null) {
						ShowMessage.showMessage(SearchResultActivity.this, errorMessage, false);
					} else {
						// A null or empty result keeps the old list and page number and shows no
						// message.
						if (null != result && result.size() > 0) {
							// 新的搜索从第一页重新计数
							currentPage = 1;
							mData = result;
							// A new adapter is built because mData now points to a different list
							// from the one the old adapter holds.
							mAdapter = new SearchResultAdapter(SearchResultActivity.this, mData, mOnClick);
							mListView.setAdapter(mAdapter);
						}
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled(ArrayList<BookInfo> result) {
				}
			}.executeOnExecutor(getSerialExecutor(), strs));
		}
	}

	private void hideInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) ELApplication.getInstance().getSystemService(
				INPUT_METHOD_SERVICE);
		// The token of the search field's window tells the input service which window's keyboard
		// to hide.
		inputMethodManager.hideSoftInputFromWindow(mAtv_search_key.getWindowToken(), 0);
	}

	private void setAdapter() {
		// The first call builds the adapter on mData; later calls only notify, because getData
		// appends to that same list object instead of replacing it.
		if (mAdapter == null) {
			mAdapter = new SearchResultAdapter(SearchResultActivity.this, mData, mOnClick);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void getBookDetail(String id) {

		// First step of a two-step chain: the detail result is stored in mBundle, and
		// getLibCollect then fetches the library list and opens the detail page.
		autoCancel(new AutoCancelServiceFramework<String, Integer, BookDetail>(SearchResultActivity.this) {
			String errorMessage = null;

			@Override
			protected void onPreExecute() {
				if (mIndicator == null) {
					mIndicator = new Indicator(SearchResultActivity.this);
				}
				mIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				mIndicator.setCancelable(true);
				mIndicator.show();
				super.onPreExecute();
			}

			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected BookDetail doInBackground(String... params) {
				createIPlatCokeService();
				BookDetail list = null;
				try {
					mIPlatCokeService.setCacheFile(true);
					list = mIPlatCokeService.GetBookDetail(params[0]);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (CokeResponseException e) {
					errorMessage = e.getMessage();
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(BookDetail result) {
				if (mIndicator != null) {
					mIndicator.dismiss();
				}
				if (errorMessage != null) {
					ShowMessage.showMessage(SearchResultActivity.this, errorMessage, false);
				} else {
					// The detail is stored even when null, but the chain goes on to getLibCollect
					// only with a non-null detail; otherwise the tap ends without a message.
					mBundle.putParcelable(KEY_BOOKDETAIL, result);
					if (result != null) {
						getLibCollect(result);
					}

				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled(BookDetail result) {
			}
		}.execute(id));
	}

	public void getLibCollect(BookDetail bookDetail) {

		autoCancel(new AutoCancelServiceFramework<BookDetail, Integer, ArrayList<LibCollect>>(SearchResultActivity.this) {
			String errorMessage = null;

			@Override
			protected void onPreExecute() {
				if (mIndicator == null) {
					mIndicator = new Indicator(SearchResultActivity.this);
				}
				mIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				mIndicator.setCancelable(true);
				mIndicator.show();
				super.onPreExecute();
			}

			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected ArrayList<LibCollect> doInBackground(BookDetail... params) {
				createIPlatCokeService();
				ArrayList<LibCollect> list = null;
				try {
					// The library lookup uses the book id and library code from the detail just
					// loaded.
					list = mIPlatCokeService.GetBookInLibList(params[0]._bookId + "", params[0]._libCode);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (CokeResponseException e) {
					errorMessage = e.getMessage();
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<LibCollect> result) {
				if (mIndicator != null) {
					mIndicator.dismiss();
				}
				// The page opens whatever the lookup returned, so BookDetailActivity receives a
				// null list when the request failed.
				mBundle.putParcelableArrayList(KEY_BOOKINLIBLIST, result);
				toActivity(BookDetailActivity.class, mBundle);
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled(ArrayList<LibCollect> result) {
			}
		}.execute(bookDetail));
	}

	/** 异步获取数据 **/
	public void getData(String Key, String SearchType, String page, String pageSize, String orderBy, String libraryCity,
			String libcode, String bookType) {
		if ("".equalsIgnoreCase(Key)) {
			// No request is sent, so "see more" is free again for the same page.
			isLoading = false;
			currentPage -= 1;
			ShowMessage.showMessage(this, R.string.search_key_no_null, false);
		} else {

			// Eight values are packed, but doInBackground passes only the first four to
			// GetSearchBooksResult.
			String[] strs = new String[8];
			strs[0] = Key;
			strs[1] = SearchType;
			strs[2] = page;
			strs[3] = pageSize;
			strs[4] = orderBy;
			strs[5] = libraryCity;
			strs[6] = libcode;
			strs[7] = bookType;
			autoCancel(new AutoCancelServiceFramework<String, Integer, ArrayList<BookInfo>>(SearchResultActivity.this) {
				String errorMessage = null;

				@Override
				protected void onPreExecute() {
					if (mIndicator == null) {
						mIndicator = new Indicator(SearchResultActivity.this);
					}
					mIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
					mIndicator.setCancelable(true);
					mIndicator.show();
					super.onPreExecute();
				}

				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected ArrayList<BookInfo> doInBackground(String... params) {
					createIPlatCokeService();
					ArrayList<BookInfo> list = null;
					try {
						list = mIPlatCokeService.GetSearchBooksResult(params[0], params[1], params[2], params[3]);
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (CokeResponseException e) {
						errorMessage = e.getMessage();
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return list;
				}

				@Override
				protected void onPostExecute(ArrayList<BookInfo> result) {
					if (mIndicator != null) {
						mIndicator.dismiss();
					}
					// Cleared before the result is checked, so every finished load, good or
					// failed, allows the next "see more".
					isLoading = false;
					if (errorMessage != null) {
						currentPage -= 1;

						ShowMessage.showMessage(SearchResultActivity.this, errorMessage, false);
					} else {
						if (mData == null) {
							mData = new ArrayList<BookInfo>();
						}
						if (null != result) {
							// Null entries are skipped. For example, with 10 books shown and a
							// page of 10 returned, mData grows to 20 and the existing adapter is
							// notified.
							for (BookInfo bInfo : result) {
								if (null != bInfo) {
									mData.add(bInfo);
								}
							}
						} else {
							// A failed request, such as a network error, asks for this page again.
							currentPage -= 1;
						}
						// Also runs when mData was null before this load, and in that case it
						// builds the first adapter.
						setAdapter();
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled(ArrayList<BookInfo> result) {
					// A cancelled page is asked for again by the next "see more".
					isLoading = false;
					currentPage -= 1;
				}
			}.executeOnExecutor(getSerialExecutor(), strs));
		}
	}

	class getSearchRecordsAsyncTask extends AsyncTask<String, String[], String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// Runs the history lookup off the main thread with the text typed so far.
			return SearchRecordsDAO.getInstance().getSearchRecords(params[0]);

		}

		@Override
		protected void onPostExecute(String[] result) {

			super.onPostExecute(result);
			// A null result keeps the previous suggestions in place.
			if (result != null) {
				ArrayAdapter<String> adatper = new ArrayAdapter<String>(SearchResultActivity.this,
						R.layout.layout_search_records, result);
				mAtv_search_key.setAdapter(adatper);
			}
		}

	}

}
