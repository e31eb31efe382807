package in.renvalio.peterson.misc;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Joins the pieces with the glue, e.g. {"k1", "k2"} with "," gives "k1,k2". A null array
     * gives "" and null pieces are written as empty strings.
     */
    public static String implode(String[] pieces, String glue) {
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
}
