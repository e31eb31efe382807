package in.renvalio.Yuki.misc;

/**
 * Compares dotted version names such as "3.1.6" part by part, as numbers.
 */
public class VersionCompare {

    /**
     * True when version is newer than oldVersion: "1.10" beats "1.9", "1.2.0" beats "1.2", and
     * anything beats a null oldVersion. A part that is not a number makes its version empty,
     * so it never wins.
     */
    public static boolean isBiggerThan(String version, String oldVersion) {
        if (oldVersion == null) {
            return true;
        }
        int[] newParts = split(version);
        int[] oldParts = split(oldVersion);
        int length = Math.min(newParts.length, oldParts.length);
        for (int i = 0; i < length; i++) {
            if (newParts[i] != oldParts[i]) {
                return newParts[i] > oldParts[i];
            }
        }
        return newParts.length > oldParts.length;
    }

    private static int[] split(String version) {
        try {
            String[] parts = version.split("\\.");
            int[] numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i].trim());
            }
            return numbers;
        } catch (RuntimeException e) {
            return new int[0];
        }
    }
}
