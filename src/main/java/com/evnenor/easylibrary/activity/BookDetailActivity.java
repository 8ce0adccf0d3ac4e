/*
 * Shows one book's details, received through the Intent extras, and lets the user enlarge the
 * cover, save the book through CollectDAO, share it, or open the collection screen. The text
 * fields come from the BookDetail parcel. The cover is loaded off the main thread from the image
 * cache or the network, and a second background task downloads this book's holdings XML.
 * getLibCollectData pull-parses that XML into LibCollect rows and tracks its position in the
 * parser state fields. The list is then sized to fit all rows inside a scroll view, and the loaded
 * cover, kept in mBm_cover, is reused as the share image.
 */
package com.evnenor.easylibrary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.cache.CacheFile;
import com.evnenor.cache.SearchFile;
import com.evnenor.db.CollectDAO;
import com.evnenor.db.LibDataDAO;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.ui.adapter.BookLocalAdapter;
import com.evnenor.net.api.GlabAffairConfig;
import com.evnenor.net.util.NetworkService;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.BitmapCache;
import com.evnenor.utils.DLog;
import com.evnenor.utils.ELDir;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.FileUtils;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CancellationException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 本类用于图书详细信息展示
 */
public class BookDetailActivity extends BaseActivity {
  /**
   * Set by getBookPic only when a real cover loads; while it is null, getBitmapArray encodes the
   * apk drawable instead.
   */
  public Bitmap mBm_cover;
  /**
   * Dialog that shows the enlarged cover; it is built in initView and shown when the cover is
   * tapped.
   */
  AlertDialog mDl_cover;

  /**
   * Stores the book with the current time in milliseconds as its add date, passing an empty string
   * in the slot between ISBN and library name. The header counter is then reloaded from the DAO
   * row count so the new row shows at once.
   */
  private void SaveBook() {
    long addDate = Calendar.getInstance().getTimeInMillis();
    mCollectDAO.addOrUpdateBookCollect(mBookDetail._bookId, mBookDetail._bookName, mBookDetail._author,
      mBookDetail._editor, mBookDetail._bookRank, mBookDetail._bookCode, mBookDetail._ISBN, "",
        mBookDetail._libName, addDate);
    mTv_collectCount.setText(CollectDAO.getInstance().getRowsCount() + "");
  }

  /**
   * One listener serves the cover, save, share, back and header collection views and picks the
   * action by view id.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_bookCover_detail:
          mDl_cover.show();
          break;
        case R.id.iv_saveBook:
          SaveBook();
          break;
        case R.id.iv_shareBook:
          // A blank or literal "null" book code selects the share text without a code; otherwise
          // the code is placed between message parts 2 and 3.
          if (mBookDetail._bookCode.trim().equals("") || mBookDetail._bookCode.trim().equals("null")) {
            toShare(
                mResource.getString(R.string.shareBookContent1) + mBookDetail._bookName + mResource.getString(R.string.shareBookContent4),
                getBitmapArray());
          } else {
            toShare(mResource.getString(R.string.shareBookContent1) + mBookDetail._bookName + mResource.getString(R.string.shareBookContent2) 
            + mBookDetail._bookCode + mResource.getString(R.string.shareBookContent3),
                getBitmapArray());
          }
          break;
        case R.id.btn_head_left:
          finish();
          break;
        case R.id.ll_head_right:
          toActivity(CollectionActivity.class, null);
          break;
      }

    }

  };
  /** 图书资源 */
  Resources mResource;

  /**
   * Fetches the holdings feed at the URL in params[0] and shows the result as a list; the progress
   * bar stays visible while it runs.
   */
  class getLibCollectAsyncTask extends AsyncTask<String, Integer, ArrayList<LibCollect>> {
    @Override protected void onPreExecute() {
      super.onPreExecute();
      mProgressbar.setVisibility(View.VISIBLE);
    }

    @Override protected ArrayList<LibCollect> doInBackground(String... params) {
      InputStream is = NetworkService.getRomoteInputStream(params[0]);
      if (is == null) {
        // When the stream cannot be opened, the holdings list passed in through the Intent is
        // shown instead, and it may be null.
        return mLibCollect;
      } else {
        return getLibCollectData(is);
      }
    }

