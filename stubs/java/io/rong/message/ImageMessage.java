// Stand-in for the Rong IM SDK's ImageMessage: an image message body.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * An image: a thumbnail, the local file it was sent from, and the remote address it was uploaded
 * to (set when sending succeeds), with an optional extra string.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            ImageMessage message = new ImageMessage(toUri(source.readString()), toUri(source.readString()));
            message.remoteUri = toUri(source.readString());
            message.extra = source.readString();
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF_8));
            thumUri = toUri(json.optString("thumUri", null));
            localUri = toUri(json.optString("localUri", null));
            remoteUri = toUri(json.optString("remoteUri", null));
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an image message", e);
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        try {
            // Only the three URIs as text and the extra are written. The SDK's ImageMessage sends
            // the thumbnail image itself in Base64 under content and the remote address under
            // imageUri, so these bytes are not what it produces.
            JSONObject json = new JSONObject();
            json.put("thumUri", toText(thumUri));
            json.put("localUri", toText(localUri));
            json.put("remoteUri", toText(remoteUri));
            json.put("extra", extra);
            return json.toString().getBytes(UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toText(thumUri));
        dest.writeString(toText(localUri));
        dest.writeString(toText(remoteUri));
        dest.writeString(extra);
    }

    private static Uri toUri(String text) {
        return text == null ? null : Uri.parse(text);
    }

    private static String toText(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
