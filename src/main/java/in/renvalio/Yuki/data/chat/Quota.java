package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * How many chat group applications the current user may still make. No member is read yet.
 */
public class Quota implements Serializable {
}
