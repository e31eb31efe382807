/*
 * Callbacks for a video task's progress and for status changes carrying an int result and a
 * message.
 */
package in.renvalio.Yuki.download.v2;

import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

public interface VideoDownloadTaskListener {
	public void updateProcess(final VideoTaskInfo videoTaskInfo);

	public void onStatusChanged(int result, String message);
}
