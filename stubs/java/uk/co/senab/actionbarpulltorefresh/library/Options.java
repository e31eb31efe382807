// Stand-in for ActionBar-PullToRefresh's Options: how far a pull must go.
package uk.co.senab.actionbarpulltorefresh.library;

/**
 * Settings of a PullToRefreshLayout: scrollDistance is the share of the layout's height a pull must
 * cover to start a refresh.
 */
public class Options {
    final float scrollDistance;

    private Options(float scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private float scrollDistance = 0.5f;

        public Builder scrollDistance(float scrollDistance) {
            this.scrollDistance = scrollDistance;
            return this;
        }

        public Options build() {
            return new Options(scrollDistance);
        }
    }
}
