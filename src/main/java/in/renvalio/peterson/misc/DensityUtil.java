/*
 * Converts between dp and pixels using the context's display density, rounding to the nearest
 * integer; a null context gives 0.
 */
package in.renvalio.peterson.misc;

import android.content.Context;

public class DensityUtil {
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
	    if (null == context) {
	   	 return 0;
	    }
	    
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // At density 1.5, 15 dp gives 22.5 + 0.5, truncated to 23 px.
	    return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
	    if (null == context) {
	   	 return 0;
	    }
	    
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
}
