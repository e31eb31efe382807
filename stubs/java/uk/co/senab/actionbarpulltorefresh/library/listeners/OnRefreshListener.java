// Stand-in for ActionBar-PullToRefresh's OnRefreshListener.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Told when a refresh starts, with the view that was pulled.
 */
public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
