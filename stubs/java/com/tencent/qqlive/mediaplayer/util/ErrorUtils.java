// Stand-in for the Tencent player UI SDK's ErrorUtils: the error code of a failed episode request.
package com.tencent.qqlive.mediaplayer.util;

import com.tencent.qqlive.mediaplayer.report.ExceptionCodeMapper;

/**
 * Error codes for failed episode requests, as ExceptionCodeMapper gives them.
 */
public class ErrorUtils {

    public static int getErrorCode(Throwable throwable) {
        return ExceptionCodeMapper.getErrorCode(throwable);
    }
}
