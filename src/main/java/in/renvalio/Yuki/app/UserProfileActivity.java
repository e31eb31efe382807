/*
 * Hosts UserProfileFragment, reusing one already attached after the activity is recreated. Back
 * first closes the fragment's edit box, and every way of finishing reports RESULT_OK.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;

public class UserProfileActivity extends BaseActivity{
    private UserProfileFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        FragmentManager fm = getSupportFragmentManager();
        fragment = (UserProfileFragment)fm.findFragmentById(R.id.userProfileFragment);

        // After recreation the fragment is found by its container id, so adding it only when
        // absent avoids a second copy.
        if (fragment == null) {
            fragment = UserProfileFragment.newInstance();
            fm.beginTransaction().add(R.id.userProfileFragment, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment is editing, back only hides the edit box and does not close the
        // screen.
        if (fragment != null && fragment.isEditMode())
            fragment.hideEditBox();
        else
            finish();
    }

    @Override
    public void finish() {
        // Set inside finish so that every exit, including back, returns RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
