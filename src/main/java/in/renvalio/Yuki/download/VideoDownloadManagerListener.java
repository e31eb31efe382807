/*
 * Callbacks through which a download manager reports task preparation (with the anime id and
 * episode count), per-task errors, cancellation, completion and progress, and manager-wide errors
 * with a reason string.
 */
package in.renvalio.Yuki.download;

import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

public interface VideoDownloadManagerListener {
    void onVideoDownloadTaskPrepared(String animeId, int epCount);

    void onVideoDownloadTaskError(VideoTaskInfo task, String reason);

    void onVideoDownloadTaskCanceled(VideoTaskInfo task);

    void onVideoDownloadTaskFinished(VideoTaskInfo task);

    void onVideoDownloadTaskProgressChanged(VideoTaskInfo task);

    void onDownloadManagerError(String reason);
}
