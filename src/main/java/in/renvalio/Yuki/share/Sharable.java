package in.renvalio.Yuki.share;

/**
 * Object can be shared
 */
public interface Sharable {
    /**
     * QQClient.share calls this once per share and ignores a null Sharable.
     */
    public Share createShare();
}
