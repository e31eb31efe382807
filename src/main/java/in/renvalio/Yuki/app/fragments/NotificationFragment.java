/*
 * Adds no behavior of its own; onCreate only defers to BaseFragment.
 */
package in.renvalio.Yuki.app.fragments;

import android.os.Bundle;

import in.renvalio.Yuki.app.BaseFragment;

public class NotificationFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
