// Stand-in for the Tencent player UI SDK's LiveInfo: the programme list of a live channel, read from its JSON reply.
package com.tencent.qqlive.mediaplayer.live;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.report.ExceptionCodeMapper;
import com.tencent.qqlive.mediaplayer.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A live channel's programmes. The reply reads
 * {"errCode":0,"result":{"programs":[{"vid":"...","title":"..."}, ...]}}; a nonzero errCode
 * comes with "errMsg". Parsing never throws: a bad reply leaves a nonzero getErrCode.
 */
public class LiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errCode;
    private String errMsg;
    private final List<Program> programs = new ArrayList<Program>();

    public LiveInfo(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            errCode = -10007;
            errMsg = "live, parseJson, argument str is empty";
            return;
        }
        try {
            JSONObject json = new JSONObject(HttpUtil.decode(jsonData));
            errCode = json.getInt("errCode");
            if (errCode != 0) {
                errMsg = json.optString("errMsg");
                return;
            }
            JSONArray array = json.getJSONObject("result").getJSONArray("programs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                programs.add(new Program(item.getString("vid"), item.optString("title")));
            }
        } catch (Exception e) {
            errCode = ExceptionCodeMapper.getErrorCode(e);
            errMsg = e.toString();
        }
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    /**
     * One programme of the channel.
     */
    public static class Program implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String vid;
        private final String title;

        public Program(String vid, String title) {
            this.vid = vid;
            this.title = title;
        }

        public String getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }
    }
}
