package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The shareText entry of the app config. No member is read yet.
 */
public class ShareConfig implements Serializable {
}
