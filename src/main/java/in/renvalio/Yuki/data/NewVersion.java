/*
 * Describes an available update, with a zip URL, a dotted version and a message. It decides
 * whether that version is newer by comparing int arrays from splitVersion.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.JSONUtil;

public class NewVersion {
    private String zipUrl;
    private String zipVersion;
    private String message;

    /**
     * A null old version always counts as older. Otherwise the first differing part decides, so
     * 1.2.10 beats 1.2.9. If all shared parts match the longer one wins, so 1.2.0 beats 1.2 but
     * 1.2 does not beat 1.2.0.
     */
    public boolean isBiggerThan(String oldVersion) {
        if(oldVersion != null) {
            int[] oldVersions = splitVersion(oldVersion);
            int[] newVersions = splitVersion(zipVersion);
            int minLen = Math.min(oldVersions.length, newVersions.length);
            for(int i = 0; i < minLen; i ++) {
                if(oldVersions[i] != newVersions[i]) {
                    return newVersions[i] > oldVersions[i];
                }
            }
            return newVersions.length > oldVersions.length;
        }
        return true;
    }

    private int[] splitVersion(String version) {
        try {
            String[] numbers = version.split("\\.");
            int[] result = new int[numbers.length];
            for(int i = 0; i < result.length; i ++) {
                result[i] = Integer.parseInt(numbers[i]);
            }
            return result;
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    @Override
    public String toString() {
        return JSONUtil.toJSON(this);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipVersion() {
        return zipVersion;
    }

    public void setZipVersion(String zipVersion) {
        this.zipVersion = zipVersion;
    }

}
