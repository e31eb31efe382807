// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh: sets up a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Entry of the setup chain: from(activity).options(...).allChildrenArePullable().listener(...)
 * .setup(layout).
 */
public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        // The activity is ignored here, while the library keeps it to build the pull header it
        // shows over the action bar.
        return new SetupWizard();
    }

    public static class SetupWizard {
        private Options options = Options.create().build();
        private boolean allChildrenArePullable;
        private OnRefreshListener listener;

        public SetupWizard options(Options options) {
            this.options = options;
            return this;
        }

        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setUp(options, allChildrenArePullable, listener);
        }
    }
}
