/*
 * Maps holdings records from the response's "data" member onto LibCollect beans, resolving codes
 * to names along the way. Raw fields are copied directly, while LibCode, LibLocal and CirType are
 * looked up through the LibDataDAO singleton to fill the name fields. The raw LibLocal is also
 * kept in _bookInLib. onParse fills the constructor's bean or a new one, and onParseToList builds
 * one bean per array element.
 */
package com.evnenor.anaylsis;

import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.db.LibDataDAO;
import com.evnenor.net.exception.CokeResponseException;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 馆藏信息解析类
 *
 */
public class libCollectAnalysis extends BaseAnalysis<LibCollect> {

	/**
	 * DAO that turns codes into display names; shared by both parse methods.
	 */
	LibDataDAO libDataDAO;
	{
		// Instance initializer; it runs after the superclass constructor has already read the
		// stream, before this constructor's body.
		libDataDAO = LibDataDAO.getInstance();
	}

	public libCollectAnalysis(LibCollect t, InputStream is) {
		super(t, is);
	}

	@Override
	public LibCollect onParse(JSONObject jo) throws CokeResponseException {
		// A supplied bean is filled in place, so a failure partway leaves the earlier fields set.
		LibCollect libcollect = getT();
		if (libcollect == null) {
			libcollect = new LibCollect();
		}
		try {
			JSONObject data = jo.getJSONObject("data");
			if (data != null) {
				libcollect._libBookId = data.getString("LibBookId");
				libcollect._bookId = data.getInt("BookId");
				libcollect._libCode = data.getString("LibCode");
				libcollect._bookCode = data.getString("BookCode");
				libcollect._barCode = data.getString("BarCode");
				// LibCode is read a second time here only for the lookup; the name returned by the
				// DAO, not the code, goes into _libName.
				libcollect._libName = libDataDAO.getLibName(data
						.getString("LibCode"));
				libcollect._libLocal = libDataDAO.getLocalName(data
						.getString("LibLocal"));
				libcollect._cirType = libDataDAO.getCirName(data
						.getString("CirType"));
				// Keeps the raw LibLocal code next to the looked-up _libLocal name.
				libcollect._bookInLib = data.getString("LibLocal");
			}
			
		} catch (JSONException e) {
			throw new CokeResponseException(e.getMessage());
		}
		return libcollect;
	}

	/**
	 * Like onParse, a missing key is rethrown as CokeResponseException.
	 */
	@Override
	public ArrayList<LibCollect> onParseToList(JSONObject jo)
			throws CokeResponseException {
		ArrayList<LibCollect> libcollects = null;
		try {
			JSONArray data = jo.getJSONArray("data");
			if (data != null) {
				// An empty array yields an empty list rather than null.
				libcollects = new ArrayList<LibCollect>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					if (item != null) {
						LibCollect libcollect = new LibCollect();
						libcollect._libBookId = item.getString("LibBookId");
						libcollect._bookId = item.getInt("BookId");
						libcollect._libCode = item.getString("LibCode");
						libcollect._bookCode = item.getString("BookCode");
						libcollect._barCode = item.getString("BarCode");
						libcollect._libName = libDataDAO.getLibName(item
								.getString("LibCode"));
						libcollect._libLocal = libDataDAO.getLocalName(item
								.getString("LibLocal"));
						libcollect._cirType = libDataDAO.getCirName(item
								.getString("CirType"));
						libcollect._bookInLib = item.getString("LibLocal");
						libcollects.add(libcollect);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CokeResponseException(e.getMessage());
		}
		return libcollects;
	}

}
