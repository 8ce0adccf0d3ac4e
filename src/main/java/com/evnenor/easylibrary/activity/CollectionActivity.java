/*
 * Shows the saved books from the local collection store in a list, lets the user tick rows and
 * delete them together, and opens a detail page or a shelf map for an entry. getData reads the
 * store off the UI thread and hands the rows to setAdapter. A row tap runs two chained network
 * requests, getBookDetail then getLibCollect, which fill the shared mBundle before
 * BookDetailActivity starts. The adapter's per-row callback runs getLibLocalMap instead, which
 * opens MapActivity. Each request is passed to autoCancel and shows the inherited mIndicator
 * dialog; cancelling that dialog calls cancel() on the task that last set its listener.
 */
package com.evnenor.easylibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.CollectBean;
import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.anaylsis.bean.LibLocalMap;
import com.evnenor.db.CollectDAO;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.ui.adapter.CollectAdapter;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.DLog;
import com.evnenor.utils.Indicator;
import com.evnenor.utils.ShowMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CollectionActivity extends BaseActivity {

    private ListView mListView = null;
    private ImageButton mIb_back = null;
    private LinearLayout mIb_edit = null;
    private CollectAdapter mAdapter = null;
    /**
     * Backing list given to the adapter. getData clears and refills this same instance rather than
     * replacing it, so the adapter built once over it keeps seeing the current rows.
     */
    private ArrayList<CollectBean> mData = null;
    private Button btn_delete = null;
    private RelativeLayout rl_delete = null;
    public static final String KEY_SEARCH_TEXT = "key_search_text";
    public static final String KEY_SEARCH_TYPE = "key_search_type";
    public static final String KEY_BOOKLIST = "bookList";
    /**
     * Keys under which the detail and the library list are stored in mBundle before the bundle is
     * passed to BookDetailActivity.
     */
    public static final String KEY_BOOKDETAIL = "bookDetail";
    public static final String KEY_BOOKINLIBLIST = "bookInLibList";
    /**
     * Header text that acts as the edit toggle; clickListener switches its label between the edit
     * and done strings.
     */
    TextView mTv_edit;

    /**
     * Read in clickListener to fetch the edit and done labels.
     */
    Resources resource;
    /**
     * Shared by getBookDetail and getLibCollect: the detail goes in first, then the library
     * list, then the whole bundle goes to BookDetailActivity. It is reused across taps, so each
     * request overwrites its key from the previous one.
     */
    Bundle mBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect);

        // initView must run first, because getData ends in setAdapter, which attaches to
        // mListView.
        initView();
        getData();
    }

    private void initView() {
        resource = getResources();
        mListView = (ListView) findViewById(R.id.lv_collect);
        mIb_edit = (LinearLayout) findViewById(R.id.ll_head_right);
        btn_delete = (Button) findViewById(R.id.btn_one_key_delete);
        btn_delete.setOnClickListener(clickListener);
        mIb_back = (ImageButton) findViewById(R.id.btn_head_left);
        mIb_back.setVisibility(View.VISIBLE);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        mIb_back.setOnClickListener(backClickListener);
        // The right-hand icon container and its image are hidden, and tv_head_edit serves as the
        // edit toggle in their place.
        mIb_edit.setVisibility(View.GONE);
        mListView.setOnItemClickListener(onItemClickListener);
        TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
        mTv_edit = (TextView) findViewById(R.id.tv_head_edit);
        ImageView ib_edit = (ImageView) findViewById(R.id.iv_head_right);
        ib_edit.setVisibility(View.GONE);
        tv_title.setText(R.string.collect_title);
        mTv_edit.setOnClickListener(clickListener);
        mTv_edit.setVisibility(View.VISIBLE);
    }

    // 设置适配器
    private void setAdapter() {
        // The first call builds the adapter over mData and attaches it. Later calls, after a
        // reload, only notify, since the adapter still holds the same list object.
        if (mAdapter == null) {
            CollectAdapter.OnClick click = new CollectAdapter.OnClick() {

                @Override
                public void onClick(int position) {

                    // The numeric ids are turned into text by string concatenation, so a bookId of
                    // 42 is sent as "42". The three values go to getLibLocalMap in the order
                    // bookId, libLocal, bookCode.
                    getLibLocalMap(mData.get(position).bookId + "", mData.get(position).libLocal, mData.get(position).bookCode + "");
                }
            };

            mAdapter = new CollectAdapter(CollectionActivity.this, mData, click);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CollectionActivity.this.finish();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A tap on the row itself starts the two-step detail chain for that book.
            getBookDetail(mData.get(position).bookId + "");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getData() {
        // This task is started with executeOnExecutor on getParallelExecutor, while the three
        // network requests below use execute.
        autoCancel(new AutoCancelServiceFramework<Void, Void, ArrayList<CollectBean>>(
                CollectionActivity.this) {

            @Override
            protected ArrayList<CollectBean> doInBackground(Void... arg0) {
                // Reads the saved entries through CollectDAO on the background thread.
                return CollectDAO.getInstance().getAllCollect();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<CollectBean> result) {
                // A null result and null entries are skipped, so an empty or failed read leaves
                // mData empty and the adapter is still attached or refreshed.
                if (mData == null) {
                    mData = new ArrayList<CollectBean>();
                } else {
                    mData.clear();
                }

                if (result != null) {
                    for (CollectBean bean : result) {
                        if (bean != null) {
                            mData.add(bean);
                        }
                    }
                }

                setAdapter();

                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled(ArrayList<CollectBean> result) {
                super.onCancelled(result);
            }
        }.executeOnExecutor(getParallelExecutor()));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_one_key_delete:
                    if (mAdapter != null) {

                        // Each ticked entry is deleted from the store inside this click handler,
                        // one at a time. With nothing ticked, a message is shown and the list is
                        // left as it is.
                        if (mAdapter.getDelList().size() > 0) {

                            for (CollectBean bean : mAdapter.getDelList()) {
                                DLog.i("Del = " + bean.bookName);
                                CollectDAO.getInstance().delCollect(bean);
                            }

                            // The selection is cleared before the reload, so it does not keep
                            // beans that are no longer in the store; getData then rebuilds mData
                            // from what remains.
                            mAdapter.clearDelList();
                            getData();
                        } else {
                            ShowMessage.showMessage(CollectionActivity.this, R.string.no_check_del_item, false);
                        }
                    }
                    break;
                case R.id.tv_head_edit:
                    if (mAdapter != null) {

                        // Edit mode is switched by changing three things together: the adapter's
                        // display flag, the delete bar's visibility and the header label.
                        // notifyDataSetChanged then redraws the rows so they pick up the new flag.
                        if (mAdapter.isDisplay()) {
                            mAdapter.setDisplay(false);
                            rl_delete.setVisibility(View.GONE);

                            mTv_edit.setText(resource.getString(R.string.edit));
                        } else {
                            mAdapter.setDisplay(true);
                            rl_delete.setVisibility(View.VISIBLE);
                            mTv_edit.setText(resource.getString(R.string.done));
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Step one of opening a detail page. The detail is stored in the shared bundle even when it is
     * null, but only a non-null detail goes on to getLibCollect.
     */
    public void getBookDetail(final String id) {

        autoCancel(new AutoCancelServiceFramework<String, Integer, BookDetail>(
                CollectionActivity.this) {
            String errorMessage = null;

            @Override
            protected void onPreExecute() {
                // The shared indicator is reused if one exists. Its cancel listener is pointed at
                // this task, so a back press on the cancelable dialog cancels this request.
                if (mIndicator == null) {
                    mIndicator = new Indicator(CollectionActivity.this);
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
            protected BookDetail doInBackground(String... params) {

                // Sets up the service object before the call below uses it.
                createIPlatCokeService();
                BookDetail list = null;
                // Any caught failure leaves list null. Only CokeResponseException also stores its
                // message, and a null result ends the chain in onPostExecute.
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

            @Override
            protected void onPostExecute(BookDetail result) {
                if (mIndicator != null) {
                    mIndicator.dismiss();
                }

                mBundle.putParcelable(KEY_BOOKDETAIL, result);

                if (result != null)
                    getLibCollect(result);

                super.onPostExecute(result);
            }

            // Nothing runs on cancellation: a cancelled dialog has already dismissed itself, and
            // neither the bundle nor the next step is touched.
            @Override
            protected void onCancelled(BookDetail result) {

            }
        }.execute(id));
    }

    /**
     * Step two of opening a detail page. It fetches the libraries that hold the book, keyed by the
     * book's id and library code, then launches BookDetailActivity with the shared bundle even
     * when the list came back null.
     */
    public void getLibCollect(final BookDetail bookDetail) {

        autoCancel(new AutoCancelServiceFramework<BookDetail, Integer, ArrayList<LibCollect>>(
                CollectionActivity.this) {
            String errorMessage = null;

            @Override
            protected void onPreExecute() {
                if (mIndicator == null) {
                    mIndicator = new Indicator(CollectionActivity.this);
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
            protected ArrayList<LibCollect> doInBackground(
                    BookDetail... params) {

                createIPlatCokeService();
                ArrayList<LibCollect> list = null;
                try {
                    // _bookId is turned into text by concatenation; _libCode is passed unchanged.
                    list = mIPlatCokeService.GetBookInLibList(params[0]._bookId
                            + "", params[0]._libCode);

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

                // A null list is stored as well, overwriting the previous tap's entry, so the
                // detail page gets null rather than an old list.
                mBundle.putParcelableArrayList(KEY_BOOKINLIBLIST, result);
                toActivity(BookDetailActivity.class, mBundle);

                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled(ArrayList<LibCollect> result) {

            }
        }.execute(bookDetail));
    }

    /**
     * Looks up the shelf map for one entry and opens MapActivity. The execute arguments must stay
     * in the order bookId, libLocal, bookCode to match params[0..2]. Unlike the other two requests,
     * this one always creates a new indicator.
     */
    public void getLibLocalMap(final String bookId, final String libLocal, final String bookCode) {
        autoCancel(new AutoCancelServiceFramework<String, Integer, LibLocalMap>(
                CollectionActivity.this) {
            String errorMessage = null;

            @Override
            protected void onPreExecute() {
                mIndicator = new Indicator(getActivity());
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
            protected LibLocalMap doInBackground(
                    String... params) {
                createIPlatCokeService();
                LibLocalMap libMap = null;
                try {
                    // The book code is copied onto the result so onPostExecute can pass it to
                    // MapActivity together with the map data.
                    libMap = mIPlatCokeService.GetLibLocalMap(params[0], params[1], params[2]);
                    libMap._bookCode = params[2];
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
                return libMap;
            }

            @Override
            protected void onPostExecute(LibLocalMap result) {
                super.onPostExecute(result);

                if (mIndicator != null) {
                    mIndicator.dismiss();
                }

                // A stored service error message is shown through ShowMessage. Without one, the
                // map page opens only when the result and its _libLocalMap are both non-null; if
                // either is null, nothing is shown.
                if (errorMessage == null) {
                    if (result != null && result._libLocalMap != null) {
                        Intent intent = new Intent();
                        // MapActivity receives the map name, the location text and the book code
                        // under these three extra keys.
                        intent.putExtra("mapName", result._libLocalMap); // 地图文件
                        intent.putExtra("locationName", result._locationName); // 图书定位信息
                        intent.putExtra("bookCode", result._bookCode);
                        intent.setClass(CollectionActivity.this, MapActivity.class);
                        startActivity(intent);
                    }
                }else {
                    ShowMessage.showMessage(getActivity(), errorMessage, false);
                }
            }

            protected void onCancelled(String result) {
                if (mIndicator != null) {
                    mIndicator.dismiss();
                }
            }
        }.execute(bookId, libLocal, bookCode));
    }
}
