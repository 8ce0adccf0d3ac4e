/*
 * Reads a whole JSON response from a stream when constructed, then turns it into beans through
 * subclass hooks. The constructor stores an optional bean and the response text. doParse or
 * doParseToList later parses that text and checks its integer "state" field. Only state 0 hands
 * the whole envelope object to onParse or onParseToList. Any other state, and any JSON error,
 * becomes a CokeResponseException, so callers see one exception type.
 */
package com.evnenor.anaylsis;

import com.evnenor.anaylsis.bean.ErrorBean;
import com.evnenor.easylibrary.activity.BookDetailActivity;
import com.evnenor.net.exception.CokeResponseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有解析业务类的基类
 */

public abstract class BaseAnalysis<T extends ErrorBean>
{

    /**
     * Bean supplied by the caller, possibly null; subclasses fill it in onParse instead of
     * creating a new one when it is present.
     */
    private T t = null;

    /**
     * Response text; null when reading the stream failed, which makes both parse methods return
     * null without throwing.
     */
    private String rsp = null;

    public BaseAnalysis(T t , InputStream is)
    {
    	this.t = t;
        rsp = getString(is);
    }

    public T getT()
    {
        return t;
    }

    public void setT(T t)
    {
        this.t = t;
    }

    /**
     * 解析数据
     * 
     * @throws CokeResponseException
     */
    public T doParse() throws CokeResponseException
    {
    	T ret = null;
        try {
            if (rsp != null) {
                JSONObject jo = new JSONObject(rsp);
                if (jo != null) {
                	// A missing or non-integer "state", malformed text, or a missing "message" on
                	// the failure path all land in the JSONException handler as "数据异常"; a
                	// CokeResponseException thrown by onParse passes through unchanged.
                	int state = jo.getInt("state");
                	if(state == 0) {
                		// The static flag is set before onParse runs, so it stays false even if
                		// onParse then throws.
                		BookDetailActivity.IsLibInfoNull = false;
                		ret = onParse(jo);
                	} else {
                		BookDetailActivity.IsLibInfoNull = true;
                		throw new CokeResponseException(jo.getInt("state"), jo.getString("message")) ;
                	}
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new CokeResponseException("数据异常") ;
        }
        return ret;
    }

    public abstract T onParse(JSONObject jo) throws CokeResponseException;
    
    /**
     * 解析数据
     * 
     * @throws CokeResponseException
     */
    public ArrayList<T> doParseToList() throws CokeResponseException
    {
        ArrayList<T> ret = null;
        try {
            if (rsp != null) {
                JSONObject jo = new JSONObject(rsp);
                if (jo != null) {
                    // Unlike doParse, this path leaves BookDetailActivity.IsLibInfoNull untouched.
                    if (jo.getInt("state") == 0) {
                        ret = onParseToList(jo);
                    } else {
                        throw new CokeResponseException(jo.getInt("state"), jo.getString("message")) ;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new CokeResponseException("数据异常") ;
        }
        return ret;
    }
    
    public abstract ArrayList<T> onParseToList(JSONObject jo) throws CokeResponseException;
    
    /**
	 * 读取流的内容
	 * @param is
	 */
	public String getString(InputStream is){
    	StringBuffer sb =new StringBuffer();
    	try {
    		BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
    		String temp = null;
    		try {
				// readLine drops line breaks, so a response split into the lines "{\"a\":" and
				// "1}" is joined as "{\"a\":1}".
				while((temp = br.readLine())!=null){
					sb.append(temp);
				}
				// Assigns the field directly as well as returning the text; the constructor then
				// overwrites it with the trimmed result.
				rsp = new String(sb);
				// Strips only one leading character, a byte-order mark or a "-", so "-{...}"
				// becomes "{...}".
				if (rsp != null && (rsp.startsWith("\ufeff") || rsp.startsWith("-")))
				{
					rsp = rsp.substring(1);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return rsp == null ? null : rsp.trim() ;
    	
    }

}