    @Override protected void onPostExecute(ArrayList<LibCollect> data) {
      super.onPreExecute();
      mProgressbar.setVisibility(View.GONE);
      // Null or empty data shows the no-holdings message instead of the list.
      if (data != null && data.size() > 0) {
        mAdapter = new BookLocalAdapter(BookDetailActivity.this, data, mBookDetail._bookCode);
        ViewGroup.LayoutParams params = mLv_bookLocal.getLayoutParams();
        // The list is given a fixed height large enough for every row: each row takes ITEMHEIGHT
        // of the screen height, and an extra dimen is added. For example, 3 rows on a
        // 1280-pixel-tall screen give 3 × 320 = 960 pixels plus the extra.
        params.height =
            (int) (data.size() * (ELGlobals.screenHeight * ITEMHEIGHT) + getResources().getDimension(R.dimen.addListViewExtHeight));
        mLv_bookLocal.setLayoutParams(params);
        mLv_bookLocal.setAdapter(mAdapter);
        // Returns the outer scroll view to the top after the list is filled.
        mSc_libInfo.smoothScrollTo(0, 0);
      } else {
        mTv_libInfo.setVisibility(View.VISIBLE);
        mTv_libInfo.setText(mResource.getString(R.string.not_libInfo));
      }
    }
  }

