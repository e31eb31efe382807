/*
 * Stores one named setting as a row of the settings table, with a text name as primary key and a
 * value of any object type. Rows come in through fromCursor. They go out through toContentValues
 * for inserts and toUpdateContentValues for updates, and DBUtils turns the value to and from
 * column data. Each typed getter returns null rather than failing when the stored value has
 * another type.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Setting extends Entity implements Serializable {

    public static final String CRASH_FILE = "crashFile";
    public static final String NAME_USER = "User";
    public static final String NAME_DOWNLOAD_PATH = "Download.path";
    public static final String NAME_DEVICE = "Device";
    public static final String NAME_DEVICE_SPECIFICATION = "DeviceSpecification";
    public static final String NAME_EP_WATCHED = "Anime.Watched";
    public static final String NAME_ANIME_ON_AIR_EP_NUMBER = "Anime.Onair.Ep.Number";
    public static final String TABLE_NAME = "settings";

    public static final String _NAME = "name";
    public static final String _VALUE = "value";
    /**
     * COLUMNS and COLUMNS_TYPE pair up by position, making name the text primary key.
     */
    public static final String[] COLUMNS = { _NAME, _VALUE };
    public static final String[] COLUMNS_TYPE = { "TEXT PRIMARY KEY", "BOLB" };

    /**
     * Content URI for the settings table, built from the provider authority and TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://in.renvalio.Yuki.data/" + TABLE_NAME);

    /**
     * One index, over the name column alone.
     */
    public static final String[][] INDEX_COLUMNS = { new String[] { _NAME } };

    public static final String EP_FEED_TIP_ALERT_HAS_SHOW_KEY = "ep.feed.tip.alert.has.show.key";
    public static final String GAME_PROMOTION_COUNT_KEY = "game.promotion.count.key";
    public static final String HOME_GAME_CENTER_KEY = "home.game.center.key";
    public static final String NAME_NPS_PLAY = "Play.VitamioGPV3.NPS";
    public static final String NAME_NPS_DOWNLOAD_SHALLOW = "Download.NPS.shallow";
    public static final String NAME_DOWNLOAD_UPDATE = "Dowload.Update";
    public static final String NAME_GESTURE_TIPS = "VideoPlayer.Gesture.Tips";
    public static final String NAME_VIDEO_PLAYER_PLAY_PROGRESS = "VideoPlayer.PlayProgress";
    public static final String NAME_VIDEO_PLAYER_QUALITY_SELECTION = "VideoPlayer.QualitySelection";
    public static final String NAME_GROUP_JOINED_LIST = "Group.Joined.List";
    public static final String NAME_TAB_GROUP_POSITION = "Group.Tab.Position";
    public static final String NAME_SHARE_SELECTION_SINA = "Share.SINA.Selection";
    public static final String NAME_SHARE_SELECTION_TIMELINE = "Share.TIMELINE.Selection";
    public static final String NAME_SHARE_SELECTION_QZONE = "Share.Qzone.Selection";
    public static final String NAME_DANMUKU_VIDEO_SHOW = "Danmuku.video.show";
    public static final String NAME_RAW_RECORDS = "Records.Raw";
    public static final String NAME_SEARCH_HOT = "Search.Hot";
    public static final String NAME_SEARCH_HISTORY = "Search.History";
    public static final String NAME_GRPS_ENABLE = "Download.GPRS";
    public static final String NAME_SOFTWARE_DECODE_ENABLE = "Software.Decode";
    public static final String NAME_TAB_HOME_POSITION = "Home.Tab.Position";
    public static final String NAME_LAST_VIDEO = "Anime.last.video";
    public static final String NAME_CATEGORY_LIST = "Home.Category.List";
    public static final String NAME_CATEGORY_CUSTOM_ENTRANCE = "Home.Category.CustomEntrance";
    public static final String NAME_ANIME_COMMENT_COUNT = "Anime.Comment.Count";
    public static final String TABLE_DOWNLOAD = "downloads";
    public static final Uri CONTENT_URI_DOWNLOAD = Uri.parse("content://in.renvalio.Yuki.data/" + TABLE_DOWNLOAD);
    public static final String FORBIDDEN_SOURCE_KEY = "forbidden.source";

    static public Setting fromCursor(Cursor cur){
        // Reads the current row only, so the cursor must already sit on a row holding both
        // columns; the value comes back as whatever object DBUtils rebuilds.
        return new Setting(DBUtils.getStringFromCursor(cur, _NAME), DBUtils.getObjectFromCursor(cur, _VALUE));
    }

    private static final long serialVersionUID = 1L;

    private String name;
    private Object value;

    public Setting(){
        // Both constructors go through init, so an empty Setting has a null name and a null value.
        init(null, null);
    }

    public Setting(String name, Object value){
        init(name, value);
    }

    /**
     * Like every typed getter here, returns null both when no value is set and when the value has
     * another type, so callers must check for null before unboxing.
     */
    public Boolean getBooleanValue(){
        return value instanceof Boolean ? (Boolean)value : null;
    }

    public Integer getIntValue() {
        return value instanceof Integer ? (Integer) value : null;
    }

    public List<?> getListValue() {
        // Accepts any List implementation, without checking the element type.
        return value instanceof List ? (List<?>) value : null;
    }

    public Long getLongValue(){
        // No widening is done: a value stored as Integer 5 makes this return null, not 5L.
        return value instanceof Long ? (Long)value : null;
    }

    public Map<?, ?> getMapValue() {
        return value instanceof Map ? (Map<?, ?>) value : null;
    }

    public String getName(){
        return name;
    }

    public String getStringValue(){
        return value instanceof String ? (String)value : null;
    }

    public Object getValue(){
        return value;
    }

    private void init(String name, Object value){
        this.name = name;
        this.value = value;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setValue(Object value){
        this.value = value;
    }

    @Override
    public ContentValues toContentValues(){
        // Fills both columns, name and value, so the result suits inserting a new row.
        ContentValues ret = new ContentValues(2);
        DBUtils.putNotNull(ret, Setting._NAME, name);
        DBUtils.putObject(ret, Setting._VALUE, value);
        return ret;
    }

    @Override
    public ContentValues toUpdateContentValues() {
        // Writes only the value column and leaves the name, the primary key, out, so the caller's
        // selection must pick the row to change.
        ContentValues ret = new ContentValues(1);
        DBUtils.putObject(ret, Setting._VALUE, value);
        return ret;
    }

}
