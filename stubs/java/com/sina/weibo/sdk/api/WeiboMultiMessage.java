// Stand-in for the Weibo SDK's WeiboMultiMessage: a share made of a text and an optional picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
