/*
 * Exception for a full or low storage device; sets the section to HOLD, not FAIL.
 */
package in.renvalio.Yuki.download.error;

/**
 * 内存不足异常
 */
public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}
}
