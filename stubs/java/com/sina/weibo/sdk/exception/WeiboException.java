// Stand-in for the Weibo SDK's WeiboException: the error a sign-in or a request reports.
package com.sina.weibo.sdk.exception;

/**
 * Unchecked, so listeners receive it without a throws clause.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
