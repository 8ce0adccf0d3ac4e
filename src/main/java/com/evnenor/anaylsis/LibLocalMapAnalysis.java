/*
 * Maps map entries, a MapImg string and a LocationName string, from the response's "data" member
 * onto LibLocalMap beans. onParse fills the bean from the constructor, or a new one, from a single
 * object. onParseToList builds one new bean for each array element.
 */
package com.evnenor.anaylsis;

import com.evnenor.anaylsis.bean.LibLocalMap;
import com.evnenor.net.exception.CokeResponseException;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *书库地图解析类
 */
public class LibLocalMapAnalysis extends BaseAnalysis<LibLocalMap> {
  
	public LibLocalMapAnalysis(LibLocalMap t, InputStream is) {		
		super(t, is);
	}

	/**
	 * MapImg is stored in _libLocalMap. A missing key is rethrown as CokeResponseException.
	 */
	@Override
	public LibLocalMap onParse(JSONObject jo) throws CokeResponseException {
		// A supplied bean is filled in place and returned.
		LibLocalMap libMap = getT();
		if(libMap == null){
			libMap = new LibLocalMap();
		}
		
		try {
			JSONObject data = jo.getJSONObject("data");
			if(data != null){
				libMap._libLocalMap = data.getString("MapImg");
				// LocationName is required too; if it is missing, MapImg has already been written
				// to the bean.
				libMap._locationName = data.getString("LocationName");
			}		
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CokeResponseException(e.getMessage());
		}		
		return libMap;
	}

	/**
	 * A missing "data", or an element that is not an object or lacks a key, is rethrown as
	 * CokeResponseException.
	 */
	@Override
	public ArrayList<LibLocalMap> onParseToList(JSONObject jo)
			throws CokeResponseException {
		ArrayList<LibLocalMap> libMaps = null;
		try {
			JSONArray data = jo.getJSONArray("data");
			if(data != null){
				// Zero elements give an empty list.
				libMaps = new ArrayList<LibLocalMap>();
				for(int i=0; i<data.length(); i++){
					JSONObject item = data.getJSONObject(i);
					if(item != null){
						// Each element gets its own bean, independent of the one from getT.
						LibLocalMap libMap = new LibLocalMap();
						libMap._libLocalMap = item.getString("MapImg");
						libMap._locationName = item.getString("LocationName");
						libMaps.add(libMap);
					}
				}
								
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CokeResponseException(e.getMessage());
		}
		return libMaps;
	}
	
}
