/*
 * Binds search results to rows with name, author, code, rank and library. The library name is
 * looked up from the entry's library code through LibDataDAO. Blank text and the text "null"
 * become a placeholder read once from resources, and a zero or empty rank is hidden. One shared
 * listener reads each add icon's position tag and passes it to the OnClick given to the
 * constructor.
 */
package com.evnenor.easylibrary.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.db.LibDataDAO;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.activity.SearchResultActivity;
import com.evnenor.utils.ELGlobals;

import java.util.ArrayList;

/**
 * 搜索结果 的adapter 负责显示所有的结果
 *
 */
public class SearchResultAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    ArrayList<BookInfo> mData;
    OnClick mOnClick;

    String mAuthor = "";
    String mBookCode = "";
    String mlibName = "";
    String mNoMoreInfo = "";

    public SearchResultAdapter(Context context, ArrayList<BookInfo> data, OnClick click) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mOnClick = click;

        Resources res = context.getResources();
        mAuthor = res.getString(R.string.author);
        mBookCode = res.getString(R.string.bookCode);
        mlibName = res.getString(R.string.libName);
        mNoMoreInfo = res.getString(R.string.noMoreInfo);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int index) {
        return mData.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are the entries' book ids.
        return mData.get(index)._bookId;
    }

    @Override
    public View getView(int position, View convertChild, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated only when none is recycled; the holder saved as the tag lets later
        // binds skip the view lookups.
        if (convertChild == null) {
            holder = new ViewHolder();
            convertChild = mInflater.inflate(R.layout.item_books_result, null);
            holder.tv_bookName = (TextView) convertChild.findViewById(R.id.tv_bookName_result);
            holder.tv_bookEditor = (TextView) convertChild.findViewById(R.id.tv_bookEditor_result);
            holder.tv_bookCode = (TextView) convertChild.findViewById(R.id.tv_bookCode_result);
            holder.tv_bookRank = (TextView) convertChild.findViewById(R.id.tv_bookRank_result);
            holder.tv_libName = (TextView) convertChild.findViewById(R.id.tv_libName_result);
            holder.iv_addBook = (ImageView) convertChild.findViewById(R.id.iv_addBook_collect);

            convertChild.setTag(holder);

            // Row height is screen height times the activity's factor, truncated to whole pixels.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    (int) (ELGlobals.screenHeight * SearchResultActivity.ITEMHEIGHT));
            convertChild.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertChild.getTag();
        }

        // Refreshed on every bind so that a recycled icon reports the row it now shows.
        holder.iv_addBook.setTag(position);

        // The same shared instance is set each time, so on a recycled view this replaces the
        // listener with itself.
        holder.iv_addBook.setOnClickListener(clickListener);

        String bookName = mData.get(position)._bookName;
        String bookEditor = mData.get(position)._editor;
        String bookCode = mData.get(position)._bookCode;
        String bookRank = mData.get(position)._bookRank;
        // The library name is not stored on the BookInfo; it is looked up by _libCode on every
        // bind.
        String libName = LibDataDAO.getInstance().getLibName(mData.get(position)._libCode);

        if (bookName.equals("") || bookName.equals("null")) {
            bookName = mNoMoreInfo;
        }

        if (bookEditor.equals("") || bookEditor.equals("null")) {
            bookEditor = mNoMoreInfo;
        }

        if (bookCode.equals("") || bookCode.equals("null")) {
            bookCode = mNoMoreInfo;
        }

        if (libName.equals("") || libName.equals("null")) {
            libName = mNoMoreInfo;
        }

        // "0" and "0.0" parse to zero and are hidden, while "4.5" is shown as is; text that is not
        // a number throws and is kept unless it is empty or "null".
        try {
            if (Float.parseFloat(bookRank) == 0) {
                bookRank = "";
            }
        } catch (Exception e) {
            if (bookRank.equals("") || bookRank.equals("null")) {
                bookRank = "";
            }
        }

        holder.tv_bookName.setText(bookName);
        holder.tv_bookEditor.setText(mAuthor + bookEditor);
        holder.tv_bookCode.setText(mBookCode + bookCode);
        holder.tv_bookRank.setText(bookRank);
        holder.tv_libName.setText(mlibName + libName);

        return convertChild;
    }

    /**
     * 定义按钮的接口
     *
     */
    public interface OnClick {
        /**
         * Receives the position of the row whose add icon was tapped.
         */
        public void click(int position);
    }

    class ViewHolder {
        TextView tv_bookName;
        TextView tv_bookEditor;
        TextView tv_bookCode;
        TextView tv_bookRank;
        TextView tv_libName;
        TextView tv_bookNumber;

        ImageView iv_addBook;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the position tag set in getView; the listener itself is shared by all rows.
            mOnClick.click((Integer) v.getTag());
        }
    };
}
