/*
 * Shows the user's collected books with name, author, code and library. Each row shows either a
 * map icon or a delete checkbox, depending on the isDisplay flag. Check state is stored on each
 * CollectBean and mirrored into mDelList, which the caller reads through getDelList and empties
 * with clearDelList. A tap on a map icon passes the row position to the OnClick callback given to
 * the constructor.
 */
package com.evnenor.easylibrary.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.CollectBean;
import com.evnenor.easylibrary.R;
import com.evnenor.utils.ELGlobals;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {
    private Context mContext = null;

    private ArrayList<CollectBean> mData = null;

    private LayoutInflater mInflater = null;

    /**
     * When true, rows show the delete checkbox and hide the map icon; when false, the reverse.
     */
    private boolean isDisplay;

    /**
     * Beans checked for deletion; the checkbox listener keeps this list in step with each bean's
     * isChecked flag.
     */
    private ArrayList<CollectBean> mDelList = null;

    private String mEditor;
    private String mBookCode;
    private String mlibName;

    String mNoMoreInfo = "";

    OnClick mClick;

    public CollectAdapter(Context context, ArrayList<CollectBean> data,
                          OnClick click) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDelList = new ArrayList<CollectBean>();

        Resources res = context.getResources();

        mEditor = res.getString(R.string.author);
        mBookCode = res.getString(R.string.bookCode);
        mlibName = res.getString(R.string.libName);
        mNoMoreInfo = res.getString(R.string.noMoreInfo);
        mClick = click;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final copy so the checkbox listener created below captures this row's position.
        final int index = position;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_collect_book, null);
            holder.tv_bookEditor = (TextView) convertView
                    .findViewById(R.id.tv_collect_bookAuthor);
            holder.tv_bookCode = (TextView) convertView
                    .findViewById(R.id.tv_collect_bookCode);
            holder.tv_bookName = (TextView) convertView
                    .findViewById(R.id.tv_collect_bookName);
            holder.tv_libName = (TextView) convertView
                    .findViewById(R.id.tv_collect_libName);

            holder.cb_del = (CheckBox) convertView
                    .findViewById(R.id.cb_del_collect);

            holder.im_map = (ImageView) convertView
                    .findViewById(R.id.iv_map_icon);

            // Each inflated row gets its own listener bound to its icon. The listener reads the
            // icon's position tag at click time, and that tag is refreshed on every bind.
            holder.im_map.setOnClickListener(new ClickListener(holder.im_map));

            convertView.setTag(holder);

            // Row height is 22% of screen height, truncated: a 1920 px screen gives (int) 422.4 =
            // 422 px.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, (int) (ELGlobals.screenHeight * 0.22f));
            convertView.setLayoutParams(params);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The new listener is attached before setChecked below. setChecked can fire the listener,
        // and only this one holds the current index, so a recycled row never changes the item it
        // showed before.
        holder.cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mData.get(index).isChecked = true;
                    // A recycled row re-checks its box, so avoid adding the same item twice
                    if (!mDelList.contains(mData.get(index))) {
                        mDelList.add(mData.get(index));
                    }
                } else {
                    mData.get(index).isChecked = false;
                    // remove matches through equals and does nothing when the bean is not in the
                    // list.
                    mDelList.remove(mData.get(index));
                }
            }
        });

        // Check state comes from the bean, not the view, because a recycled checkbox still holds
        // the previous row's state.
        if (mData.get(position).isChecked) {
            holder.cb_del.setChecked(true);
        } else {
            holder.cb_del.setChecked(false);
        }

        if (isDisplay()) {
            holder.cb_del.setVisibility(View.VISIBLE);
            holder.im_map.setVisibility(View.GONE);
        } else {
            holder.cb_del.setVisibility(View.GONE);
            holder.im_map.setVisibility(View.VISIBLE);
        }

        // Read back by ClickListener to report which row was tapped.
        holder.im_map.setTag(position);

        String bookName = mData.get(position).bookName;
        String bookEditor = mData.get(position).editor;
        String bookCode = mData.get(position).bookCode;
        String bookScore = mData.get(position).score + "";
        String libName = mData.get(position).libName;

        if (bookName.equals("") || bookName.equals("null")) {
            bookName = mNoMoreInfo;
        }

        if (bookEditor.equals("") || bookEditor.equals("null")) {
            bookEditor = mNoMoreInfo;
        }

        if (bookCode.equals("") || bookCode.equals("null")) {
            bookCode = mNoMoreInfo;
        }

        try {
            // A score of "0" or "0.0" parses to zero and is blanked; text that is not a number
            // throws and is blanked only when empty or "null".
            if (Float.parseFloat(bookScore) == 0) {
                bookScore = "";
            }
        } catch (Exception e) {
            if (bookScore.equals("") || bookScore.equals("null")) {
                bookScore = "";
            }
        }

        if (libName.equals("") || libName.equals("null")) {
            libName = mNoMoreInfo;
        }

        holder.tv_bookName.setText(bookName);
        holder.tv_bookEditor.setText(mEditor + bookEditor);
        holder.tv_bookCode.setText(mBookCode + bookCode);
        holder.tv_libName.setText(mlibName + libName);

        // The map is only available for this library
        if (!"广州图书馆".equals(libName)) {
            holder.im_map.setEnabled(false);
        } else {
            holder.im_map.setEnabled(true);
        }

        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        ImageView iv_map;

        public ClickListener(View view) {
            this.iv_map = (ImageView) view;
        }

        @Override
        public void onClick(View v) {
            // Unboxes the position tag that getView last set on this icon.
            mClick.onClick((Integer) iv_map.getTag());
        }
    }

    class ViewHolder {
        TextView tv_bookName;
        TextView tv_bookEditor;
        TextView tv_bookCode;
        TextView tv_libName;
        TextView tv_bookNumber;

        ImageView im_map;

        CheckBox cb_del;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    /**
     * Only stores the flag; rows pick it up the next time getView binds them.
     */
    public void setDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * Returns the adapter's own list, not a copy, so later checkbox changes appear in it.
     */
    public ArrayList<CollectBean> getDelList() {
        return mDelList;
    }

    /**
     * Empties the list only; each bean's isChecked flag is left as it is.
     */
    public void clearDelList() {
        mDelList.clear();
    }

    /**
     * Callback for map taps, given the tapped row's position.
     */
    public interface OnClick {
        public void onClick(int position);
    }
}
