// Stand-in for the Alipay SDK's PayTask: a payment that answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay() answers at once with a result string "resultStatus={S};memo={M};result={}" (the form
 * the app's PayResult reads the status from). S is 6001, cancelled by the user, so every order
 * stays unpaid; only a test's own call to setNextResult chooses another status, for the next
 * pay() only (e.g. 9000 paid, 8000 being confirmed, 6002 network error, 4000 failed).
 */
public class PayTask {

    public static final int STATUS_CANCELLED = 6001;

    private static Integer nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Test hook: the status the next pay() answers with.
     */
    public static synchronized void setNextResult(int resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized int takeStatus() {
        int status = nextStatus != null ? nextStatus : STATUS_CANCELLED;
        nextStatus = null;
        return status;
    }

    public String pay(String orderInfo) {
        int status = takeStatus();
        String memo = status == STATUS_CANCELLED ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
