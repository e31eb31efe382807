package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

/**
 * The answer to checking that a video address is supported; callers only need to know it
 * succeeded.
 */
public class EpUrlTip implements Serializable {
}
