/*
 * MainActivity is the library app's home screen: it builds the header, a popup menu, a search
 * field with autocomplete from stored search records, and a row of checkboxes that act as a
 * single-choice search-type selector. Searches start from the search button or the keyboard action
 * and go through searchBook. searchBook saves the text, runs a cancellable background request, and
 * opens SearchResultActivity with the returned list. Header buttons open the collection, download
 * and menu screens or start sharing, and onResume refreshes the collected-count badge. A
 * pull-parser loads four XML asset files into LibDataDAO, keeping its parse state in instance
 * fields between events.
 */
package com.evnenor.easylibrary.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.anaylsis.bean.LibInfo;
import com.evnenor.db.CollectDAO;
import com.evnenor.db.LibDataDAO;
import com.evnenor.db.SearchRecordsDAO;
import com.evnenor.easylibrary.R;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.CrashHandler;
import com.evnenor.utils.DLog;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.ELProperties;
import com.evnenor.utils.Indicator;
import com.evnenor.utils.ShowMessage;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * toActivity, getActivity, autoCancel and getSerialExecutor are inherited from BaseActivity or its
 * ancestors, since they are not declared in this class.
 */
public class MainActivity extends BaseActivity {

	private Spinner sp_search_type = null;
	private AutoCompleteTextView mAtv_search_key = null;
	private ImageButton ibtn_search = null;
	PopupWindow mPp_Menu;
	View mV_head;
	CheckBox mCb_bookName;
	CheckBox mCb_editor;
	CheckBox mCb_any;
	CheckBox mCb_bookCode;
	CheckBox mCb_press;
	CheckBox mCb_ISBN;
	CheckBox mCb_subject;
	CheckBox mCb_checked;
	TextView mTv_collectCount;
	private Button btn_share = null;
	private Button btn_download = null;
	/**
	 * Stays null until initShare first runs; onActivityResult checks for that.
	 */
	private UMSocialService controller = null;
	/**
	 * These keys label the extras handed to SearchResultActivity; KEY_SEARCH_TYPE is also the
	 * ELProperties key read by the keyboard search path.
	 */
	public static final String KEY_SEARCH_TEXT = "key_search_text";
	public static final String KEY_SEARCH_TYPE = "key_search_type";
	public static final String KEY_BOOKLIST = "bookList";
	SearchRecordsDAO mRecordDAO;
	FeedbackAgent mAgent;
	Resources mResource;
	CollectDAO mCollectDAO;

	/**
	 * Type code sent by the search button. It starts at 1, which matches mCb_bookName being the
	 * initial mCb_checked, and changListener rewrites it to a value from 0 to 6.
	 */
	int mSearchType = 1;

	/**
	 * Extra key read by MenuActivity; clickListener stores either "borrow" or "card" under it.
	 */
	public static final String MENUKEY = "menukey";

