// Stand-in for the Rong push SDK's RongPushClient: names the conversation types of a push.
package io.rong.push;

/**
 * Holds the conversation types a push notification can come from.
 */
public class RongPushClient {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
