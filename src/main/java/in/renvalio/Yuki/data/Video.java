/*
 * Describes one episode video: its number, title, image, duration, play counts, source code and
 * label, link, auth type and downloadable qualities. Episodes sort by number through compareTo.
 * Callers test qualities by reading getDownloadableQualities, which never returns null, or by
 * calling containsQualityType.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;

public class Video extends Entity implements Comparable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes meant for the source field. The values are not contiguous, because 209 and 215 to 217
	 * are skipped.
	 */
	public static final int SOURCE_PUDDING = 200;
    public static final int SOURCE_YOUKU = 201;
    public static final int SOURCE_TUDOU = 202;
    public static final int SOURCE_LETV = 203;
    public static final int SOURCE_QIYI = 204;
    public static final int SOURCE_SOHU = 205;
    public static final int SOURCE_QQ = 206;
    public static final int SOURCE_PPTV = 207;
    public static final int SOURCE_FUNSHION = 208;
    public static final int SOURCE_PPS = 210;
    public static final int SOURCE_XUNLEI = 211;
    public static final int SOURCE_BAOFENG = 212;
    public static final int SOURCE_WASU = 213;
    public static final int SOURCE_QINIU = 214;
    public static final int SOURCE_DM530 = 218;

    /**
     * Values meant for authType, though nothing in this class checks that authType holds one of
     * them.
     */
    public static final int	AUTH_TYPE_FULL = 1;
    public static final int	AUTH_TYPE_SEARCH = 2;

	/**
	 * Boxed so it can be unset. compareTo unboxes it, so a null here makes sorting throw
	 * NullPointerException.
	 */
	private Integer epNumber;
    private String title;
    private String epId;
    private String imageUrl;
    private int duration;
    private int playCount;
    private int todayVideo;

    private int source;
    private String sourceWording;
    private String url;

	  private int authType;

    private VideoQuality[] downloadableQualities;

    @Override
	public ContentValues toContentValues() {
		return null;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		return null;
	}

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getTodayVideo() {
        return todayVideo;
    }

    public void setTodayVideo(int todayVideo) {
        this.todayVideo = todayVideo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }

    @Override
    public int compareTo(Object another) {
        // Orders by ascending episode number: episode 3 against episode 5 gives 3 - 5 = -2, so 3
        // sorts first. The argument is cast to Video, so any other type throws ClassCastException.
        return this.getEpNumber() - ((Video) another).getEpNumber();
    }

    public VideoQuality[] getDownloadableQualities() {
        // Substitutes a fresh empty array for null so callers can loop without a null check. A
        // stored array is returned as the same reference.
        return downloadableQualities != null ? downloadableQualities : new VideoQuality[0];
     }

    public void setDownloadableQualities(VideoQuality[] downloadableQualities) {
        this.downloadableQualities = downloadableQualities;
    }

    public String getEpId() {
        return epId;
    }

    public int getSource() {
        return source;
    }

    public String getSourceWording() {
        return sourceWording;
    }

    public String getUrl() {
        return url;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceWording(String sourceWording) {
        this.sourceWording = sourceWording;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Scans the stored qualities for one whose getType equals type and returns true at the first
     * match. It returns false when the array is null or has no match. It reads the field directly,
     * so the empty-array fallback of the getter plays no part here.
     */
    public boolean containsQualityType(int type) {
        if (this.downloadableQualities != null) {
            for (VideoQuality downloadableQuality : this.downloadableQualities) {
                if (downloadableQuality.getType() == type) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
