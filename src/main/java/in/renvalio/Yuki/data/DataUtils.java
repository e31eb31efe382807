/*
 * Converts a nullable Integer to Boolean and back: nonzero means true, and null stays null.
 */
package in.renvalio.Yuki.data;

public final class DataUtils {

    public static Boolean toBoolean(Integer x) {
        return (x == null) ? null : (x != 0);
    }

    public static Integer toInt(Boolean x) {
        return (x == null) ? null : (x ? 1 : 0);
    }
}
