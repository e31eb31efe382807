// Stand-in for the Tencent player UI SDK's ErrorCodeUtil: the error code of a failed recommend request.
package com.tencent.qqlive.mediaplayer.util;

import com.tencent.qqlive.mediaplayer.report.ExceptionCodeMapper;

/**
 * Error codes for failed recommend requests, as ExceptionCodeMapper gives them.
 */
public class ErrorCodeUtil {

    public static int getErrorCode(Throwable throwable) {
        return ExceptionCodeMapper.getErrorCode(throwable);
    }
}
