/*
 * Wraps one Activity passed at construction; there is no setter, so the reference stays fixed.
 */
package in.renvalio.Yuki.event;

import in.renvalio.Yuki.data.Activity;

public class NewActivityEvent {
    private Activity activity;

    public NewActivityEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
