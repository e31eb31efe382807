/*
 * Wraps a list of VideoTaskInfo so it can be serialized as one object; the getter returns the
 * stored list itself, not a copy.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.io.Serializable;
import java.util.List;

public class LocalVideoTaskInfoList implements Serializable {
    private List<VideoTaskInfo> localInfos;

    public List<VideoTaskInfo> getLocalInfos() {
        return localInfos;
    }

    public void setLocalInfos(List<VideoTaskInfo> localInfos) {
        this.localInfos = localInfos;
    }
}
