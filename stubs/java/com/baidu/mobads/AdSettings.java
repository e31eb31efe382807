// Stand-in for the Baidu ads SDK's AdSettings: the keywords ads are asked for with.
package com.baidu.mobads;

/**
 * No ad is ever fetched, so the keywords go nowhere.
 */
public class AdSettings {

    public static void setKey(String[] keys) {
    }
}
