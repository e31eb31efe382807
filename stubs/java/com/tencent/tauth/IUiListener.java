// Stand-in for the QQ SDK's IUiListener: how a QQ sign-in, share or query reports its end.
package com.tencent.tauth;

/**
 * onComplete gets a JSONObject.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
