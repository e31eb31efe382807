/*
 * Formats counts as short strings. Values below a threshold are shown as is, others are divided
 * down and suffixed with 万 (units of 10,000) or 亿 (units of 100,000,000).
 */
package in.renvalio.Yuki.misc;

import java.math.BigDecimal;

public class CountUtil {

    /**
     * Up to 99,999 the number is plain. Below 100,000,000 it is divided by 10,000 and rounded half
     * up to one decimal, so 123,456 gives 12.3万. Larger values are divided by 100,000,000 the same
     * way, so 250,000,000 gives 2.5亿.
     */
    public static String count2StringWithOneDigit(long count) {
        String s;
        if (count < 100 * 1000) {
            s = String.valueOf(count);
        } else if (count < 10000 * 10000) {
            BigDecimal bd = new BigDecimal(count / 10000.0f);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            s = String.valueOf(bd.floatValue()) + "万";
        } else {
            BigDecimal bd = new BigDecimal(count / 10000.0f / 10000.0f);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            s = String.valueOf(bd.floatValue()) + "亿";
        }
        return s;
    }

    /**
     * Uses integer division, which truncates. Example: 56,789 gives 5万, and 9,999 stays 9999.
     */
    public static String count2String(long count) {
        String s;
        if (count < 10 * 1000) {
            s = String.valueOf(count);
        } else if (count < 10 * 10000 * 1000) {
            s = String.valueOf(count / 10000) + "万";
        } else {
            s = String.valueOf(count / 10000 / 10000) + "亿";
        }
        return s;
    }

}
