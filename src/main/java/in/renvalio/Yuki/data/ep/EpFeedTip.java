package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

/**
 * The answer to feeding coins to an ep; callers only need to know it succeeded.
 */
public class EpFeedTip implements Serializable {
}
