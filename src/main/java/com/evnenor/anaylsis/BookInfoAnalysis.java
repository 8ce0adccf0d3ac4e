/*
 * Maps the shorter book summary in the response's "data" member onto BookInfo beans: BookId as an
 * integer and BookCode, BookName, BookRank, Editor, LibCode and Subject as strings, each one
 * required. onParse fills the constructor's bean, or a new one, from a single object.
 * onParseToList builds a new bean for each element of an array.
 */
package com.evnenor.anaylsis;

import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.net.exception.CokeResponseException;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍信息解析类
 * 
 */
public class BookInfoAnalysis extends BaseAnalysis<BookInfo>
{
    public BookInfoAnalysis(BookInfo t, InputStream is)
    {
        super(t, is);
    }

    @Override
    public BookInfo onParse(JSONObject jo) throws CokeResponseException {
        // A reused bean is changed in place, so a failure midway leaves the earlier fields
        // written.
        BookInfo bookInfo = getT();
        if (bookInfo == null) {
            bookInfo = new BookInfo();
        }
        try {
            JSONObject data = jo.getJSONObject("data");
            if (data != null) {
                bookInfo._bookId = data.getInt("BookId");
                bookInfo._bookCode = data.getString("BookCode");
                bookInfo._bookName = data.getString("BookName");
                bookInfo._bookRank = data.getString("BookRank");
                bookInfo._editor = data.getString("Editor");
                bookInfo._libCode = data.getString("LibCode");
                bookInfo._subject = data.getString("Subject");
            }
        } catch (JSONException e) {
            // Missing or mistyped keys surface as CokeResponseException carrying the JSON
            // library's message.
            throw new CokeResponseException(e.getMessage()) ;
        }
        return bookInfo;
    }

    @Override
    public ArrayList<BookInfo> onParseToList(JSONObject jo)
            throws CokeResponseException {
        ArrayList<BookInfo> bookInfos = null;
        try {
            JSONArray data = jo.getJSONArray("data");
            if (data != null) {
                // An empty array gives an empty list, not null.
                bookInfos = new ArrayList<BookInfo>();
                for (int i=0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    if (item != null) {
                        // Every element gets a fresh bean; the constructor's bean plays no part in
                        // the list path.
                        BookInfo bookInfo = new BookInfo();
                        bookInfo._bookId = item.getInt("BookId");
                        bookInfo._bookCode = item.getString("BookCode");
                        bookInfo._bookName = item.getString("BookName");
                        bookInfo._bookRank = item.getString("BookRank");
                        bookInfo._editor = item.getString("Editor");
                        bookInfo._libCode = item.getString("LibCode");
                        bookInfo._subject = item.getString("Subject");
                        bookInfos.add(bookInfo);
                    }
                }
            }
        } catch (JSONException e) {
            // Any bad element discards the whole list.
            throw new CokeResponseException(e.getMessage()) ;
        }
        return bookInfos;
    }
}
