/*
 * Carries one log entry, a record time plus log text and tag that both start as empty strings,
 * across Android parcels. The writer puts the time first and then the two strings as one array,
 * and the Parcel constructor reads them back in that order.
 */
package in.renvalio.Yuki.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LogTrunk implements Parcelable {

    private long recordTime;
    private String log = "";
    private String tag = "";

    public LogTrunk() {

    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(recordTime);
        parcel.writeStringArray(new String[]{log, tag});
    }

    public LogTrunk(Parcel in) {
        // Must have length 2, matching the array written, for readStringArray to fill it.
        String[] strings = new String[2];
        recordTime = in.readLong();
        in.readStringArray(strings);
        log = strings[0];
        tag = strings[1];
    }

    public static final Creator<LogTrunk> CREATOR = new Creator<LogTrunk>() {
        @Override
        public LogTrunk createFromParcel(Parcel source) {
            return new LogTrunk(source);
        }

        @Override
        public LogTrunk[] newArray(int size) {
            // Arrays of this type cannot be made through the creator; the call throws.
            throw new UnsupportedOperationException();
        }
    };
}
