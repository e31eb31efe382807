// Stand-in for the Rong IM SDK's MessageContent: the body of a message.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Base of every message body. A subclass carries a MessageTag, encodes itself to bytes and has a
 * constructor taking those bytes back.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
