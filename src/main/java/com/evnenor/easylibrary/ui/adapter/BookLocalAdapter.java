/*
 * Backs a list of one book's holdings, one row per LibCollect, showing code, library, circulation
 * type, state, location and a decoded shelf number. Blank fields and fields holding the text
 * "null" fall back to a placeholder, except the code, which falls back to the book code given to
 * the constructor. Each row's map icon is enabled for a single library name. Tapping it reads the
 * row position from the icon's tag and calls getLibLocalMap, which fetches the map in the
 * background behind a cancelable indicator and opens MapActivity with the result.
 */
package com.evnenor.easylibrary.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.anaylsis.bean.LibLocalMap;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.activity.BaseActivity;
import com.evnenor.easylibrary.activity.BookDetailActivity;
import com.evnenor.easylibrary.activity.MapActivity;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.Indicator;
import com.evnenor.utils.ShowMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class BookLocalAdapter extends BaseAdapter {
    Context mContext = null;
    LayoutInflater mInflater = null;
    ArrayList<LibCollect> mData = null;
    Resources mResource = null;
    /**
     * Placeholder text, read once from resources in the constructor and substituted for most
     * missing fields.
     */
    String mNoMoreInfo = "";

    /**
     * Progress dialog of the latest map request; each onPreExecute replaces it and onPostExecute
     * dismisses it.
     */
    Indicator mIndicator = null;
    /**
     * Book code from the caller: shown when a row's own code is missing, and sent with every map
     * request.
     */
    String mBookCode = null;

    public BookLocalAdapter(Context context, ArrayList<LibCollect> data, String bookCode) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = context.getResources();
        mNoMoreInfo = mResource.getString(R.string.noMoreInfo);
        mBookCode = bookCode;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int index) {
        return mData.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are the entries' book ids, the same values the map request sends.
        return mData.get(index)._bookId;
    }

    @Override
    public View getView(int position, View convertChild, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are built only when there is nothing to recycle; the holder stored as the tag lets
        // later binds skip the findViewById lookups.
        if (convertChild == null) {
            holder = new ViewHolder();
            convertChild = mInflater.inflate(R.layout.item_book_local, null);
            holder.tv_bookCode = (TextView) convertChild.findViewById(R.id.tv_bookCode);
            holder.tv_libName = (TextView) convertChild.findViewById(R.id.tv_libName);
            holder.tv_bookState = (TextView) convertChild.findViewById(R.id.tv_bookState);
            holder.tv_local = (TextView) convertChild.findViewById(R.id.tv_bookLocal);
            holder.tv_cycleType = (TextView) convertChild.findViewById(R.id.tv_cycleType);
            holder.tv_sheftNo = (TextView) convertChild.findViewById(R.id.tv_sheftNo);

            holder.iv_map = (ImageView) convertChild.findViewById(R.id.iv_map_local);
            // One shared listener serves every row and tells rows apart only by the position tag
            // set on each bind.
            holder.iv_map.setOnClickListener(clickListener);

            // Row height is screen height times the activity's factor, truncated to int: for a
            // 1920 px screen and a factor f the row is (int)(1920 * f) px tall.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    (int) (ELGlobals.screenHeight * BookDetailActivity.ITEMHEIGHT));

            convertChild.setLayoutParams(params);

            convertChild.setTag(holder);
        } else {
            holder = (ViewHolder) convertChild.getTag();
        }

        String libLocal = mData.get(position)._libLocal;
        String bookCode = mData.get(position)._bookCode;
        String libName = mData.get(position)._libName;
        String cirType = mData.get(position)._cirType;
        String bookState = mData.get(position)._bookState;
        String sheftNo = mData.get(position)._sheftNo;

        // The literal text "null" counts as missing, the same as an empty string.
        if (libLocal.equals("") || libLocal.equals("null")) {
            libLocal = mNoMoreInfo;
        }

        // Unlike the other fields, a missing code shows the caller's book code instead of the
        // placeholder.
        if (bookCode.equals("") || bookCode.equals("null")) {
            bookCode = mBookCode;
        }

        if (libName.equals("") || libName.equals("null")) {
            libName = mNoMoreInfo;
        }

        if (cirType.equals("") || cirType.equals("null")) {
            cirType = mNoMoreInfo;
        }

        // A missing state shows as blank text, since this field has no label.
        if (bookState.equals("") || bookState.equals("null")) {
            bookState = "";
        }

        // Worked example: "N03012310204" splits into N, floor "03", column "0123", side "1", frame
        // "02" and layer "04". Each part is followed by its unit label.
        if (!sheftNo.equals("") && !sheftNo.equals("null")) {
            // Shelf number layout: N/S, floor(2), column(4), side(1), frame(2), layer(2)
            try {
                // An input shorter than 12 characters makes a substring throw, and a non-digit
                // floor makes parseInt throw; both end in the catch, which shows the placeholder.
                String N_S = sheftNo.substring(0, 1);
                // Parsing to int drops leading zeros, so "03" is shown as 3.
                int floor = Integer.parseInt(sheftNo.substring(1, 3));
                String column = sheftNo.substring(3, 7);
                String side = sheftNo.substring(7, 8);
                String frame = sheftNo.substring(8, 10);
                String layer = sheftNo.substring(10, 12);

                // Only an exact "N" gives the north label; any other first character is shown as
                // south.
                N_S = N_S.equals("N") ? mResource.getString(R.string.north) : mResource.getString(R.string.south);

                sheftNo = N_S
                        + floor
                        + mResource.getString(R.string.floor)
                        + column
                        + mResource.getString(R.string.column)
                        + side
                        + mResource.getString(R.string.side)
                        + frame
                        + mResource.getString(R.string.frame)
                        + layer
                        + mResource.getString(R.string.layer);
            } catch (Exception e) {
                sheftNo = mNoMoreInfo;
            }
        } else {
            sheftNo = mNoMoreInfo;
        }

        // Refreshed on every bind so that a recycled icon reports the position it now shows, not
        // the one it was built for.
        holder.iv_map.setTag(position);

        holder.tv_bookCode.setText(mResource.getString(R.string.bookCode) + bookCode);
        holder.tv_libName.setText(mResource.getString(R.string.libName) + libName);
        holder.tv_cycleType.setText(mResource.getString(R.string.cycleType) + cirType);
        holder.tv_local.setText(mResource.getString(R.string.libLocal) + libLocal);
        holder.tv_bookState.setText(bookState);
        holder.tv_sheftNo.setText(mResource.getString(R.string.sheftNo) + sheftNo);

        // The map is only available for this library
        if (!"广州图书馆".equals(libName)) {
            holder.iv_map.setEnabled(false);
        } else {
            holder.iv_map.setEnabled(true);
        }

        return convertChild;
    }

    class ViewHolder {
        TextView tv_bookCode;
        TextView tv_libName;
        TextView tv_local;
        TextView tv_cycleType;
        TextView tv_bookState;
        TextView tv_sheftNo;

        ImageView iv_map;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position tag is read at click time and indexes mData as it is then.
            int tag = (Integer) v.getTag();
            // Sends the row's book id, its _bookInLib value as the location, and the adapter's
            // book code, in the order doInBackground reads them from params[0], [1] and [2].
            getLibLocalMap(mData.get(tag)._bookId + "", mData.get(tag)._bookInLib, mBookCode + "");
        }
    };

    public void getLibLocalMap(String bookId, String libLocal, String bookCode) {
        // The cast requires the adapter's context to be a BaseActivity; any other context throws
        // ClassCastException here.
        new AutoCancelServiceFramework<String, Integer, LibLocalMap>((BaseActivity) mContext) {
            // Set only when the service throws CokeResponseException; written in doInBackground
            // and read in onPostExecute.
            String errorMessage = null;

            @Override
            protected void onPreExecute() {
                mIndicator = new Indicator(mContext);
                mIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Cancelling the dialog calls the onCancelled override below, which only
                        // passes on to the superclass.
                        onCancelled();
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
            protected LibLocalMap doInBackground(String... params) {
                // Prepares mIPlatCokeService, which the next call uses; both come from
                // AutoCancelServiceFramework.
                createIPlatCokeService();
                LibLocalMap libLocalMap = null;

                try {
                    libLocalMap = mIPlatCokeService.GetLibLocalMap(params[0], params[1], params[2]);
                    // The code that was sent is copied onto the result so MapActivity receives it
                    // together with the map.
                    libLocalMap._bookCode = params[2];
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

                return libLocalMap;
            }

            @Override
            protected void onPostExecute(LibLocalMap result) {
                super.onPostExecute(result);
                // Closes the dialog opened in onPreExecute before anything is shown or started.
                if (mIndicator != null) {
                    mIndicator.dismiss();
                }

                // There are three outcomes. A service error shows its message. A result carrying a
                // map opens MapActivity with three extras. Any other result only closes the
                // indicator.
                if (errorMessage == null) {
                    if (result != null && result._libLocalMap != null) {
                        Intent intent = new Intent();

                        intent.putExtra("mapName", result._libLocalMap);
                        intent.putExtra("locationName", result._locationName);
                        intent.putExtra("bookCode", result._bookCode);

                        intent.setClass(mContext, MapActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    ShowMessage.showMessage(mContext, errorMessage, false);
                }
            }

        }.execute(bookId, libLocal, bookCode);
    }
}
