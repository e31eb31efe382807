/*
 * Small static helpers: lenient number parsing with a fallback, caller stack-frame lookup,
 * splitting a version name into its first three parts and a build number, reading a value from a
 * key=value list, and a timestamp string. normalizeVersion and parseBuildNumber each cache their
 * first result in a static field and return it on later calls, whatever argument is passed.
 */
package com.tencent.qqlive.mediaplayer.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class MiscUtils {

	/**
	 * Null, empty or unparsable text yields defaultInt; for example, ("12a", 5) logs the exception
	 * and returns 5.
	 */
	public static int parseIntOrDefault(String a, int defaultInt) {
        int res = defaultInt;
        try {
            if (!TextUtils.isEmpty(a)) {
                res = Integer.parseInt(a);
            }
        } catch (NumberFormatException e) {
        	Logger.log("Utils", e);
        }
        return res;
    }
    
    public static double parseDoubleOrDefault(String a, double defaultDouble) {
        double res = defaultDouble;
        try {
            if (!TextUtils.isEmpty(a)) {
                res = Double.parseDouble(a);
            }
        } catch (NumberFormatException e) {
        	Logger.log("Utils", e);
        }
        return res;
    }
    
    public static int getCallerLineNumber() {
    	return Thread.currentThread().getStackTrace()[2].getLineNumber();
    }
    
    public static String getCallerFileName() {
    	return Thread.currentThread().getStackTrace()[2].getFileName();
    }
    
    
    private static String versionSeparator = "\\.";
    private static String cachedVersion = "";
    private static int cachedBuildNumber = -1;
    
    /***
     * get the first 3 number from version name
     * removing the build number
     */
    public static String normalizeVersion(String version) {
    	// Any non-empty cached value short-circuits, and since even an empty input caches "0.0.0",
    	// only the first call ever computes a result.
    	if(!TextUtils.isEmpty(cachedVersion))
    		return cachedVersion;
    	
    	String normalizeVer =  "0.0.0";
    	if(!TextUtils.isEmpty(version)) {
			String[] tokens = version.split(versionSeparator);
			// Only a four-part name loses its last part: "5.2.1.1234" becomes "5.2.1", while "5.2"
			// or "1.2.3.4.5" is returned unchanged.
			if(tokens != null && tokens.length == 4) {
				int idx = version.lastIndexOf(".");
				normalizeVer = version.substring(0, idx);
			} else
				normalizeVer = version;
    	}
		
    	cachedVersion = normalizeVer;
    	
    	return normalizeVer;
    }
    
    public static int parseBuildNumber(String version) {
    	// -1 marks "not yet computed"; a stored 0 from a three-part name is cached like any other
    	// value.
    	if(-1 != cachedBuildNumber) 
    		return cachedBuildNumber;
    	
    	int buildNumber = 0;
    	if(!TextUtils.isEmpty(version)) {
			String[] tokens = version.split(versionSeparator);
			if(tokens != null && tokens.length == 4) {
				try {
					buildNumber = Integer.parseInt(tokens[3]);
				} catch (NumberFormatException e) {
					// keep 0 when the build number can't be parsed
				} catch (Exception ee) {
					// keep 0 when the build number can't be parsed
				}
			} 
    	}
    	
    	cachedBuildNumber = buildNumber;
    	
    	return buildNumber;
    }
    
    /***
     * 查找参数的值
     * 参数格式："key1=value1;key2=value2"或"key1 = value1; key2= value2"
     */
    public static String findParamValue(String params, String key) {
    	if(TextUtils.isEmpty(params))
    		return null;
    	
    	// Spaces are stripped from params but not from key, and the match ignores case, so ("Key1
    	// = v1; key2= v2", "KEY2") returns "v2". A pair such as "k=" or "a=b=c" does not split
    	// into exactly two parts and is skipped, so the result is null unless a later pair
    	// matches.
    	String p = params.replace(" ", "");
    	String value = null;
    	if(!TextUtils.isEmpty(p)) {
    		String[] kvs = p.split(";");
    		for(int i = 0; i < kvs.length; i++) {
    			String[] kv = kvs[i].split("=");
    			if((2 == kv.length) && (kv[0].equalsIgnoreCase(key))) {
    				value = kv[1];
    				break;
    			}
    		}
    	}
    	
    	return value;
    }
    /***
     * 取当前时间
     */
    public static String getCurrentTimeString() {
    	 SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");   
    	 String date = sDateFormat.format(new Date());  
    	 
    	 return date;
    }
}
