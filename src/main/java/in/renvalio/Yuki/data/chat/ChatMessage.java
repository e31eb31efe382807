/*
 * Custom message content for the Rong IM library, registered under the tag "YK:Msg". It carries
 * text content, an integer type, an admin flag and a nested Body. Two paths move it around. encode
 * and the byte[] constructor round-trip the whole object as JSON through JSONUtil, while
 * writeToParcel and the Parcel constructor, reached through CREATOR, move the fields in a fixed
 * order.
 */
package in.renvalio.Yuki.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import in.renvalio.Yuki.misc.JSONUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "YK:Msg", flag = 3)
public class ChatMessage extends MessageContent {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_LINK = 3;

    public static final int TYPE_SYSTEM_BLOCKED = 10001;
    public static final int TYPE_SYSTEM_UNBLOCKED = 10002;
    public static final int TYPE_SYSTEM_SYNC_GROUP = 10003;
    public static final int TYPE_SYSTEM_NEW_GROUP_NOTIFICATION = 10004;
    public static final int TYPE_SYSTEM_GROUP_MEMBER_REMOVED = 10005;
    public static final int TYPE_SYSTEM_GROUP_MEMBER_UPDATED = 10006;
    public static final int TYPE_SYSTEM_GROUP_JOIN_APPLICATION_ACCEPTED = 10007;

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    private String content;
    private int type;
    private boolean isAdmin;

    private Body body;

    /**
     * Parses the bytes into a temporary instance and copies its four fields across. If parsing
     * gives null, every field keeps its default: null content, type 0, false admin and null body.
     * The bytes are decoded with the platform default charset, the same one encode uses.
     */
    public ChatMessage(byte[] data){
        String jsonStr = new String(data);
        ChatMessage msg = JSONUtil.toObject(jsonStr, ChatMessage.class);
        if(msg != null){
            content = msg.content;
            type = msg.type;
            isAdmin = msg.isAdmin;
            body = msg.body;
        }
    }

    public ChatMessage(){
        System.out.println("abc");
    }

    /**
     * Reads must follow writeToParcel exactly: content, type, admin, then the six Body fields.
     * Changing the order on either side shifts every later value. The body is always non-null
     * after this constructor.
     */
    public ChatMessage(Parcel parcel) {
        content = parcel.readString();
        type = parcel.readInt();
        // The admin flag travels as an int; only 1 reads back as true.
        isAdmin = parcel.readInt() == 1;

        body = new Body();
        body.setUrl(parcel.readString());
        body.setTitle(parcel.readString());
        body.setMessage(parcel.readString());
        body.setExpireAt(parcel.readLong());
        body.setChatGroupId(parcel.readString());
        body.setChannelId(parcel.readString());
    }

    @Override
    public byte[] encode() {
        // If JSONUtil gives a null string, encode returns a null array rather than an empty one.
        String str = JSONUtil.toJSON(this);
        return str == null ? null : str.getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeInt(isAdmin ? 1 : 0);

        // A null body is replaced with an empty Body on the message itself, so writing to a parcel
        // changes the object. The reader always expects six body values, so they must be written
        // even when empty.
        if (body == null) {
            body = new Body();
        }
        dest.writeString(body.getUrl());
        dest.writeString(body.getTitle());
        dest.writeString(body.getMessage());
        dest.writeLong(body.getExpireAt());
        dest.writeString(body.getChatGroupId());
        dest.writeString(body.getChannelId());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both accessor pairs, isAdmin/setAdmin and getIsAdmin/setIsAdmin, read and write the same
     * field.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }
}
