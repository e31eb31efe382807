package in.renvalio.Yuki.download.error;

import java.io.IOException;

/**
 * Base of the section download failures. It is an IOException, so they pass through the copy and
 * download code that declares IOException.
 */
public class DownloadException extends IOException {

	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
}
