/*
 * Appends the LogTrunk carried in the "logTrunk" extra to CrashRecorder's log, on IntentService's
 * worker thread, one intent at a time; intents without one are ignored.
 */
package in.renvalio.Yuki.service;

import android.app.IntentService;
import android.content.Intent;

import in.renvalio.Yuki.data.LogTrunk;
import in.renvalio.Yuki.misc.CrashRecorder;

public class LogFileWriteService extends IntentService {
    public LogFileWriteService(String name) {
        super(name);
    }

    /**
     * No-argument constructor used when the system creates the service.
     */
    public LogFileWriteService() {
        super("LogFileWriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            LogTrunk logTrunk = intent.getParcelableExtra("logTrunk");

            if (logTrunk != null) {
                CrashRecorder.getInstance().appendLog(logTrunk);
            }
        }
    }
}
