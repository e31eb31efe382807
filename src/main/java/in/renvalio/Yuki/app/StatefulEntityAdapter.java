/*
 * Base list adapter that loads the current user from DataReader on first request and caches it; a
 * null result is not cached, so the lookup repeats on the next call.
 */
package in.renvalio.Yuki.app;

import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;

public abstract class StatefulEntityAdapter extends BaseAdapter {

    private User currentUser;

    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = DataReader.getInstance().getCurrentUser();
        }
        return currentUser;
    }

}
