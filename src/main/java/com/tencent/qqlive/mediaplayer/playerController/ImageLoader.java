/*
 * Keeps a process-wide least-recently-used bitmap cache behind a lazily created singleton, keyed
 * by string; adding a key that is already cached leaves the existing bitmap in place.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.LruCache;

@TargetApi (12) public class ImageLoader {
	private static LruCache<String, Bitmap> mMemoryCache;
 	private static ImageLoader mImageLoader; 
 	
 	private ImageLoader() {
  	
 		int maxMemory = (int) Runtime.getRuntime().maxMemory();
 		// Sizes are counted in bytes through getByteCount, so a 256 MB heap limit gives a 32 MB
 		// cache.
 		int cacheSize = maxMemory / 8;

 		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
 			@Override
 			protected int sizeOf(String key, Bitmap value) {
 				return value.getByteCount();
 			}
 		};
 	}
 	
   	public static ImageLoader getInstance() {
    	if (mImageLoader == null) {
    		mImageLoader = new ImageLoader();
    	}
    	return mImageLoader;
     }
     
     public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    	if (getBitmapFromMemoryCache(key) == null) {
    		mMemoryCache.put(key, bitmap);
    	}
     } 
     
     public Bitmap getBitmapFromMemoryCache(String key) {
    	 return mMemoryCache.get(key);
     }   
	

}
