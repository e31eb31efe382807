/*
 * An ActivityListAdapter that always shows the follow-user button and supplies a login prompt item
 * as its prompt view. Both constructors pass their arguments straight to the parent.
 */
package in.renvalio.Yuki.app.timeline;

import android.app.Activity;
import android.view.View;

import in.renvalio.Yuki.app.ActivityListAdapter;
import in.renvalio.Yuki.view.LoginPromptItemView;

import java.util.List;

public class ActivityListAdapterWithLoginPrompt extends ActivityListAdapter {
    public ActivityListAdapterWithLoginPrompt(Activity activity, List<in.renvalio.Yuki.data.Activity> activities) {
        super(activity, activities);
        setDisplayFollowUserButton(true);
    }


    public ActivityListAdapterWithLoginPrompt(Activity activity, List<in.renvalio.Yuki.data.Activity> activities, boolean displayPromotion) {
        super(activity, activities, displayPromotion);
        setDisplayFollowUserButton(true);
    }

    /**
     * Builds a new LoginPromptItemView on every call, using the parent's activity field.
     */
    @Override
    protected View getPromptView() {
        return new LoginPromptItemView(activity);
    }
}
