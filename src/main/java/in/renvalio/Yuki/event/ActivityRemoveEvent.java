/*
 * Wraps one Activity, fixed at construction and returned unchanged by its only getter.
 */
package in.renvalio.Yuki.event;

import in.renvalio.Yuki.data.Activity;

public class ActivityRemoveEvent {
    private Activity activity;

    public ActivityRemoveEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

}
