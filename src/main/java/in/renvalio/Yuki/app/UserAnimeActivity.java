/*
 * Hosts the user-anime list fragment and, on each creation, clears the followed-new-episode count
 * both on the server and in the locally cached user. It registers with NetworkMgr in onCreate and
 * unregisters in onDestroy. finish always reports RESULT_OK with an empty intent to the launching
 * activity.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

public class UserAnimeActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        setContentView(R.layout.activity_user_anime);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.userAnimeFragment);
        // After recreation the fragment manager restores the fragment, so it is added only when
        // none exists yet; otherwise two copies would stack.
        if(fragment == null){
            fragment = UserAnimeFragment.newInstance();
            fm.beginTransaction().add(R.id.userAnimeFragment, fragment).commit();
        }
        // Runs on every onCreate, including recreation after a configuration change.
        clearNewEpCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the singleton does not keep a reference to a
        // destroyed activity.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }


    @Override
    public void finish() {
        Intent i = new Intent();
        // The result must be set before super.finish for the caller to receive it.
        setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {

    }

    private void clearNewEpCount(){
        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        // The server reset is fire-and-forget; the local count below is zeroed without waiting for
        // the response.
        userAPI.resetFollowedNewEp(new SimpleApiListener<>());
        User currentUser = DataReader.getInstance().getCurrentUser();
        if(currentUser != null){
            currentUser.setFollowedNewEpCount(0);
            CachedData cachedData = new CachedData();
            cachedData.setData(currentUser);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            // Overwrites the cached "User" entry with the zero count and the current time.
            cachedData.save(DataMgr.getInstance(), "User");
        }
    }
}
