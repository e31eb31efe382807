/*
 * Each call goes from call() onto a worker of a shared cached thread pool, runs api.call with the
 * application context, and is posted back through a main-looper Handler to every registered
 * listener. A RuntimeException or a null result is turned into the api's empty response marked
 * failed, so listeners hear exactly once about each call that does not end in an Error. One lazily
 * created instance is shared, and its listener list is read on the main thread while it may be
 * changed from anywhere.
 */
package in.renvalio.peterson.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AbsApi calls off the main thread and hands each response to every registered listener
 * on the main thread.
 */
public class NetworkMgr {
    private static final String TAG = NetworkMgr.class.getSimpleName();

    private static NetworkMgr instance;

    /**
     * Copy-on-write lets a listener add or remove listeners inside onApiCallFinished without a
     * ConcurrentModificationException; the delivery loop already running keeps iterating its old
     * snapshot.
     */
    private final List<OnApiCallFinishedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A cached pool gives each waiting call its own thread and reuses idle ones, so calls run in
     * parallel and their responses can reach listeners in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads asking first cannot each create an instance with its own pool
     * and listener list.
     */
    public static synchronized NetworkMgr getInstance() {
        if (instance == null) {
            instance = new NetworkMgr();
        }
        return instance;
    }

    /**
     * Adding a listener twice still calls it once per response.
     */
    public void addOnApiCallFinishedListener(OnApiCallFinishedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnApiCallFinishedListener(OnApiCallFinishedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the call and returns at once. A call that throws or returns nothing is reported as
     * a failed, empty response.
     */
    public <T> void call(final Context context, final AbsApi<T> api) {
        // Only the application context is used inside the worker runnable, so a call that outlives
        // an Activity does not keep that Activity reachable.
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ApiCallResponse<T> response;
                try {
                    response = api.call(appContext);
                } catch (RuntimeException e) {
                    Log.w(TAG, "api call failed", e);
                    response = null;
                }
                if (response == null) {
                    response = api.getEmptyApiCallResponse();
                    response.setSucceeded(false);
                }
                // Copied into a final local because response is reassigned above, and the inner
                // Runnable can only capture effectively final locals.
                final ApiCallResponse<T> result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are called in the order they were added, all on the main
                        // thread, each with the same response object.
                        for (OnApiCallFinishedListener listener : listeners) {
                            listener.onApiCallFinished(result);
                        }
                    }
                });
            }
        });
    }

    public interface OnApiCallFinishedListener {
        void onApiCallFinished(ApiCallResponse<?> response);
    }
}
