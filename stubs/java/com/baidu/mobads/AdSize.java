// Stand-in for the Baidu ads SDK's AdSize: the kinds of ad a placement asks for.
package com.baidu.mobads;

public enum AdSize {
    InterstitialForVideoPausePlay
}
