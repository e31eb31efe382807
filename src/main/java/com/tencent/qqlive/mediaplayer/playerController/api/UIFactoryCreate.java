/*
 * Creates the IMediaController implementation by reflection: it loads the controller class by
 * name, finds its (Context, UIconfig) constructor and invokes it. Any Throwable, including a
 * missing class or constructor, is logged and null is returned, so callers must check for null.
 */
package com.tencent.qqlive.mediaplayer.playerController.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.util.LogUtil;

public class UIFactoryCreate {

    public static IMediaController createMediaController(Context context,
            UIconfig config) {
        IMediaController InterfaceAPI = null;
        try {
            InterfaceAPI = (IMediaController) Class.forName("com.tencent.qqlive.mediaplayer.playerController.MediaController")
                    .getConstructor(Class.forName("android.content.Context"),
                            Class.forName("com.tencent.qqlive.mediaplayer.config.UIconfig"))
                    .newInstance(context, config);
        } catch (Throwable e) {
            LogUtil.error(
                    "MediaPlayerMgr",
                    e);
        }

        return InterfaceAPI;

    }

}
