/*
 * Maps a book record from the response's "data" member onto BookDetail beans, either as a single
 * object or as an array of them. The single-object path fills the bean passed to the constructor
 * when there is one, while the list path builds fresh beans and ignores it. Both copy the same
 * twenty-two keys, reading BookId and BookType as integers and the rest as strings, and every key
 * is required.
 */
package com.evnenor.anaylsis;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.net.exception.CokeResponseException;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍解析类
 *
 */
public class BookDetailAnalysis extends BaseAnalysis<BookDetail> {

	public BookDetailAnalysis(BookDetail t, InputStream is) {
		super(t, is);
	}


	@Override
	public BookDetail onParse(JSONObject jo) throws CokeResponseException {
		// Reusing the caller's bean means it is modified in place; on a failure partway through,
		// the keys already read stay written to it.
		BookDetail bookDetail = getT();
		if (bookDetail == null) {
			bookDetail = new BookDetail();
		}
		try {
			// getJSONObject throws when "data" is absent or not an object, and that is converted
			// below to CokeResponseException.
			JSONObject data = jo.getJSONObject("data");
			if (data != null) {
				bookDetail._author = data.getString("Author");
				bookDetail._bookCode = data.getString("BookCode");
				bookDetail._bookId = data.getInt("BookId");
				bookDetail._bookLang = data.getString("BookLang");
				bookDetail._bookName = data.getString("BookName");
				bookDetail._bookPrice = data.getString("BookPrice");
				bookDetail._bookType = data.getInt("BookType");
				bookDetail._catCode = data.getString("CatCode");
				bookDetail._description = data.getString("Description");
				bookDetail._editor = data.getString("Editor");
				bookDetail._ENName = data.getString("ENName");
				bookDetail._ISBN = data.getString("ISBN");
				bookDetail._libBookId = data.getString("LibBookId");
				bookDetail._libCode = data.getString("LibCode");
				bookDetail._libName = data.getString("LibName");
				bookDetail._pageNum = data.getString("PageNum");
				bookDetail._pubCity = data.getString("PubCity");
				bookDetail._pubCom = data.getString("PubCom");
				bookDetail._pubDate = data.getString("PubDate");
				bookDetail._PYName = data.getString("PYName");
				bookDetail._subject = data.getString("Subject");
				bookDetail._bookRank = data.getString("BookRank");
			}
		} catch (JSONException e) {			
			// The JSONException message, which names the offending key, becomes the exception
			// message; doParse passes this exception on unchanged.
			throw new CokeResponseException(e.getMessage()) ;
		}
		return bookDetail;
	}

	@Override
	public ArrayList<BookDetail> onParseToList(JSONObject jo)
			throws CokeResponseException {
		ArrayList<BookDetail> bookDetails = null;
		try {
			// An empty array yields an empty list rather than null.
			JSONArray data = jo.getJSONArray("data");
			if (data != null) {
				bookDetails = new ArrayList<BookDetail>();
				for (int i=0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					if (item != null) {
						// Each element gets its own new bean; the one from getT is not used here.
						BookDetail bookDetail = new BookDetail();
						bookDetail._author = item.getString("Author");
						bookDetail._bookCode = item.getString("BookCode");
						bookDetail._bookId = item.getInt("BookId");
						bookDetail._bookLang = item.getString("BookLang");
						bookDetail._bookName = item.getString("BookName");
						bookDetail._bookPrice = item.getString("BookPrice");
						bookDetail._bookType = item.getInt("BookType");
						bookDetail._catCode = item.getString("CatCode");
						bookDetail._description = item.getString("Description");
						bookDetail._editor = item.getString("Editor");
						bookDetail._ENName = item.getString("ENName");
						bookDetail._ISBN = item.getString("ISBN");
						bookDetail._libBookId = item.getString("LibBookId");
						bookDetail._libCode = item.getString("LibCode");
						bookDetail._libName = item.getString("LibName");
						bookDetail._pageNum = item.getString("PageNum");
						bookDetail._pubCity = item.getString("PubCity");
						bookDetail._pubCom = item.getString("PubCom");
						bookDetail._pubDate = item.getString("PubDate");
						bookDetail._PYName = item.getString("PYName");
						bookDetail._subject = item.getString("Subject");
						bookDetail._bookRank = item.getString("BookRank");
						bookDetails.add(bookDetail);
					}
				}
			}
		} catch (JSONException e) {
			// One bad element aborts the whole list, so nothing is returned for the elements
			// already parsed.
			throw new CokeResponseException(e.getMessage()) ;
		}
		return bookDetails;
	}
}
