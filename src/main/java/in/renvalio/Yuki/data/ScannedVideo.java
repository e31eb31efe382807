package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.DateUtil;

import java.io.Serializable;

public class ScannedVideo implements Serializable{
    private String name;
    private String path;
    private String size;
    private String date;
    private boolean isMusic;

    public boolean isMusic() {
        return isMusic;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public ScannedVideo(String name, String path, long size, long date, boolean isMusic) {
        this.isMusic = isMusic;
        this.name = name;
        this.path = path;
        // Size is kept as text: bytes below 1024, else whole kilobytes below 1024*1024, else whole
        // megabytes, with the division truncated. For example, 500 gives "500B" and 1536 gives
        // "1KB".
        this.size = size < (1024) ? (size+"B") :
                size<(1024*1024) ? ((size/1024)+"KB") :((size/1024/1024)+"MB");
        // The date argument is in seconds and is scaled by 1000 before formatting.
        this.date = DateUtil.formatTime(date*1000);
    }

}
