package com.evnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Use this application-wide for easylibrary global vars.
 * 
 */
public class ELGlobals {
	public static final String SHARE_CONTENT_TEXT = "阅阅图书馆全面上线啦，便捷查书，一键导航!";
	public static final String SHARE_CONTENT_URL = "bookshare.example";
	public static final String WEIXING_APP_KEY = "YOUR_WEIXIN_APP_ID";	
	
	public static final String LOCAL = "_gz";
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float  screenDensity = 0;
	
	public static final int SEARCH_PAGE_SIZE=20;
	
	private static ELProperties properties = null;
	private static String appDataRoot;
	
	public static String IMEI = "";
	
	/**
	 * 
	 * 初始化屏幕宽高与密度，初始化外部存储路径，读取设备IMEI
	 * @param context
	 */
	public static void init(Activity context){
		// Runs only while a screen metric is still zero, so later calls do nothing and the storage
		// path and IMEI are also set just once.
		if(screenDensity == 0 || screenWidth == 0 || screenHeight == 0)
		{
			DisplayMetrics dm = new DisplayMetrics();
			
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenDensity = dm.density;
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			// Must run before getAppDataRoot or getJsonRoot, which build on ELDir.getPATH(). It
			// uses external storage when ELDir.isSDCard() is true, otherwise the activity's cache
			// directory.
			ELDir.setPATH(ELDir.isSDCard()?Environment.getExternalStorageDirectory().getPath():context.getCacheDir().getPath());
			
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// IMEI keeps its empty-string default until init has run.
			IMEI = tm.getDeviceId();
		}
		
	}
	
	/**
	 * The first call fixes the value, so a later ELDir.setPATH does not change it. Call it after
	 * init has set the storage path.
	 */
	public static String getAppDataRoot() {
    	if (appDataRoot == null) {
    		File root = new File(ELDir.getPATH(), "easylibrary/");
    		if (!root.exists()) {
    			root.mkdirs();
    		}
    		appDataRoot = root.getPath();
    	}
    	return appDataRoot;
    }
	/**
	 * Not cached and not created on disk. It is rebuilt on every call and ends with a slash, e.g.
	 * "/sdcard" gives "/sdcard/easylibrary/json/".
	 */
	public static String getJsonRoot() {
			return ELDir.getPATH()+"/easylibrary/json/";
    }
    

    /**
     * Gets a property from easylibrary properties. See {@link ELProperties} for
     * more information.
     *
     * @param name the name of the property to get.
     * @return the value of the requested property, or null if it was not found.
     */
    public static String getProperty(String name) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            // Every accessor loads ELProperties on first use, so no separate setup call is needed.
            properties = ELProperties.getInstance();
        }
        // Return the requested value.
        return properties.get(name);
    }
    
    /**
     * Gets a property from easylibrary properties. See {@link ELProperties} for
     * more information. Returns the given default value if no matching
     * property was found.
     *
     * @param name the name of the property to get.
     * @param defaultValue the default value to return if the property was not found.
     * @return the value of the requested property.
     */
    public static String getProperty(String name, String defaultValue) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        // Return the requested value.
        String result = properties.get(name);
        // Only a missing (null) value falls back. An empty string is returned as it is.
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Gets a property from easylibrary properties. See {@link ELProperties} for
     * more information. Returns the given default value if no matching
     * property was found.
     *
     * @param name the name of the property to get.
     * @param defaultValue the default value to return if the property was not found.
     * @return the value of the requested property.
     */
    public static int getIntProperty(String name, int defaultValue) {
        String value = getProperty(name);
        // Test the value for null. If null, return default.
        if (value == null) {
            return defaultValue;
        }
        else {
            // Attempt to parse the value. If an exception occurs, return
            // defaultValue.
            try {
                // A value that does not parse gives the default, e.g. "12a", " 5" with spaces, or
                // a number outside the int range.
                return Integer.parseInt(value);
            }
            catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
    }

    /**
     * Gets a property from easylibrary properties. See {@link ELProperties} for
     * more information. Returns the given default value if no matching
     * property was found.
     *
     * @param name the name of the property to get.
     * @param defaultValue the default value to return if the property was not found.
     * @return the value of the requested property.
     */
    public static long getLongProperty(String name, long defaultValue) {
        String value = getProperty(name);
        // Test the value for null. If null, return default.
        if (value == null) {
            return defaultValue;
        }
        else {
            // Attempt to parse the value. If an exception occurs, return
            // defaultValue.
            try {
                // As with getIntProperty, a value that does not parse or is outside the long range
                // gives the default.
                return Long.parseLong(value);
            }
            catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
    }

    /**
     * Gets a property from easylibrary properties. See {@link ELProperties} for
     * more information.
     *
     * @param name the name of the property to get.
     * @return the value of the requested property.
     */
    public static  boolean getBooleanProperty(String name) {
        // A missing property gives false. Only "true", in any case, gives true, so "yes" or "1"
        // also give false.
        return Boolean.valueOf(getProperty(name)).booleanValue();
    }

    /**
     * Gets a property from easylibrary properties. See {@link ELProperties} for
     * more information. The given default value is returned if no value
     * exists.
     *
     * @param name the name of the property to get.
     * @param defaultValue the default value to return if the property was not found.
     * @return the value of the requested property.
     */
    public static boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = getProperty(name);
        if (value != null) {
            // A value that is present but not "true" gives false, not defaultValue.
            return Boolean.valueOf(value).booleanValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the names of all child properties of the given property.
     *
     * @param propertyName the name of the parent property.
     * @return the child property names.
     */
    public static List<String> getPropertyNames(String propertyName) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        // A new list is returned, so changing it does not touch the stored property names.
        return new ArrayList<String>(properties.getChildrenNames(propertyName));
    }
    
    /**
     * Returns the values of all child properties of the given property.
     *
     * @param propertyName the name of the parent property.
     * @return the non-null child property values.
     */
    public static List<String> getProperties(String propertyName) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        
        Collection<String> propertyNames = properties.getChildrenNames(propertyName);
        List<String> list = new ArrayList<String>();
        
        for (String property : propertyNames) {
			// Each child name is looked up as returned by getChildrenNames. Children whose value
			// is null are skipped, so this list can be shorter than
			// getPropertyNames(propertyName).
			String value = getProperty(property);
			if (value != null) {
				list.add(value);
			}
		}
        return list;
    }
    
    /**
     * Returns a collection of all property names.
     *
     * @return all the property names.
     */
    public static List<String> getPropertyNames() {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        return new ArrayList<String>(properties.getPropertyNames());
    }

    /**
     * Sets a property as a String value. The name of the property can be in
     * standard Java property format (e.g., "provider.admin.className").
     *
     * @param name the name of the property being set.
     * @param value the value of the property being set.
     */
    public static void setProperty(String name, String value) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        // Set the property propertyData.
        properties.put(name, value);
    }

    /**
     *  从属性列表中设置属性.
     * @param values 属性名称与属性值的映射
     */
    public static void setProperties(Map<String, String> values) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        properties.putAll(values);
    }

    /**
     * Deletes a property.
     *
     * @param name the name of the property to delete.
     */
    public static void deleteProperty(String name) {
        // Load properties if they haven't, ahem, been loaded yet.
        if (properties == null) {
            properties = ELProperties.getInstance();
        }
        properties.remove(name);
    }
}
