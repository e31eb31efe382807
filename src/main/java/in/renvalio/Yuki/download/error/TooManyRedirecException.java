/*
 * Exception for too many followed redirects; maps to ErrorHTTPTooManyRedirects.
 */
package in.renvalio.Yuki.download.error;

public class TooManyRedirecException extends DownloadException {
	
	private static final long serialVersionUID = 1L;

	public TooManyRedirecException(String detailMessage) {
		super(detailMessage);
	}
}
