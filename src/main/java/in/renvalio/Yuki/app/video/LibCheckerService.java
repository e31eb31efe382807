/*
 * Started service that initializes the Vitamio media library off the main thread. onStartCommand
 * returns early when Vitamio is already initialized or when the start intent has FROM_ME set to
 * true. Otherwise an AsyncTask calls Vitamio.initialize with the raw resource named libarm and
 * logs the boolean result. The service offers no binding and asks not to be restarted if it is
 * killed.
 */
package in.renvalio.Yuki.app.video;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;

import io.vov.vitamio.Vitamio;

public class LibCheckerService extends Service {

    public static final String FROM_ME = "fromVitamioInitActivity";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Log.i("devtag", "START VITAMIO");
        try {
            // Both checks must fail for work to start: a start whose intent carries FROM_ME true
            // never triggers initialization, even when Vitamio is not yet set up.
            if (!Vitamio.isInitialized(YukiApplication.getInstance()) && !intent.getBooleanExtra(FROM_ME, false)) {
                new AsyncTask<Object, Object, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Boolean doInBackground(Object... voids) {
                        Log.i("devtagvitamio", "START VITAMIO");

                        boolean inited = false;
                        try {
                            // getIdentifier finds the raw resource by name at run time. Any
                            // exception during initialization becomes a false result instead of
                            // escaping the background thread.
                            inited = Vitamio.initialize(YukiApplication.getInstance(),
                                    getResources().getIdentifier("libarm", "raw", getPackageName()));
                        } catch (Exception e) {
                            inited = false;
                        }
                        return inited;

                    }

                    @Override
                    protected void onPostExecute(Boolean inited) {
                        // Runs on the main thread after doInBackground and only logs the outcome;
                        // nothing else depends on it.
                        Log.i("devtagvitamio", "after VITAMIO" + inited);
                    }
                }.execute();
            }
        } catch (Error error) {
        }

        // With START_NOT_STICKY the system does not recreate the service to redeliver this start
        // if the process is killed.
        return START_NOT_STICKY;
    }
}
