/*
 * Maps library entries, each with LibCode, LibName and City strings, from the response's "data"
 * member onto LibInfo beans. The single-object path writes into the constructor's bean if one was
 * given, otherwise into a new one. The list path creates one new bean per array element.
 */
package com.evnenor.anaylsis;

import com.evnenor.anaylsis.bean.LibInfo;
import com.evnenor.net.exception.CokeResponseException;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 函数功能描述： 图书馆信息解析类(书库信息)
 *
 */
public class LibInfoAnalysis extends BaseAnalysis<LibInfo> {

	public LibInfoAnalysis(LibInfo t, InputStream is) {
		super(t, is);
	}

	/**
	 * A missing key or "data" is rethrown as CokeResponseException, after the fields before it are
	 * written.
	 */
	@Override
	public LibInfo onParse(JSONObject jo) throws CokeResponseException {
		// When the caller passed a bean, that same instance is filled and returned.
		LibInfo libInfo = getT();
		if (libInfo == null) {
			libInfo = new LibInfo();
		}
		try {
			JSONObject data = jo.getJSONObject("data");
			if (data != null) {
				libInfo._libCode = data.getString("LibCode");
				libInfo._libName = data.getString("LibName");
				libInfo._city = data.getString("City");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CokeResponseException(e.getMessage());
		}
		return libInfo;
	}

	/**
	 * A missing "data" or an element lacking a key is rethrown as CokeResponseException.
	 */
	@Override
	public ArrayList<LibInfo> onParseToList(JSONObject jo)
			throws CokeResponseException {
		ArrayList<LibInfo> libInfos = null;
		try {
			JSONArray data = jo.getJSONArray("data");
			if (data != null) {
				// An empty array produces an empty list, not null.
				libInfos = new ArrayList<LibInfo>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					if (item != null) {
						// Fresh bean per element; the constructor's bean is not touched.
						LibInfo libInfo = new LibInfo();
						libInfo._libCode = item.getString("LibCode");
						libInfo._libName = item.getString("LibName");
						libInfo._city = item.getString("City");
						libInfos.add(libInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CokeResponseException(e.getMessage());
		}
		return libInfos;
	}

}
