/*
 * Exception for a target file that already exists; the section download then marks the section
 * complete.
 */
package in.renvalio.Yuki.download.error;

/**
 * 文件已存在异常
 */
public class FileAlreadyExistException extends DownloadException {
	
	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}
}