  /**
   * Inflates the cover layout and keeps its ImageView in mIv_cover_bigger; this must run before
   * the cover task posts a result, because onPostExecute writes into that view.
   */
  AlertDialog getDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = getLayoutInflater().inflate(R.layout.layout_cover, null);
    mIv_cover_bigger = (ImageView) view.findViewById(R.id.iv_cover_bigger);
    builder.setView(view);
    return builder.create();
  }

  /**
   * Reloads the header counter each time the screen comes back, so saves or removals made
   * elsewhere show here.
   */
  @Override protected void onResume() {
    super.onResume();
    mTv_collectCount.setText(CollectDAO.getInstance().getRowsCount() + "");
  }

  /** 数据库操作 */
  CollectDAO mCollectDAO = CollectDAO.getInstance();

  /** 该图书在各图书馆的信息 */
  ArrayList<LibCollect> mLibCollect;

  /** 图书详细信息 */
  BookDetail mBookDetail;
  private TextView mTv_collectCount;

  public static boolean IsLibInfoNull = false;
  private UMSocialService controller = null;

  /**
   * Reads the BookDetail and the holdings list from the extras, then writes each detail field into
   * its view, replacing empty or literal "null" values with the no-more-info text. It needs
   * initView to have bound the views first. It also appends the library book id to link, so it
   * must run before setAdapter.
   */
  private void getBundleData() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      mBookDetail = bundle.getParcelable("bookDetail");
      mLibCollect = bundle.getParcelableArrayList("bookInLibList");
    }

    if (mBookDetail != null) {
      mResource = getResources();
      String name = mBookDetail._bookName;
      int typeCode = mBookDetail._bookType;
      String type = mResource.getString(R.string.noMoreInfo);
      String author = mBookDetail._editor;
      String description = mBookDetail._description;
      String bookCode = mBookDetail._bookCode;
      String ISBN = mBookDetail._ISBN;
      String press = mBookDetail._pubCom;
      String date = mBookDetail._pubDate;
      String rank = mBookDetail._bookRank;
      String libBookId = mBookDetail._libBookId + "";
      link = link + libBookId;

      if (name.equals("") || name.equals("null")) {
        name = mResource.getString(R.string.noMoreInfo);
      }

      // Type codes start at 1: the pre-decrement maps codes 1 to 8 onto array indexes 0 to 7, so
      // code 3 selects index 2. Any other code keeps the no-more-info text.
      if (--typeCode >= 0 && typeCode <= 7) {
        type = mResource.getStringArray(R.array.book_type)[typeCode];
      }

      if (author.equals("") || author.equals("null")) {
        author = mResource.getString(R.string.noMoreInfo);
      }

      if (description.equals("") || description.equals("null")) {
        description = mResource.getString(R.string.noMoreInfo);
      }
      if (bookCode.equals("") || bookCode.equals("null")) {
        bookCode = mResource.getString(R.string.noMoreInfo);
      }

      if (ISBN.equals("") || ISBN.equals("null")) {
        ISBN = mResource.getString(R.string.noMoreInfo);
      }

      if (press.equals("") || press.equals("null")) {
        press = mResource.getString(R.string.noMoreInfo);
      }

      if (date.equals("") || date.equals("null")) {
        date = mResource.getString(R.string.noMoreInfo);
      }
      // A rank that parses to zero shows the no-rank text in dark gray at normal size; any other
      // number shows in red at large size.
      try {
        if (Float.parseFloat(rank) == 0) {
          mRatingBar.setRating(0);
          rank = mResource.getString(R.string.noRank);
          mTv_bookRank.setTextColor(mResource.getColor(R.color.dark_gray));
          // getDimension returns pixels and setTextSize reads sp, so px2dip divides the size by
          // density first.
          mTv_bookRank.setTextSize(px2dip(this, mResource.getDimension(R.dimen.textsize_normal)));
        } else {
          // The rank is halved for the rating bar; for example, 8.0 sets 4 stars.
          mRatingBar.setRating(Float.parseFloat(rank) / 2.0f);
          mTv_bookRank.setTextColor(mResource.getColor(R.color.red));
          mTv_bookRank.setTextSize(px2dip(this, mResource.getDimension(R.dimen.textsize_large)));
        }
      } catch (Exception e) {
        // A rank that does not parse gets the no-rank styling only when it is empty or literal
        // "null"; any other text is shown as it is, with no rating or style change.
        if (rank.equals("") || rank.equals("null")) {
          mRatingBar.setRating(0);
          rank = mResource.getString(R.string.noRank);
          mTv_bookRank.setTextColor(mResource.getColor(R.color.dark_gray));
          mTv_bookRank.setTextSize(px2dip(this, mResource.getDimension(R.dimen.textsize_normal)));
        }
      }

      mTv_bookName.setText(name);
      mTv_type.setText(mResource.getString(R.string.type) + type);
      mTv_bookEditor.setText(mResource.getString(R.string.author) + author);
      mTv_bookDescription.setText(mResource.getString(R.string.intro) + description);
      mTv_bookCode.setText(mResource.getString(R.string.bookCode) + bookCode);
      mTv_bookISBN.setText(mResource.getString(R.string.ISBN) + ISBN);
      mTv_press.setText(mResource.getString(R.string.press) + press);
      mTv_date.setText(mResource.getString(R.string.date) + date);
      mTv_bookRank.setText(rank);
    }
  }

  /** 按屏幕密度把 px 值换算成 dip 值（四舍五入） */
  public static int px2dip(Context context, float pxValue) {
    // For example, at density 2.0, 31 pixels give (int)(15.5 + 0.5) = 16.
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  /**
   * Encodes the cover as PNG bytes for the share image. The quality value 100 is ignored for
   * lossless PNG.
   */
  byte[] getBitmapArray() {
    byte[] bb;
    if (mBm_cover != null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      mBm_cover.compress(Bitmap.CompressFormat.PNG, 100, baos);
      bb = baos.toByteArray();
    } else {
      Bitmap bm = BitmapFactory.decodeResource(mResource, R.drawable.apk);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
      bb = baos.toByteArray();
    }
    return bb;
  }

  /**
   * Loads the cover for the given ISBN in a task wrapped by autoCancel and
   * AutoCancelServiceFramework; the result is applied on the main thread in onPostExecute.
   */
  private void getBookPic(final String isbn) {
    autoCancel(new AutoCancelServiceFramework<String, String, Bitmap>(this) {
      @Override protected void onCancelled() {
        super.onCancelled();
      }

      @Override protected Bitmap doInBackground(String... params) {
        createIDownloadServices();
        Bitmap bm = null;
        try {
          // Hyphens are stripped so one value forms both the server path and the cache file name;
          // for example, 7-02-003 gives 702003/cover on the server and 702003.jpg in the image
          // cache.
          String mapURL = ELGlobals.getProperty("GZ_LIB_BOOK_IMG_URL", GlabAffairConfig.GZ_LIB_BOOK_IMG_URL)
              + params[0].replace("-", "") + "/cover";
          String imgName = params[0].replace("-", "") + ".jpg";
          CacheFile bookPic = new SearchFile(ELDir.getImageCache(), imgName);
          DLog.i(bookPic.getFile().getPath());
          // A cached file is reused without downloading again. In both branches the file's MD5 is
          // compared with that of the bundled book_default.jpg asset, and a match leaves bm null,
          // so the def placeholder is shown just as for a missing cover.
          if (bookPic.getFile().exists()) {
            String default_md5 = FileUtils.getFileMD5(getActivity().getAssets().open("book_default.jpg"));
            String pic_md5 = FileUtils.getFileMD5(new FileInputStream(bookPic.getFile()));
            if (!default_md5.equals(pic_md5)) {
              bm = BitmapCache.getInstance().getBitmap(bookPic.getFile().getPath(), ELGlobals.screenWidth);
            }
          } else {
            // Downloads into the cache file; if the download fails, bm stays null.
            if (mIDownloadServices.download(mapURL, bookPic.getFile(), null)) {
              String default_md5 = FileUtils.getFileMD5(getActivity().getAssets().open("book_default.jpg"));
              String pic_md5 = FileUtils.getFileMD5(new FileInputStream(bookPic.getFile()));
              if (!default_md5.equals(pic_md5)) {
                bm = BitmapCache.getInstance().getBitmap(bookPic.getFile().getPath(), ELGlobals.screenWidth);
              }
            }
          }
        } catch (CancellationException e) {
          // Errors are only printed; the task then returns null and the placeholder is shown.
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }

        return bm;
      }

      // A loaded cover goes into both the detail image and the dialog image and is kept for
      // sharing; otherwise both show the def drawable.
      @Override protected void onPostExecute(Bitmap result) {
        if (result != null) {
          mBm_cover = result;
          mIv_cover_bigger.setImageBitmap(result);
          mIv_bookCover.setImageBitmap(result);
        } else {
          mIv_bookCover.setImageResource(R.drawable.def);
          mIv_cover_bigger.setImageResource(R.drawable.def);
        }
      }
    }.execute(isbn));

  }

  /**
   * Starts the holdings download only while no adapter exists; later calls just refresh the
   * existing adapter.
   */
  private void setAdapter() {
    if (mAdapter == null) {
      new getLibCollectAsyncTask().execute(link);
    } else {
      mAdapter.notifyDataSetChanged();
    }
  }

  /** 可以在该网站上查看对应图书馆的条形码等信息 */
  String link = "http://opac.gzlib.gov.cn/interlib/websearch/bookSearch?cmdACT=detailmarc&xsl=listdetailmarc.xsl&bookrecno=";

  /**
   * Returns null if parsing fails before the document starts. Otherwise it returns the rows read
   * up to the failure, the closing ROWSET1 tag or the end of the document. A row is appended at
   * its closing ROW tag.
   */
  ArrayList<LibCollect> getLibCollectData(InputStream is) {
    // isRowSet, isStartTag, currentTagName and rowSetState are activity fields, not locals, so
    // their values carry over from one call to the next.
    ArrayList<LibCollect> data = null;
    try {
      XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
      XmlPullParser xmlPullParser = pullFactory.newPullParser();
      xmlPullParser.setInput(is, "UTF-8");
      int event = xmlPullParser.getEventType();
      boolean isFinish = true;
      LibCollect lc = null;
      LibDataDAO libDataDAO = LibDataDAO.getInstance();
      while (isFinish) {
        switch (event) {
          case XmlPullParser.START_DOCUMENT:
            data = new ArrayList<LibCollect>();
            break;
          case XmlPullParser.END_DOCUMENT:
            // A reply without a closing ROWSET1, such as an error page, ends here.
            isFinish = false;
            break;
          case XmlPullParser.START_TAG:
            isStartTag = true;
            // Tags outside a ROWSET1 element are ignored. Inside it, each ROW starts a new
            // LibCollect, and every tag name is recorded so the text that follows can be routed to
            // a field.
            if (xmlPullParser.getName().equalsIgnoreCase(TAG_ROWSET1)) {
              isRowSet = true;
            } else if (isRowSet) {
              if (xmlPullParser.getName().equalsIgnoreCase(TAG_ROW)) {
                lc = new LibCollect();
                rowSetState = "start";
              }
              currentTagName = xmlPullParser.getName();
            }
            break;

          case XmlPullParser.END_TAG:
            isStartTag = false;
            if (xmlPullParser.getName().equalsIgnoreCase(TAG_ROWSET1)) {
              isFinish = false;
            }
            // The finished row is appended at its closing ROW tag; a closing ROWSET1 ends the loop
            // after this event.
            if (xmlPullParser.getName().equalsIgnoreCase(TAG_ROW)) {
              rowSetState = "end";
              data.add(lc);
            }
            break;
          case XmlPullParser.TEXT:
            // isStartTag is cleared by every END_TAG and by text directly inside ROW. As a result,
            // only text right after a child's start tag is read, and whitespace after a closing
            // tag or right after ROW is skipped.
            if (currentTagName.equals(TAG_ROW)) {
              isStartTag = false;
            }
            if (isRowSet && isStartTag) {
              if (currentTagName.equals(TAG_BARCODE)) {
                lc._barCode = xmlPullParser.getText();
              } else if (currentTagName.equals(TAG_CURLIB)) {
                // Codes from the feed are turned into display names through LibDataDAO; CURLOCAL
                // also keeps its raw code in _bookInLib.
                lc._libName = libDataDAO.getLibName(xmlPullParser.getText());
              } else if (currentTagName.equals(TAG_CURLOCAL)) {
                lc._libLocal = libDataDAO.getLocalName(xmlPullParser.getText());
                lc._bookInLib = xmlPullParser.getText();
              } else if (currentTagName.equals(TAG_CIRTYPE)) {
                lc._cirType = libDataDAO.getCirName(xmlPullParser.getText());
              } else if (currentTagName.equals(TAG_SHELFNO)) {
                lc._sheftNo = xmlPullParser.getText();
              } else if (currentTagName.equals(TAG_STATE)) {
                lc._bookState = libDataDAO.getBookState(xmlPullParser.getText());
              }
            }
            break;
        }
        event = xmlPullParser.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /** 馆藏列表每项高度占屏幕高度的比例 */
  public static final float ITEMHEIGHT = 0.25f;
  /**
   * Element names in the holdings XML. ROWSET1 and ROW are matched ignoring case, while field tags
   * must match exactly.
   */
  final String TAG_ROWSET1 = "ROWSET1";
  final String TAG_ROW = "ROW";
  final String TAG_BARCODE = "BARCODE";
  final String TAG_STATE = "STATE";
  final String TAG_CALLNO = "CALLNO";
  final String TAG_ORGLIB = "ORGLIB";
  final String TAG_ORGLOCAL = "ORGLOCAL";
  final String TAG_CURLIB = "CURLIB";
  final String TAG_CURLOCAL = "CURLOCAL";
  final String TAG_CIRTYPE = "CIRTYPE";
  final String TAG_REGDATE = "REGDATE";
  final String TAG_INDATE = "INDATE";
  final String TAG_TOTALLOANNUM = "TOTALLOANNUM";
  final String TAG_TOTALRENEWNUM = "TOTALRENEWNUM";
  final String TAG_SHELFNO = "SHELFNO";
  /**
   * Set to start or end as ROW elements open and close.
   */
  String rowSetState = "start";
  /**
   * Name of the latest start tag seen inside ROWSET1; TEXT events use it to choose the field to
   * fill.
   */
  String currentTagName = "";
  boolean isStartTag = false;
  boolean isRowSet = false;

  /**
   * Sets up the Umeng social service with the text and the PNG bytes, registers the WX handlers
   * (one of them with setToCircle) and a Sina SSO handler, then opens the share panel. The service
   * is kept in controller so onActivityResult can pass the Sina authorisation result back to it.
   */
  private void toShare(String content, byte[] pic) {
    controller = UMServiceFactory.getUMSocialService(MainActivity.class.getName(), RequestType.SOCIAL);
    controller.setShareContent(content);
    controller.setShareMedia(new UMImage(getActivity(), pic));
    UMWXHandler.WX_APPID = "YOUR_WX_APPID";
    controller.getConfig().supportWXPlatform(this);
    controller.getConfig().supportWXPlatform(getActivity(), UMServiceFactory.getUMWXHandler(this).setToCircle(true));
    UMWXHandler.CONTENT_URL = "app.example";
    controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
    controller.openShare(getActivity(), false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Nothing is forwarded until toShare has created controller.
    if (controller != null) {
      UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
      if (ssoHandler != null) {
        // 新浪微博 SSO 授权回调的请求码
        if (requestCode == 64132) {
          ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
      }
    }
  }

  /**
   * Order matters: initView binds the views and the dialog that the later steps write into, and
   * getBundleData sets mBookDetail and completes link before getBookPic and setAdapter use them.
   * The extras must hold a BookDetail, because getBookPic reads its ISBN directly.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_book_detail);
    initView();
    getBundleData();
    getBookPic(mBookDetail._ISBN);
    setAdapter();
  }

  /** 图书馆藏信息列表 */
  ListView mLv_bookLocal;
  /** 图书馆藏信息列表适配器 */
  BookLocalAdapter mAdapter;
  /** 显示图书馆藏信息 */
  TextView mTv_libInfo;
  /** 把图书馆藏信息列表包起来 */
  ScrollView mSc_libInfo;
  /** 标题栏 */
  TextView mTv_title;
  /**
   * Visible only while the holdings task runs.
   */
  ProgressBar mProgressbar;

  /**
   * Binds every view, builds the cover dialog, swaps the header's right image for the cellect1
   * drawable, and hooks every clickable view to clickListener.
   */
  private void initView() {
    mSc_libInfo = (ScrollView) findViewById(R.id.sc_libInfo);
    mIv_bookCover = (ImageView) findViewById(R.id.iv_bookCover_detail);
    mTv_bookName = (TextView) findViewById(R.id.tv_bookName_detail);
    mTv_type = (TextView) findViewById(R.id.tv_type_detail);
    mTv_bookEditor = (TextView) findViewById(R.id.tv_editor_detail);
    mTv_bookDescription = (TextView) findViewById(R.id.tv_bookDescription_detail);
    mTv_bookCode = (TextView) findViewById(R.id.tv_bookCode_detail);
    mTv_bookISBN = (TextView) findViewById(R.id.tv_isbn_detail);
    mTv_press = (TextView) findViewById(R.id.tv_press_detail);
    mTv_date = (TextView) findViewById(R.id.tv_date_detail);
    mBt_back = (ImageButton) findViewById(R.id.btn_head_left);
    mIv_save = (ImageView) findViewById(R.id.iv_saveBook);
    mIv_share = (ImageView) findViewById(R.id.iv_shareBook);
    mRatingBar = (RatingBar) findViewById(R.id.rb_mark);
    mTv_collectCount = (TextView) findViewById(R.id.tv_head_right);
    mTv_bookRank = (TextView) findViewById(R.id.tv_rank_detail);
    mLv_bookLocal = (ListView) findViewById(R.id.lv_bookLocal);
    mTv_libInfo = (TextView) findViewById(R.id.tv_libInfo);
    mTv_title = (TextView) findViewById(R.id.tv_head_title);
    mTv_title.setText(getResources().getString(R.string.detail));
    mProgressbar = (ProgressBar) findViewById(R.id.pb_collect_info);

    mDl_cover = getDialog();
    mDl_cover.setCanceledOnTouchOutside(true);
    LinearLayout btn_collect = (LinearLayout) findViewById(R.id.ll_head_right);
    ImageView btn_favour = (ImageView) findViewById(R.id.iv_head_right);
    btn_favour.setImageDrawable(getResources().getDrawable(R.drawable.cellect1));

    mIv_bookCover.setOnClickListener(clickListener);
    mIv_save.setOnClickListener(clickListener);
    mIv_share.setOnClickListener(clickListener);
    mBt_back.setOnClickListener(clickListener);
    btn_collect.setOnClickListener(clickListener);
  }

  /** 图书封面 */
  ImageView mIv_bookCover;
  /**
   * Image inside the cover dialog; getDialog assigns it, not findViewById on the activity layout.
   */
  ImageView mIv_cover_bigger;
  /** 图书名称 */
  TextView mTv_bookName;
  /** 图书类型 */
  TextView mTv_type;
  /** 图书作者 */
  TextView mTv_bookEditor;
  /** 图书内容介绍 */
  TextView mTv_bookDescription;
  /** 图书编号 */
  TextView mTv_bookCode;
  /** 图书ISBN */
  TextView mTv_bookISBN;
  /** 返回按钮 */
  ImageButton mBt_back;
  /** 收藏图书 */
  ImageView mIv_save;
  /** 分享图书 */
  ImageView mIv_share;
  /** 图书评级 */
  RatingBar mRatingBar;
  /** 图书出版社 */
  TextView mTv_press;
  /** 图书出版时间 */
  TextView mTv_date;
  /** 图书评分 */
  TextView mTv_bookRank;
}
