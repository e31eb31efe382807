/*
 * Runs downloadFileMigration on each task in the list given to the constructor, one after another
 * on the AsyncTask background thread. Arguments passed to execute are ignored, and an empty list
 * does nothing.
 */
package in.renvalio.Yuki.download;

import android.os.AsyncTask;

import in.renvalio.Yuki.download.v2.VideoDownloadTask;

import java.util.List;

public class DownloadMigrationTask extends AsyncTask<List<VideoDownloadTask>,Integer,Void> {
    private List<VideoDownloadTask> completeDirList;

    public DownloadMigrationTask(List<VideoDownloadTask> completeDirList) {
        this.completeDirList = completeDirList;
    }

    @Override
    protected Void doInBackground(List<VideoDownloadTask>... params) {
        for (VideoDownloadTask videoDownloadTask:completeDirList){
            videoDownloadTask.downloadFileMigration();
        }
        return null;
    }
}
