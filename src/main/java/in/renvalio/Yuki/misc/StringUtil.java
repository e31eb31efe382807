package in.renvalio.Yuki.misc;

/**
 * String helpers for building query values and checking input.
 */
public class StringUtil {

    /**
     * Joins the pieces with the glue, e.g. implode(",", 10010, 10002) gives "10010,10002".
     * Null pieces are written as empty strings.
     */
    public static String implode(String glue, Object... pieces) {
        StringBuilder builder = new StringBuilder();
        if (pieces != null) {
            for (int i = 0; i < pieces.length; i++) {
                if (i > 0) {
                    builder.append(glue);
                }
                if (pieces[i] != null) {
                    builder.append(pieces[i]);
                }
            }
        }
        return builder.toString();
    }

    /**
     * True for null, "" and strings of only whitespace.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
