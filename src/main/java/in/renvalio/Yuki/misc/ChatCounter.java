/*
 * Reports a chat visit to the server through ChatAPI at most about once per UTC day or six-hour
 * gap. The time of the last successful report is kept in SharedPreferences.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.api.ChatAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.User;

public class ChatCounter {

    /**
     * Six hours in milliseconds: 21,600,000, which fits in an int.
     */
    private static final int TIME_GAP = 6 * 60 * 60 * 1000;

    private Context context;

    public ChatCounter(Context context) {
        this.context = context;
    }

    public void countVisitIfNeed() {

        final User me = User.current();
        if (me != null && isTimeOK()) {

            ChatAPI chatAPI = RetrofitAdapter.getInstance().create(ChatAPI.class);
            chatAPI.countVisit(new SimpleApiListener<Entity>(){
                @Override
                protected void onApiSuccess(Entity entity) {
                    // The time is saved only on success, so a failed report is retried on the next
                    // call.
                    saveLastCountTime();
                }
            });

        }

    }

    private boolean isTimeOK() {
        long lastTime = readLastCountTime();
        long currentTime = System.currentTimeMillis();
        // True when the UTC day number differs or more than six hours have passed. Example: last
        // report at 23:00 UTC and now 01:00 UTC the next day is allowed after two hours. With no
        // saved time, lastTime is 0, so the first call passes.
        return lastTime / (24 * 60 * 60 * 1000) != currentTime / (24 * 60 * 60 * 1000) || (currentTime - lastTime) > TIME_GAP;
    }

    private void saveLastCountTime() {

        context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)
                .edit()
                .putLong("time", System.currentTimeMillis())
                .apply();

    }

    private long readLastCountTime() {

        return context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)
                .getLong("time", 0);

    }

}
