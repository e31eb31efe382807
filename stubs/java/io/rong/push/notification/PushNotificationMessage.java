// Stand-in for the Rong push SDK's PushNotificationMessage: what a chat push carries.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

/**
 * One pushed chat message: its conversation, sender, object name (e.g. "RC:TxtMsg") and push text.
 */
public class PushNotificationMessage implements Parcelable {

    public static final Parcelable.Creator<PushNotificationMessage> CREATOR = new Parcelable.Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            String type = source.readString();
            return new PushNotificationMessage(type == null ? null : RongPushClient.ConversationType.valueOf(type),
                    source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    /**
     * Only these five values are kept and parceled. The SDK's PushNotificationMessage carries
     * more, such as the push data and the sender's name.
     */
    private final RongPushClient.ConversationType conversationType;
    private final String targetId;
    private final String senderId;
    private final String objectName;
    private final String pushContent;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId,
                                   String senderId, String objectName, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(objectName);
        dest.writeString(pushContent);
    }
}
