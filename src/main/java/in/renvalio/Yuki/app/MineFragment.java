/*
 * Builds the menu view, wires every entry to one click handler, and refreshes the user header and
 * the new-version entry each time the fragment resumes. Downloads, settings, new version and
 * orders work without a login. Every other entry first reads the current user from DataReader and
 * sends a logged-out user to the login screen. The new-version entry only posts an event on the
 * EventBus and leaves the handling to its subscribers. Check-in calls the attendance API and shows
 * a dialog built from the returned tip.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.chat.WaveActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.v2.UserAttendanceTip;
import in.renvalio.Yuki.event.NewVersionMenuClickEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.UserCheckInSuccessDialog;

/**
 * The slide menu, page 0 of the main screen: the current user (or a login entry), check-in, and the
 * entries to the user's anime, downloads, statistics, chat, orders, settings and a new version.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept from onCreateView so that onResume can refresh these views without looking them up
     * again.
     */
    private ImageView avatarView;
    private TextView nicknameView;
    private View newVersionButton;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatarView = (ImageView) view.findViewById(R.id.avatarView);
        nicknameView = (TextView) view.findViewById(R.id.nicknameView);
        newVersionButton = view.findViewById(R.id.newVersionButton);
        // Every id here shares this fragment as its listener. An id with no branch of its own in
        // onClick falls to the last else and opens the user route.
        int[] buttons = {R.id.avatarView, R.id.nicknameView, R.id.checkInImageView, R.id.userAnimeButton,
                R.id.downloadVideoButton, R.id.statisticButton, R.id.waveButton, R.id.newVersionButton,
                R.id.orderItemButton, R.id.settingsButton};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read in onResume rather than onCreateView, so a login or logout made on another screen
        // shows when the user comes back.
        User user = DataReader.getInstance().getCurrentUser();
        if (user == null) {
            avatarView.setImageResource(R.drawable.global_avatar);
            nicknameView.setText(R.string.loginNow);
        } else {
            ImageDisplayHelper.displayAvatar(user, avatarView, 120);
            nicknameView.setText(user.getNickname());
        }
        // Any non-null global param named newVersion shows the entry; its value is not read here.
        boolean hasNewVersion = YukiApplication.getInstance().getGlobalParam("newVersion") != null;
        newVersionButton.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.downloadVideoButton) {
            startActivity(new Intent(getActivity(), MineDownloadActivity.class));
        } else if (id == R.id.settingsButton) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.newVersionButton) {
            EventBus.getDefault().post(new NewVersionMenuClickEvent());
        } else if (id == R.id.orderItemButton) {
            YukiApplication.getInstance().openUrl("http://shop.example/mine/order/");
        } else {
            // The remaining ids, including the avatar and the nickname, need a user; with no user,
            // each of them opens the login screen.
            User user = DataReader.getInstance().getCurrentUser();
            if (user == null) {
                LoginActivity.show(this, getString(R.string.loginNow));
            } else if (id == R.id.checkInImageView) {
                checkIn();
            } else if (id == R.id.userAnimeButton) {
                startActivity(new Intent(getActivity(), UserAnimeActivity.class));
            } else if (id == R.id.statisticButton) {
                startActivity(new Intent(getActivity(), UserStatisticActivity.class).putExtra("userId", user.get_id()));
            } else if (id == R.id.waveButton) {
                startActivity(new Intent(getActivity(), WaveActivity.class));
            } else {
                // The avatar and nickname views end up here and open the user's own page through
                // the router.
                Router.sharedRouter().open("user/" + user.get_id());
            }
        }
    }

    private void checkIn() {
        RetrofitAdapter.getInstance().create(UserAPI.class).attendance(new BaseApiListener<UserAttendanceTip>() {
            @Override
            protected void onApiSuccess(UserAttendanceTip tip) {
                // The reply can arrive after the fragment has left its activity, so getActivity is
                // checked before the dialog is built.
                if (tip != null && getActivity() != null) {
                    UserCheckInSuccessDialog dialog = new UserCheckInSuccessDialog(getActivity());
                    dialog.setUp(tip);
                    dialog.show();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // The toast joins a fixed check-in failure prefix with the server's error message.
                showToast(ApiErrorMessage.toString("签到失败", errorMessage));
            }
        });
    }
}
