// Stand-in for the Tencent player UI SDK's ReportUtils: the error code of a parse failure, as ExceptionCodeMapper gives it.
package com.tencent.qqlive.mediaplayer.report;

/**
 * Error codes for EpisodeInfo's parse failures.
 */
public class ReportUtils {

    public static int getErrorCode(Throwable throwable) {
        return ExceptionCodeMapper.getErrorCode(throwable);
    }
}
