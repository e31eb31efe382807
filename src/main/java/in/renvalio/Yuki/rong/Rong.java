/*
 * Wraps the RongIMClient chat SDK. init registers the custom message type and a receive listener,
 * then connects for the current user, but only in the main app process or the push process.
 * Connecting uses the user's stored cloud token, or first fetches a token from the server and
 * saves the user. When the SDK rejects a token, the code refreshes it once and tries once more. A
 * successful connect sets the static isConnected flag, posts a ConnectedEvent and starts member
 * syncing, while several other entry points do their work on a new thread.
 */
package in.renvalio.Yuki.rong;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.chat.MemberSyncer;
import in.renvalio.Yuki.app.chat.RongMessageListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.event.chat.ChatConfigChangedEvent;
import in.renvalio.Yuki.event.chat.ConnectedEvent;
import in.renvalio.Yuki.misc.ConversationUtil;

import io.rong.imlib.RongIMClient;

import java.io.Serializable;

public class Rong {
    public static final String TAG = Rong.class.getSimpleName();

    /**
     * Set to true only by a successful connect and to false on an error or a rejected token, so it
     * keeps its last value while an attempt is still running.
     */
    public static boolean isConnected = false;

    public static void init(Context context) {
        String curProcess = getCurProcessName(context);
        // If getCurProcessName finds no matching process it returns null, neither name matches,
        // and the SDK is neither initialised nor connected.
        if ("in.renvalio.Yuki".equals(curProcess) ||
                "io.rong.push".equals(curProcess)) {
            RongIMClient.init(context);
            // A failed message-type registration is only printed, and initialisation still goes on
            // to connect.
            try {
                RongIMClient.registerMessageType(ChatMessage.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Installed before connecting so that messages arriving straight after the connect
            // reach RongMessageListener; onSuccess sets it again, which overwrites any listener
            // passed to registerOnReceiverListener.
            RongIMClient.setOnReceiveMessageListener(RongMessageListener.getInstance());
            // Runs on the caller's thread here, unlike connect(), which starts a new thread.
            doConnect();
        }
    }

    public static void disConnect() {
    }

    public static void registerOnReceiverListener(RongIMClient.OnReceiveMessageListener l) {
        RongIMClient.setOnReceiveMessageListener(l);
    }

    /**
     * The next successful connect reinstalls RongMessageListener, so the listener stays cleared
     * only until then.
     */
    public static void removeOnReceiverListener() {
        RongIMClient.setOnReceiveMessageListener(null);
    }

    /**
     * Every call starts its own thread, so repeated calls run overlapping connect attempts.
     */
    public static void connect() {
        new Thread() {
            @Override
            public void run() {
                doConnect();
            }
        }.start();
    }

    private static void doConnect() {
        // With no logged-in user no callback fires, and isConnected keeps its previous value.
        if (User.current() == null) {
            return;
        }
        // Passing retry true allows a single token refresh after the SDK rejects the stored token.
        connect(User.current(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                RongIMClient.setOnReceiveMessageListener(RongMessageListener.getInstance());
                isConnected = true;
                EventBus.getDefault().post(new ConnectedEvent());
                MemberSyncer.start(YukiApplication.getInstance());
                Log.d(TAG, "rong connect success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isConnected = false;
                Log.d(TAG, "rong connect error");
            }

            @Override
            public void onTokenIncorrect() {
                isConnected = false;
                Log.d(TAG, "rong connect invalid token");
            }
        }, true);
    }

    /**
     * For example, with a stale token the first SDK connect reports onTokenIncorrect with retry
     * true, so a new token is fetched and this method recurses with retry false. If that token is
     * also rejected, callback.onTokenIncorrect runs, so there are at most two SDK connect calls
     * per attempt.
     */
    private static void connect(final User user, final RongIMClient.ConnectCallback callback, final boolean retry) {
        if (user == null) {
            return;
        }
        // With no token the fetched user is connected with retry false, so a token rejected on
        // this path is not refreshed again.
        if (user.getRongCloudToken() == null) {
            RetrofitAdapter
                    .getInstance()
                    .create(UserAPI.class)
                    .updateRongToken(new SimpleApiListener<User>() {
                        @Override
                        protected void onApiSuccess(User baseData) {
                            if (baseData != null) {
                                // Saved before connecting, so the refreshed token is stored even
                                // if the connect that follows fails.
                                User.saveUserData(baseData);
                                connect(baseData, callback, false);
                            } else {
                                // A null response is reported as a bad token, which leaves
                                // isConnected false.
                                callback.onTokenIncorrect();
                            }
                        }
                    });
        } else {
            try {
                RongIMClient.connect(user.getRongCloudToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onError(errorCode);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        // retry is false on every recursive call, which caps the refresh at one.
                        if (retry) {
                            RetrofitAdapter
                                    .getInstance()
                                    .create(UserAPI.class)
                                    .updateRongToken(new SimpleApiListener<User>() {
                                        @Override
                                        protected void onApiSuccess(User baseData) {
                                            if (baseData != null) {
                                                User.saveUserData(baseData);
                                                connect(baseData, callback, false);
                                            } else {
                                                callback.onTokenIncorrect();
                                            }
                                        }
                                    });
                        } else {
                            callback.onTokenIncorrect();
                        }
                    }
                });
            } catch (Exception e) {
                // An exception from RongIMClient.connect only prints its trace and never reaches
                // the callback, so isConnected is left unchanged.
                e.printStackTrace();
            }
        }
    }

    public static void syncWaveConfig() {
        new Thread() {
            @Override
            public void run() {
                doSyncWaveConfig();
            }
        }.start();
    }

    private static void doSyncWaveConfig() {
        // Posts the event and nothing more; the chat-config subscribers do the actual work.
        EventBus.getDefault().post(new ChatConfigChangedEvent());
    }

    public static void enableUserRongCloud() {
        new Thread() {
            @Override
            public void run() {
                doEnableUserRongCloud();
            }
        }.start();
    }

    protected static void doEnableUserRongCloud() {
        final User currentUser = User.current();
        // Does nothing for a missing user or one already activated, so repeated calls send no
        // further requests once the flag is set.
        if (currentUser == null || currentUser.isRongCloudActivated()) {
            return;
        }
        RetrofitAdapter
                .getInstance()
                .create(UserAPI.class)
                .enableRongCloud(new SimpleApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable serializable) {
                        // Sets the flag on this in-memory User object only; nothing here saves it.
                        currentUser.setRongCloudActivated(true);
                    }
                });
    }

    public static void markAsReplied(String targetId) {
        ConversationUtil.markAsReplied(targetId);
    }

    /**
     * Matches this process's pid against the running app processes and returns null if no entry
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid) return processInfo.processName;
        }
        return null;
    }
}
