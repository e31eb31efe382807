/*
 * Packs a tag, the message and the current time into a LogTrunk, and starts LogFileWriteService
 * with it as an intent extra. It uses the application context, so callers need not pass one.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.Intent;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.LogTrunk;
import in.renvalio.Yuki.service.LogFileWriteService;

public class YukiLogger {
    public static void log(String tag, String log) {
        LogTrunk logTrunk = new LogTrunk();
        logTrunk.setTag(tag);
        logTrunk.setRecordTime(System.currentTimeMillis());
        logTrunk.setLog(log);
        Context context = YukiApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, LogFileWriteService.class);
        intent.putExtra("logTrunk", logTrunk);
        context.startService(intent);
    }
}
