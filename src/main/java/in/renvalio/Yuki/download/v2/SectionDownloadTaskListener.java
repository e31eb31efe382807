/*
 * Callbacks a section task uses to report progress and to ask for file deletion.
 */
package in.renvalio.Yuki.download.v2;

import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;

public interface SectionDownloadTaskListener {
	public void updateProcess(VideoSectionInfo sectionInfo, boolean force);

	public void deleteFile();
}