	/**
	 * One bundle is reused for every menu click, so each click overwrites MENUKEY before calling
	 * toActivity.
	 */
	Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Views and listeners are bound here, before any user event can reach the listeners below.
		initView();
		checkUpdate();
	}

	/**
	 * Only the positive button sends the crash report through CrashHandler; any other button just
	 * closes the dialog.
	 */
	private void showErrorReportDialog() {
		ShowMessage.showDialogDoubleButton(this, R.string.app_name,
				R.string.app_carsh_error, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							CrashHandler.send(MainActivity.this);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Each call configures the share service again from scratch and then opens the share panel, so
	 * settings from an earlier share are replaced rather than reused.
	 */
	private void initShare() {
		controller = UMServiceFactory.getUMSocialService(
				MainActivity.class.getName(), RequestType.SOCIAL);
		// 设置分享内容
		controller.setShareContent(mResource.getString(R.string.shareyueyue));
		// 设置分享图片
		controller.setShareMedia(new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.yueyue)));
		// 设置微信AppId
		UMWXHandler.WX_APPID = "YOUR_WX_APPID";
		// 支持微信朋友圈
		controller.getConfig().supportWXPlatform(this);
		// This is a second registration of the same platform, this time with a handler set to post
		// to the circle (setToCircle(true)).
		controller.getConfig().supportWXPlatform(this,
				UMServiceFactory.getUMWXHandler(this).setToCircle(true));
		// 设置点击分享内容的跳转链接
		UMWXHandler.CONTENT_URL = "share.example";
		// The SSO handler registered here is the one onActivityResult later fetches through
		// getConfig().
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		controller.openShare(getActivity(), false);
	}

	private void initView() {

		mBundle = new Bundle();
		mResource = getResources();
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText(R.string.library);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_head_left);
		btn_back.setVisibility(View.GONE);
		ImageButton btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setVisibility(View.VISIBLE);
		ImageView btn_favour = (ImageView) findViewById(R.id.iv_head_right);
		btn_favour.setImageDrawable(getResources().getDrawable(
				R.drawable.cellect1));
		btn_share = (Button) findViewById(R.id.bt_share);
		btn_download = (Button) findViewById(R.id.bt_download);
		mV_head = findViewById(R.id.layout_head);
		LayoutInflater inflater = getLayoutInflater();

		// The menu is inflated with no parent and wrapped in a PopupWindow sized to its content.
		View view = inflater.inflate(R.layout.layout_pp_menu, null);
		mPp_Menu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv_borrowBook = (TextView) view.findViewById(R.id.tv_borrowBook);
		TextView tv_card = (TextView) view.findViewById(R.id.tv_card);
		TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
		TextView tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
		tv_borrowBook.setOnClickListener(clickListener);
		tv_card.setOnClickListener(clickListener);
		tv_update.setOnClickListener(clickListener);
		tv_feedback.setOnClickListener(clickListener);
		mAgent = new FeedbackAgent(this);

		// On Android a PopupWindow needs a background drawable for outside touches to dismiss it,
		// so both of these lines are needed.
		mPp_Menu.setOutsideTouchable(true);
		mPp_Menu.setBackgroundDrawable(new PaintDrawable());
		mAtv_search_key = (AutoCompleteTextView) findViewById(R.id.et_search_key);
		// A threshold of 1 lets suggestions appear once the first character is typed.
		mAtv_search_key.setThreshold(1);

		ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
		ibtn_search.setOnClickListener(clickListener);

		mAtv_search_key.setOnEditorActionListener(editorActionListener);
		mAtv_search_key.addTextChangedListener(watcher);

		mTv_collectCount = (TextView) findViewById(R.id.tv_head_right);
		mCb_bookName = (CheckBox) findViewById(R.id.condition_bookName);
		mCb_editor = (CheckBox) findViewById(R.id.condition_author);
		mCb_any = (CheckBox) findViewById(R.id.condition_any);
		mCb_bookCode = (CheckBox) findViewById(R.id.condition_bookCode);
		mCb_press = (CheckBox) findViewById(R.id.condition_press);
		mCb_ISBN = (CheckBox) findViewById(R.id.condition_ISBN);
		mCb_subject = (CheckBox) findViewById(R.id.condition_subject);
		btn_menu.setOnClickListener(clickListener);
		mCb_bookName.setOnClickListener(changListener);
		mCb_editor.setOnClickListener(changListener);
		mCb_any.setOnClickListener(changListener);
		mCb_bookCode.setOnClickListener(changListener);
		mCb_press.setOnClickListener(changListener);
		mCb_ISBN.setOnClickListener(changListener);
		mCb_subject.setOnClickListener(changListener);
		// Starts the single-choice group on the book-name box, in step with the initial
		// mSearchType of 1.
		mCb_checked = mCb_bookName;
		mRecordDAO = SearchRecordsDAO.getInstance();

		// The adapter starts empty; the watcher's task replaces it after the first edit.
		String[] result = new String[0];
		ArrayAdapter<String> adatper = new ArrayAdapter<String>(this,
				R.layout.layout_search_records, result);
		mAtv_search_key.setAdapter(adatper);

		LinearLayout btn_collect = (LinearLayout) findViewById(R.id.ll_head_right);
		btn_collect.setOnClickListener(clickListener);
		btn_share.setOnClickListener(clickListener);
		btn_download.setOnClickListener(clickListener);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// Shows the version label resource followed by the application's version name.
		tv_version.setText(new StringBuilder(getResources().getString(
				R.string.version)).append(
				ELApplication.getInstance().getVersionName()));
	}

	/**
	 * Each spinner selection stores its position, as a string, under KEY_SEARCH_TYPE in
	 * ELProperties. That stored value is the one the keyboard search path reads.
	 */
	private void setSpinnerAdatper() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.search_type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.layout_search_records);

		sp_search_type.setAdapter(adapter);

		sp_search_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						ELProperties.getInstance().put(KEY_SEARCH_TYPE,
								String.valueOf(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// Makes position 1 the initial choice of the spinner.
		sp_search_type.setSelection(1);
	}

	byte[] getBitmapArray() {
		Bitmap bitmap = BitmapFactory.decodeResource(mResource,
				R.drawable.yueyue);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the encoded bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	/**
	 * Makes the checkboxes behave like radio buttons, then maps the clicked box to a type code:
	 * any 0, book name 1, author 2, book code 3, press 4, ISBN 5, subject 6. For example, tapping
	 * the author box while the book-name box is checked unchecks the book-name box, sets
	 * mCb_checked to author, and sets mSearchType to 2.
	 */
	View.OnClickListener changListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			// A click has already toggled the box off, so clicking the box that is already chosen
			// turns it back on; this keeps one box always checked.
			if (mCb_checked.equals(cb)) {
				cb.setChecked(true);
			} else { // 想被选的组件不是已选组件
				mCb_checked.setChecked(false); // 把已选的组件的值变为false
				mCb_checked = cb;
			}
			switch (v.getId()) {
			case R.id.condition_bookName: {
				mSearchType = 1;
				break;
			}
			case R.id.condition_author: {
				mSearchType = 2;
				break;
			}
			case R.id.condition_any: {
				mSearchType = 0;
				break;
			}
			case R.id.condition_bookCode: {
				mSearchType = 3;
				break;
			}
			case R.id.condition_press: {
				mSearchType = 4;
				break;
			}
			case R.id.condition_ISBN: {
				mSearchType = 5;
				break;
			}
			case R.id.condition_subject: {
				mSearchType = 6;
				break;
			}
			default:
				break;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_menu: {
				// Drops the menu directly below the header with no offset.
				mPp_Menu.showAsDropDown(mV_head,0,0);
				break;
			}
			case R.id.ll_head_right: {
				toActivity(CollectionActivity.class, null);
				break;
			}
			case R.id.tv_borrowBook: {
				mBundle.putString(MENUKEY, "borrow");
				toActivity(MenuActivity.class, mBundle);
				mPp_Menu.dismiss();
				break;
			}
			case R.id.tv_card: {
				mBundle.putString(MENUKEY, "card");
				toActivity(MenuActivity.class, mBundle);
				mPp_Menu.dismiss();
				break;
			}
			case R.id.tv_update: {
				checkUpdate();
				mPp_Menu.dismiss();
				break;
			}
			case R.id.tv_feedback: {
				mAgent.startFeedbackActivity();
				mPp_Menu.dismiss();
				break;
			}
			case R.id.ibtn_search: {
				// Button searches always ask for page "1". The page size is
				// ELGlobals.SEARCH_PAGE_SIZE turned into a string, and the type comes from the
				// checkbox state in mSearchType.
				searchBook(mAtv_search_key.getText().toString().trim(),
						String.valueOf(mSearchType), "1", ELGlobals.SEARCH_PAGE_SIZE + "");
				hideInputMethod();
				break;
			}
			case R.id.bt_share: {
				initShare();
				break;
			}
			case R.id.bt_download: {
				toActivity(DownloadActivity.class, null);
				break;
			}
			default:
				break;
			}

		}
	};

	private void hideInputMethod() {
		// The input service is taken from the application context; only the window token of the
		// search field is needed.
		InputMethodManager inputMethodManager = (InputMethodManager) ELApplication
				.getInstance().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				mAtv_search_key.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * IME_NULL covers a hardware Enter key, and IME_ACTION_SEARCH covers the keyboard's search
	 * key. This path takes the type from the ELProperties value (default "1"), not from
	 * mSearchType. It returns false, so default editor handling still runs.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchBook(mAtv_search_key.getText().toString().trim(),
						ELProperties.getInstance().getProperty(KEY_SEARCH_TYPE,
								"1"), "1", ELGlobals.SEARCH_PAGE_SIZE + "");
				hideInputMethod();
			}
			return false;
		}
	};

	/**
	 * Only afterTextChanged does work: every edit starts a fresh lookup of past searches.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A new task is created for each edit, since an AsyncTask instance can be executed
			// only once.
			getSearchRecordsAsyncTask task = new getSearchRecordsAsyncTask();
			task.execute(mAtv_search_key.getText().toString().trim());
		}
	};

	/**
	 * Queries the record DAO with the current text on a worker thread, then swaps in a new
	 * suggestion adapter on the UI thread.
	 */
	class getSearchRecordsAsyncTask extends AsyncTask<String, String[], String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return mRecordDAO.getSearchRecords(params[0]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// A null result leaves the previous suggestion adapter in place.
			if (result != null) {
				ArrayAdapter<String> adatper = new ArrayAdapter<String>(
						MainActivity.this, R.layout.layout_search_records,
						result);
				mAtv_search_key.setAdapter(adatper);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the badge shows the collection count after any
		// change made elsewhere.
		mTv_collectCount.setText(String.valueOf(CollectDAO.getInstance()
				.getRowsCount()));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DLog.i(DLog.TAG, "***onConfigurationChanged***");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DLog.i(DLog.TAG, "***onSaveInstanceState***");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		DLog.i(DLog.TAG, "***onRestoreInstanceState***");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {

		// Back finishes the activity, and the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 搜索按钮事件
	 * 
	 * @param Key 关键字
	 */
	public void searchBook(final String Key, final String SearchType,
			final String page, final String pageSize) {
		// The field's text is saved as a search record before the empty check, so this runs even
		// when Key is empty.
		mRecordDAO.addOrUpdateSearchRecord(mAtv_search_key.getText().toString()
				.trim());
		// An empty key shows a message and sends no request.
		if ("".equalsIgnoreCase(Key)) {
			ShowMessage.showMessage(this, R.string.search_key_no_null, false);
		} else {
			// errorMessage is written only on the worker thread, by the CokeResponseException
			// branch, and read in onPostExecute after the work completes.
			AutoCancelServiceFramework<String, Integer, ArrayList<BookInfo>> asyncTask = new AutoCancelServiceFramework<String, Integer, ArrayList<BookInfo>>(
					this) {
				String errorMessage = null;

				@Override
				protected void onPreExecute() {
					// The indicator is created only once and then reused; canceling the dialog
					// calls cancel(), which stops the search.
					if (mIndicator == null) {
						mIndicator = new Indicator(MainActivity.this);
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

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected ArrayList<BookInfo> doInBackground(String... params) {
					createIPlatCokeService();
					ArrayList<BookInfo> list = null;
					try {
						mIPlatCokeService.setCacheFile(true);
						// Arguments arrive in the order given to executeOnExecutor: key, type,
						// page, page size.
						list = mIPlatCokeService.GetSearchBooksResult(
								params[0], params[1], params[2], params[3]);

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

					// A service error message wins. With no error, a null or empty list shows
					// nothing and the user stays on this screen.
					if (errorMessage != null) {
						ShowMessage.showMessage(MainActivity.this,
								errorMessage, false);
					} else {
						if (result != null && result.size() > 0) {
							Bundle bundle = new Bundle();
							// The whole result list travels as a parcelable extra, together with
							// the search text, to SearchResultActivity.
							bundle.putParcelableArrayList(KEY_BOOKLIST, result);
							bundle.putString(KEY_SEARCH_TEXT, Key);
							toActivity(SearchResultActivity.class, bundle);
						}
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled(ArrayList<BookInfo> result) {
				}

			};
			// The serial executor runs these tasks one after another, in the order they were
			// submitted.
			autoCancel(asyncTask.executeOnExecutor(getSerialExecutor(), Key,
					SearchType, page, pageSize));
		}
	}

	/**
	 * Passes key to the task, but the request itself sends two empty strings. The result is
	 * handled only by the superclass, and an error message is just logged.
	 */
	public void TestLibInfo(final String key) {

		AutoCancelServiceFramework<String, Integer, ArrayList<LibInfo>> asyncTask = new AutoCancelServiceFramework<String, Integer, ArrayList<LibInfo>>(
				this) {
			String errorMessage = null;

			@Override
			protected ArrayList<LibInfo> doInBackground(String... params) {
				createIPlatCokeService();
				ArrayList<LibInfo> list = null;
				try {

					list = mIPlatCokeService.GetLibrarysList("", "");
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
			protected void onPostExecute(ArrayList<LibInfo> result) {

				if (errorMessage != null) {
					DLog.i(errorMessage);
				}
				super.onPostExecute(result);
			}

		};
		autoCancel(asyncTask.executeOnExecutor(getSerialExecutor(), key));
	}

	/**
	 * Requests the book-in-library list with the fixed values "123" and ""; key is passed to the
	 * task but not read. Errors are only logged.
	 */
	public void TestlibCollect(final String key) {
		AutoCancelServiceFramework<String, Integer, ArrayList<LibCollect>> asyncTask = new AutoCancelServiceFramework<String, Integer, ArrayList<LibCollect>>(
				this) {
			String errorMessage = null;

			@Override
			protected ArrayList<LibCollect> doInBackground(String... params) {
				createIPlatCokeService();
				ArrayList<LibCollect> list = null;
				try {

					list = mIPlatCokeService.GetBookInLibList("123", "");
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

				if (errorMessage != null) {
					DLog.i(errorMessage);
				}
				super.onPostExecute(result);
			}

		};
		autoCancel(asyncTask.executeOnExecutor(getSerialExecutor(), key));
	}

	/**
	 * Runs with execute() rather than the serial executor. With no onPostExecute override here,
	 * the detail goes only to the superclass handling.
	 */
	public void TestBookDetail(final String id) {

		AutoCancelServiceFramework<String, Integer, BookDetail> asyncTask = new AutoCancelServiceFramework<String, Integer, BookDetail>(
				this) {
			String errorMessage = null;

			@Override
			protected BookDetail doInBackground(String... params) {
				createIPlatCokeService();

				BookDetail list = null;
				try {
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

		};
		autoCancel(asyncTask.execute(id));
	}

	private void getAssetsData() {

		// All four streams are opened before any parsing starts, so a missing file stops the load
		// before anything is inserted. A parse failure in one file skips the files after it;
		// either way the exception is only printed.
		AssetManager am = getAssets();
		try {
			InputStream ip_bookState = am.open("book_state.xml");
			InputStream ip_cycleType = am.open("cycle_type.xml");
			InputStream ip_libCode = am.open("lib_code.xml");
			InputStream ip_libLocal = am.open("lib_local.xml");
			InsertDataBases(ip_bookState);
			InsertDataBases(ip_cycleType);
			InsertDataBases(ip_libCode);
			InsertDataBases(ip_libLocal);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs getAssetsData on a worker thread, since parsing and database inserts would otherwise
	 * block the UI; the result is always null.
	 */
	class getAssetAsyncTask extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			getAssetsData();

			return null;
		}

	}

	/**
	 * Parser state is kept across events and across InsertDataBases calls: curTagName records
	 * which element the next TEXT event belongs to, and each code field holds its value until the
	 * matching name arrives.
	 */
	String curTagName = "";
	String stateType = "", stateName = "", cirType = "", cirName = "",
			libCode = "", libName = "", localCode = "", localName = "";

	/**
	 * Each record is written when its name element's text arrives, paired with the code element
	 * read just before it. For example, a STATETYPE element followed by a STATENAME element causes
	 * one addBookState call with both texts. A name with no preceding code is paired with whatever
	 * code was read last.
	 */
	public void InsertDataBases(InputStream is) throws Exception {
		LibDataDAO libData = LibDataDAO.getInstance();
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullFactory.newPullParser();
		parser.setInput(is, "utf-8");

		int type = parser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				// Element names are compared ignoring case; any other tag leaves curTagName
				// unchanged.
				if (parser.getName().equalsIgnoreCase("STATETYPE")) {
					curTagName = "STATETYPE";
				} else if (parser.getName().equalsIgnoreCase("STATENAME")) {
					curTagName = "STATENAME";
				} else if (parser.getName().equalsIgnoreCase("CIRTYPE")) {
					curTagName = "CIRTYPE";
				} else if (parser.getName().equalsIgnoreCase("CIRNAME")) {
					curTagName = "CIRNAME";
				} else if (parser.getName().equalsIgnoreCase("LOCALCODE")) {
					curTagName = "LOCALCODE";
				} else if (parser.getName().equalsIgnoreCase("LOCALNAME")) {
					curTagName = "LOCALNAME";
				} else if (parser.getName().equalsIgnoreCase("LIBCODE")) {
					curTagName = "LIBCODE";
				} else if (parser.getName().equalsIgnoreCase("LIBNAME")) {
					curTagName = "LIBNAME";
				}
				break;

			case XmlPullParser.TEXT:
				if (curTagName.equalsIgnoreCase("STATETYPE")) {
					stateType = parser.getText();
				} else if (curTagName.equalsIgnoreCase("STATENAME")) {
					stateName = parser.getText();
					System.out.println("stateType:" + stateType
							+ ">>>>>stateName:" + stateName);
					// The insert happens here, on the name text, so each code element has to come
					// before its name element.
					libData.addBookState(stateType, stateName);
				} else if (curTagName.equalsIgnoreCase("CIRTYPE")) {
					cirType = parser.getText();
				} else if (curTagName.equalsIgnoreCase("CIRNAME")) {
					cirName = parser.getText();
					System.out.println("cirType:" + cirType + ">>>>>cirName:"
							+ cirName);
					libData.addCirType(cirType, cirName);
				} else if (curTagName.equalsIgnoreCase("LOCALCODE")) {
					localCode = parser.getText();
				} else if (curTagName.equalsIgnoreCase("LOCALNAME")) {
					localName = parser.getText();
					System.out.println("localCode:" + localCode
							+ ">>>>>localName:" + localName);
					libData.addLibLocal(localCode, localName);
				} else if (curTagName.equalsIgnoreCase("LIBCODE")) {
					libCode = parser.getText();
				} else if (curTagName.equalsIgnoreCase("LIBNAME")) {
					libName = parser.getText();
					System.out.println("libCode:" + libCode + ">>>>>libName:"
							+ libName);
					libData.addLibCode(libCode, libName);
				}

				break;

			case XmlPullParser.END_TAG:
				// Clearing curTagName stops whitespace text between elements from being taken as a
				// value.
				curTagName = "";
				break;
			}
			// next() moves to the following parser event; the loop stops at END_DOCUMENT.
			type = parser.next();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		// controller stays null until the first share, so earlier results go only to super.
		UMSsoHandler sinaSsoHandler = controller == null ? null : controller.getConfig().getSinaSsoHandler();
		// Only this request code, and only after a share has created controller, is passed on to
		// the SSO handler; every other result goes only to super.
		if (sinaSsoHandler != null
				&& requestCode == 64132) {
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
