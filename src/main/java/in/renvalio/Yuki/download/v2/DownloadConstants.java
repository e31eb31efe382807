/*
 * Shared int codes: commands 1 to 3, section states 1 to 8, and retry limits of three. Commands
 * and states reuse the same numbers, so a value only means something within its own group.
 */
package in.renvalio.Yuki.download.v2;

public class DownloadConstants {
	public static final int START_CMD = 1;
	public static final int PAUSE_CMD = 2;
	public static final int DELETE_CMD = 3;

	public static final int INIT = 1;
	public static final int PREPARE = 2;
	public static final int RUNNING = 3;
	public static final int PAUSE = 4;
	public static final int COMPLETE = 5;
	public static final int FAIL = 6;
	public static final int HOLD = 7;
	public static final int DELETE = 8;

	public static final int SECTION_RETRY_LIMIT = 3;
	public static final int VIDEO_INFO_RETRY_LIMIT = 3;

}
