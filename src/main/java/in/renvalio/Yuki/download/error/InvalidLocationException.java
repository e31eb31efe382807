/*
 * Exception for a request URL that cannot be built or executed.
 */
package in.renvalio.Yuki.download.error;

public class InvalidLocationException extends DownloadException {

	public InvalidLocationException(String detailMessage) {
		super(detailMessage);
	}
}
