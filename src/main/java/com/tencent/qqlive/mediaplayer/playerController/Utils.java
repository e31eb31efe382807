/*
 * Static helpers for the player UI: loading asset images into drawables, reading screen metrics
 * into static fields, launching another app by intent, naming cached image files and setting
 * fields by reflection. initParams fills sWidth, sHeight, sDensity, sDpi, sXDpi and syDpi at most
 * once, so they stay zero until it has been called with a non-null Context. DRAWABLEFROMASSETS
 * finds its asset folder through getDirectory.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.settings.ConfIdProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class Utils {
	private static final String COMMON = "Common/";
	private static final String CONTROLLERBASE = "ControllerBase/";
	private static final String RECOMMEND =  "Recommend/";
	public static final String PLAYER_LIVE_LIST_KEY = "player_live_list";
	/**
	 * Selects an asset subfolder through getDirectory.
	 */
	public static enum DIRECTORY { COMMON,CONTROLLERBASE,RECOMMOND  }
	
	/**
	 * Filled by initParams. sWidth holds the shorter screen side and sHeight the longer, whatever
	 * the orientation at that moment.
	 */
	public static int sWidth;
	public static int sHeight;
	public static float sDensity;
	public static float sDpi;
	
	public static float sXDpi;
	public static float syDpi;
	
	public static String getDirectory(DIRECTORY directory){
		if(directory == DIRECTORY.COMMON)
			return COMMON;
		else if(directory == DIRECTORY.CONTROLLERBASE)
			return CONTROLLERBASE;
		else if(directory == DIRECTORY.RECOMMOND)
			return RECOMMEND;
		// A null or unmatched directory gives no prefix, so the asset is looked up at the assets
		// root.
		return "";
	}
	
	/**
	 * The cache file name of a recommendation image: a hash of the whole URL followed by the text
	 * after the last "/", so URLs ending in the same name map to different files.
	 */
	public static String getCacheFileName(String url) {
		// Example: a URL ending in "/img/poster.png" gives the hex of its hashCode, an underscore
		// and "poster.png". With no "/", lastIndexOf is -1 and the whole URL is kept. A negative
		// hash prints as eight hex digits.
		return Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Returns null for a null context, an empty name, a missing asset or a failed decode.
	 * Exceptions and OutOfMemoryError are printed, not thrown.
	 */
	public static Drawable DRAWABLEFROMASSETS(final String drawableName,DIRECTORY directory, Context mConext, float scalex){
		if(mConext == null || TextUtils.isEmpty(drawableName))
			return null;
		Drawable dra = null;
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = mConext.getAssets().open(getDirectory(directory) + drawableName);
			bm = BitmapFactory.decodeStream(is);
			// Nine-patch images are returned unscaled, with their chunk attached so they stretch
			// by their patch data. A name with the suffix but no valid chunk is handled as a plain
			// bitmap.
			if(bm != null && (drawableName.indexOf(".9.png") > 0 ||drawableName.indexOf(".9.PNG") > 0)){
				byte[] ninePatch = bm.getNinePatchChunk(); 
				if(NinePatch.isNinePatchChunk(ninePatch)){
					return new NinePatchDrawable(mConext.getResources(),bm,ninePatch,new Rect(),null);
				}			
			}
			// Example: a 200×100 bitmap with scalex 1.5 becomes 300×150, since sizes are truncated
			// toward zero. If scaling fails, bm still holds the decoded original, which is then
			// returned unscaled.
			if(scalex != 1 && bm != null)
			{
				int newWidth = (int)(bm.getWidth()*scalex);
				int newHeight = (int)(bm.getHeight()*scalex);
				Bitmap bmtemp = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
				// createScaledBitmap may hand back the same bitmap. Recycling it then would
				// destroy the result, so the original is freed only when a new copy replaces it.
				if(bm != bmtemp)
				{
					bm.recycle();
					bm = bmtemp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e){
			e.printStackTrace();
		} finally {
			if(is != null) {
				try { is.close(); } catch (IOException e) { }
			}
		}
		if(bm != null)
			dra = new BitmapDrawable(mConext.getResources(),bm);
		return dra;
	}

	public static int getScreenOrientation(Context mContext2)
	{
		WindowManager wm = (WindowManager) mContext2.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Returns 1 when the display is taller than wide, 2 when wider than tall and 3 when
		// square.
		int rotation = display.getWidth() == display.getHeight() ? 3 : display.getWidth() < display.getHeight() ? 1 : 2;

		return rotation;
	}
	
	@SuppressWarnings("unused")
	public static boolean openApp(String action, String data,
			Context mContext2,String vid,String cid) {		
		String url = null;
		String pkg = "com.tencent.qqlive";

		Map<String, String> paramMap = new HashMap<String, String>();
		// HashMap iteration decides the order of the query parameters appended below.
		paramMap.put("confid", ConfIdProvider.getConfId());
		paramMap.put("cover_id", cid);
		paramMap.put("v",vid);
		paramMap.put("video_id", vid);
		
		Uri.Builder uriBuilder = Uri.parse("tenvideo2://?action=7&vip=0&drm=0")
				.buildUpon();
		for (String key : paramMap.keySet()) {
			uriBuilder.appendQueryParameter(key, paramMap.get(key));
		}

		url = uriBuilder.toString();
		boolean result = false; 
		if (url != null && url.length() > 0) {
			
				Uri uriurl = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uriurl);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					mContext2.startActivity(it);
				}
				catch(Exception e)
				{
					// Returns false only when startActivity throws. Every other path ends in true,
					// without looking at openLocalAPP's result.
					return result;
				}
			
			
		} else if (pkg != null && pkg.length() > 0) {
			openLocalAPP(pkg,mContext2);
		}
		result = true;
		return result;
	}
	
		public static boolean openLocalAPP(String pkg,Context mContext2) {
			boolean result = false;
			PackageManager pm = mContext2.getPackageManager();
			// With no launch intent for the package, falls back to an intent whose action is the
			// package name. A failure to start shows a short toast and returns false.
			Intent i = pm.getLaunchIntentForPackage(pkg);
			if (null == i) {
				i = new Intent(pkg);
				i.addCategory(Intent.CATEGORY_DEFAULT);
			}

			try {
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				mContext2.startActivity(i);
				result = true;
			} catch (Exception e) {
				Toast.makeText(mContext2, "启动失败", Toast.LENGTH_SHORT).show();
			}
			return result;
		}
		
		private static boolean isInit = false;
		public static void initParams(Context mContext2){
			// isInit makes later calls no-ops even if the screen changes; a null Context returns
			// before setting it.
			if(mContext2 == null || isInit) return;
			isInit = true;
			WindowManager windowManager = (WindowManager) mContext2.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			sWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
			sHeight = Math.max(metrics.heightPixels, metrics.widthPixels);
			// 保留两位小数
			sDensity = Math.round(metrics.density * 100.0f) / 100.0f;
			sDpi = (float) metrics.densityDpi;
			
			sXDpi=metrics.xdpi;
			syDpi=metrics.ydpi;
		}
		/**
		 * 设置对象的field的值,可以是私有或隐藏的字段.
		 * @param object
		 * @param fieldName
		 * @param newValue
		 */
		public static void setFieldValue(Object object,String fieldName,Object newValue){  
			// Searches the runtime class and its superclasses. A missing field throws
			// IllegalArgumentException, while an IllegalAccessException from set is swallowed.
			Field field = getDeclaredField(object,fieldName );
		    if (field == null) {  
	            throw new IllegalArgumentException(
	                    "Could not find field [" + fieldName + "] on target [" + object + "]");
	        }
		    makeAccessible(field);
	        try {
				field.set(object, newValue);
			} catch (IllegalAccessException e) {
			}
		}
		
		/**
	     * Attempt to find a {@link Field field} on the supplied {@link Class} with
	     * the supplied {@code name}. Searches all superclasses up to {@link Object}.
	     * @param clazz the class to introspect
	     * @param name the name of the field
	     * @return the corresponding Field object, or {@code null} if not found
	     */
	    protected static Field getDeclaredField(Class clazz, String name) {
	        Class searchType = clazz;
	        // Stops before Object, so fields declared on Object are never found. Each
	        // NoSuchFieldException moves the search one level up the hierarchy.
	        while (!Object.class.equals(searchType)) {
	            Field field = null;
	            try{
	            	field = searchType.getDeclaredField(name);
	            	return field;
	            }catch(NoSuchFieldException e){
	            	searchType = searchType.getSuperclass();
	            	continue;
	            }
	        }
	        return null;
	    }
	    
	    protected static Field getDeclaredField(Object object, String name) {
	    	// Uses the object's runtime class, so fields declared on a subclass of the declared
	    	// type are found too.
	    	return getDeclaredField(object.getClass(), name);
	    }
	    
	    protected static void makeAccessible(Field field) {
	        // setAccessible is called only when the field or its declaring class is not public.
	        if (!Modifier.isPublic(field.getModifiers()) ||
	        		!Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
	            field.setAccessible(true);
	        }
	    }	


}
