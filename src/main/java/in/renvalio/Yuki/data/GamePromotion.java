/*
 * Describes a promoted Android game: its name, texts, screenshots, icon, package data and download
 * count. It also implements image-content, sharing and reporting interfaces. The screenshots serve
 * as the content images, while the report, block and target methods carry no data for this type.
 * isBiggerThan compares the stored Android version with another dotted version string, part by
 * part, using splitVersion.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

public class GamePromotion implements Serializable, ImageContent, Sharable {
    private String _id;
    private String name;
    private String intro;
    private String summary;
    private Image[] screenshots;
    private Image androidIcon;
    private Subject subject;

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    private String androidVersion;

    public String getAndroidPackageSize() {
        return androidPackageSize;
    }

    public void setAndroidPackageSize(String androidPackageSize) {
        this.androidPackageSize = androidPackageSize;
    }

    private String androidPackageSize;
    private String androidPackageName;
    private String androidDownloadlink;
    private String hashtag;
    private int downloadedCount;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Image[] getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(Image[] screenshots) {
        this.screenshots = screenshots;
    }

    public Image getAndroidIcon() {
        return androidIcon;
    }

    public void setAndroidIcon(Image androidIcon) {
        this.androidIcon = androidIcon;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public void setAndroidPackageName(String androidPackageName) {
        this.androidPackageName = androidPackageName;
    }

    public String getAndroidDownloadlink() {
        return androidDownloadlink;
    }

    public void setAndroidDownloadlink(String androidDownloadlink) {
        this.androidDownloadlink = androidDownloadlink;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public void report() {
    }

    @Override
    public void block(int source) {
    }

    /**
     * The screenshots double as the image list, so a null screenshots array is returned as null.
     */
    @Override
    public Image[] getImages() {
        return getScreenshots();
    }

    @Override
    public boolean eatable() {
        return false;
    }

    @Override
    public String getTargetId() {
        return null;
    }

    @Override
    public int getTargetType() {
        return UserReportAPI.TARGET_TYPE_UNKNOWN;
    }

    /**
     * Returns true when the stored version is newer than oldVersion, and also when oldVersion is
     * null. Parts are compared as integers, so 1.10 beats 1.9. At the first part that differs, the
     * larger side wins. When all shared parts match, the longer version wins, so 1.2.1 beats 1.2,
     * but 1.2 does not beat 1.2.0. Equal versions give false.
     */
    public boolean isBiggerThan(String oldVersion) {
        if (oldVersion != null) {
            int[] oldInts = splitVersion(oldVersion);
            int[] newInts = splitVersion(this.androidVersion);
            int length = Math.min(oldInts.length, newInts.length);
            for (int i = 0; i< length; i++) {
                if (oldInts[i] != newInts[i]) {
                    return newInts[i] > oldInts[i];
                }
            }
            return newInts.length > oldInts.length;
        }
        return true;
    }

    /**
     * Splits on literal dots and parses each part. Any failure, such as a non-numeric part like
     * 1.2a, an empty string or a null version, prints the stack trace and yields an empty array.
     * As a result, in isBiggerThan an unparsable stored version is never newer, and an unparsable
     * old version loses to any parsed stored one.
     */
    private int[] splitVersion(String version) {
        int[] integers;
        try {
            String[] strings = version.split("\\.");
            integers = new int[strings.length];
            for (int i = 0; i < integers.length; i++) {
                integers[i] = Integer.parseInt(strings[i]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            integers = new int[0];
        }
        return integers;
    }

    @Override
    public Share createShare() {
        // Reads the icon's URL, so androidIcon must be set before sharing.
        return new Share.Builder()
                .setContent("我正在玩这款游戏，快来跟我一起玩吧!")
                .setImageUrl(androidIcon.getUrl())
                .setUrl("http://www.baidu.com")
                .get();
    }
}
