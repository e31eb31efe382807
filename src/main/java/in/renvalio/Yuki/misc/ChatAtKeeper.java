/*
 * Tracks in memory, for the life of the process, which ids have been marked as @-mentioned.
 */
package in.renvalio.Yuki.misc;

import java.util.HashSet;
import java.util.Set;

public class ChatAtKeeper {

    private static final Set<String> attedIds = new HashSet<>();

    public static void put(String id) {
        attedIds.add(id);
    }

    public static boolean isAtted(String id) {
        return attedIds.contains(id);
    }

    public static void remove(String id) {
        attedIds.remove(id);
    }
}
