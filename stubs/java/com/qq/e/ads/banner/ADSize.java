// Stand-in for the GDT ads SDK's ADSize: the sizes a banner can ask for.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
