/*
 * Builds the settings screen: onCreate fills each section and starts several remote calls, and the
 * sections then read and write stored settings under keys such as "Software.Decode",
 * "Download.GPRS", "Download.path", "User" and "Device" through updateData. Download changes are
 * also passed to VideoDownloadV2Service as intents with a "command" extra. The account area is
 * redrawn by initAccountView after login state changes (user switch, logout, return from the
 * profile screen), and loadAuthorityUsers is re-run at those points to refresh the navigation bar
 * button. The fields isSdCard, toastChannelLock and progressDialog carry state between click
 * handlers, dialogs and lifecycle callbacks.
 */
package in.renvalio.Yuki.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.Env;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.LoginAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.ui.UIWidgetActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Device;
import in.renvalio.Yuki.data.SettingCustomEntrance;
import in.renvalio.Yuki.data.SettingCustomEntrances;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.event.UserLogoutEvent;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.chat.ChatNotificationUtil;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.widget.WebActivity;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 设置界面
 * SettingActivity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private CircleImageView userImage;
    private TextView userName;
    private ImageView GprsSwitchBtn;
    private View userInfo;
    private Button logoutBtn;
    private ConfigAPI configAPI;
    private LoginAPI loginAPI;
    private TextView downloadPathInfo;
    private Dialog progressDialog;
    /**
     * Starts locked. A long press on the feedback section clears it, after which a long press on
     * the join section toasts Env.description(). Nothing in this class sets it back to true.
     */
    private boolean toastChannelLock = true;
    /**
     * Written by initAccountView from whether a stored "User" entry with data exists.
     */
    private boolean isLogin = false;
    /**
     * Set by initPathInfo and by the path choice. chooseDownloadPath reads it to decide which radio button starts
     * checked.
     */
    private boolean isSdCard = true;

    /**
     * Filled by ButterKnife.bind in onCreate and made visible there only when Env.IS_DEBUG_MODE is
     * set. It holds the four ad buttons handled at the end of this class.
     */
    @Bind(R.id.ad_setting_container) View adSettingContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
         // Must be created before startSync runs below, because startSync calls it without a null
         // check.
         configAPI =  RetrofitAdapter.getInstance().create(ConfigAPI.class);
        // Android requires window features to be requested before setContentView. ButterKnife.bind
        // must come after setContentView so the bound views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // These three sections share onClick(View), which tells them apart by view id.
        findViewById(R.id.fdSection).setOnClickListener(this);
        findViewById(R.id.uploadAnimeSection).setOnClickListener(this);
        findViewById(R.id.JoinSection).setOnClickListener(this);
        initChannelToastEgg();

        // These fields are assigned before initAccountView, loadUser and logout use them; moving
        // those calls above this point would dereference null views.
        userImage = (CircleImageView) findViewById(R.id.userImage);
        userName = (TextView) findViewById(R.id.userName);
        userInfo = findViewById(R.id.userInfo);
        logoutBtn = (Button) findViewById(R.id.logoutBtn);

        findViewById(R.id.downloadSettingSection).setOnClickListener(this);


        logoutBtn.setOnClickListener(this);
        userInfo.setOnClickListener(this);

        ((TextView)findViewById(R.id.versionText)).setText("v3.1.6");
        ((TextView) findViewById(R.id.fdSection).findViewById(R.id.textView)).setText("建议反馈");
        ((TextView) findViewById(R.id.uploadAnimeSection).findViewById(R.id.textView)).setText("动画投递");
        ((TextView) findViewById(R.id.JoinSection).findViewById(R.id.textView)).setText("加入我们");
        // Each init step configures one section of the inflated layout and does not depend on the
        // others. The remote calls that follow (startSync, loadAuthorityUsers, loadUser) update
        // the screen later from their callbacks.
        initPathInfo();
        initDownloadThreadCount();
        // On older API levels the software decode section is not configured here and keeps
        // whatever the layout gives it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            initSoftwareDecodeSection();
        }
        initAccountView();
        initGprs();
        startSync();
        initModeSwitcher();
        loadAuthorityUsers();
        loadUser();

        if (Env.IS_DEBUG_MODE) {
            adSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for the current user's info. If the returned user is not bound to this
     * device, the logout button is hidden. A later initAccountView call sets it visible again
     * while a stored user exists.
     */
    private void loadUser() {
        if (User.current() != null) {
            RetrofitAdapter.getInstance().create(UserAPI.class).getUserInfo(User.current().get_id(), new SimpleApiListener<User>() {
                @Override
                protected void onApiSuccess(User user) {
                    if(user != null && !user.isDeviceBound()){
                        logoutBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 长按反馈项解锁后, 长按加入我们项会 Toast 出渠道信息
     */
    protected void initChannelToastEgg() {
        // Any long press on the feedback section unlocks the channel toast for the rest of this
        // activity's life.
        findViewById(R.id.fdSection).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toastChannelLock = false;
                return true;
            }
        });
        // Returning true consumes the long press, so no normal click follows it.
        findViewById(R.id.JoinSection).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!toastChannelLock) {
                    Toast.makeText(getApplicationContext(), Env.description(), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
    }


    /**
     * Hides the navigation bar's right text first, so that after logout, with no current user and
     * no request made, the button disappears. With a user, the server's list of users this account
     * may switch into adds a "变身" button, but only when the list is non-empty. The method runs
     * again after a successful switch and after logout.
     */
    private void loadAuthorityUsers() {
        final ShareNaviBar navi = (ShareNaviBar) findViewById(R.id.navi);
        navi.setRightTextVisible(false);
        if (DataReader.getInstance().getCurrentUser() != null) {

            RetrofitAdapter.getInstance().create(UserAPI.class).getAuthorityUsers(new SimpleApiListener<User[]>() {
                @Override
                protected void onApiSuccess(final User[] users) {

                    if (users != null && users.length != 0) {
                        showAuthorityUsersButton(users);
                    }
                }

                private void showAuthorityUsersButton(final User[] users) {
                    navi.setRightText("变身");
                    navi.setRightTextVisible(true);
                    navi.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPickAuthorityUserView(users);
                        }
                    });
                }

                private void showPickAuthorityUserView(final User[] users) {
                    // Builds a list dialog of nicknames. getUserNicknames keeps array order, so a
                    // tapped row's position indexes straight back into users; for example, row 2
                    // picks users[2].
                    final Dialog dialog = new Dialog(SettingActivity.this, R.style.alert_dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View view = getLayoutInflater().inflate(R.layout.layout_list_popup, null);
                    dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ListView listView = (ListView) view.findViewById(R.id.listView);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.element_textview, getUserNicknames(users));
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final User user = users[position];
                            authority(user);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                private void authority(final User user) {
                    // Shows a progress dialog while asking the server to switch to the chosen
                    // user. On success, the returned user is saved as the stored user, and the
                    // navigation bar and account area are rebuilt for it. On failure, only a toast
                    // is shown and the stored user is kept.
                    final Dialog progress = ProgressDialogHelper.showProgressWithRim(SettingActivity.this, "正在变身为" + user.getNickname());
                    RetrofitAdapter.getInstance().create(UserAPI.class).authority(user.get_id(), new SimpleApiListener<User>() {
                        @Override
                        protected void onApiSuccess(User user) {
                            User.saveUserData(user);
                            showToast("Duang ~ 变身 -> " + user.getNickname());
                            loadAuthorityUsers();
                            initAccountView();
                            progress.dismiss();

                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            showToast("oops.. 变身失败 ~");
                            progress.dismiss();
                        }
                    });
                }

                // Produces one nickname per user at the same index, for the list adapter.
                private String[] getUserNicknames(User[] users) {
                    String[] nicknames = new String[users.length];
                    for (int i = 0; i < users.length; i++) {
                        nicknames[i] = users[i].getNickname();
                    }
                    return nicknames;
                }
            });
        }
    }

    /**
     * Loads server-defined link entries for the footer. A failure is ignored, so the footer simply
     * gets no extra entries.
     */
    private void startSync() {
        configAPI.loadSettingEntrance(new BaseApiListener<SettingCustomEntrances>() {
            @Override
            protected void onApiSuccess(SettingCustomEntrances settingCustomEntrances) {
                addEntrances(settingCustomEntrances);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The stored "Software.Decode" value is read as an Integer: 0 means off, any other number
     * means on, and a missing entry or missing data means off. For example, a stored 1 starts the
     * switch selected; a tap then writes 0 and deselects it.
     */
    private void initSoftwareDecodeSection() {
        View section = findViewById(R.id.softwareDecodeSection);
        section.findViewById(R.id.arrow).setVisibility(View.GONE);
        ((TextView) section.findViewById(R.id.textView)).setText("播放器软件解码");
        final ImageView switchButton = (ImageView) section.findViewById(R.id.icon_switch);
        switchButton.setVisibility(View.VISIBLE);
        CachedData data = CachedData.readFromDatabase("Software.Decode");
        if (data != null && data.getData() != null) {
            // The cast assumes an Integer was saved under this key; updateData in
            // changeSoftwareDecodeEnabled only ever writes 0 or 1.
            Integer enabled = (Integer) data.getData();
            if (enabled == 0) {
                switchButton.setSelected(false);
            } else {
                switchButton.setSelected(true);
            }
        } else {
            switchButton.setSelected(false);
        }
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before it is flipped, so persistence and the UI both follow
                // the value seen at tap time.
                boolean isSwitchOn = switchButton.isSelected();
                if (isSwitchOn) {
                    changeSoftwareDecodeEnabled(false);
                } else {
                    changeSoftwareDecodeEnabled(true);
                }
                switchButton.setSelected(isSwitchOn ? false : true);
            }
        });
    }

    /**
     * Persists 1 or 0 under "Software.Decode". A confirming toast appears only when enabling.
     */
    private void changeSoftwareDecodeEnabled(boolean enable) {
        if (enable) {
            Toast.makeText(this, "已经开启软件解码", Toast.LENGTH_SHORT).show();
            updateData(1,"Software.Decode");
        } else {
            updateData(0,"Software.Decode");
        }
    }

    /**
     * Uses the same 0/non-0 Integer rule as the software decode switch, under "Download.GPRS".
     * Unlike that switch, the click handler here leaves the selected state to changeGprs.
     */
    private void initGprs(){
        View gprsSection = findViewById(R.id.GPRSSection);
        gprsSection.findViewById(R.id.arrow).setVisibility(View.GONE);
        TextView textView = (TextView) gprsSection.findViewById(R.id.textView);
        textView.setText(getResources().getString(R.string.gprs_switch));
        GprsSwitchBtn = (ImageView) gprsSection.findViewById(R.id.icon_switch);
        GprsSwitchBtn.setVisibility(View.VISIBLE);
        CachedData data = CachedData.readFromDatabase("Download.GPRS");
        if (data != null && data.getData() != null){
            Integer gprs = (Integer) data.getData();
            Log.i("yuki_dev","gprs is " + gprs);
            if (gprs == 0){
                GprsSwitchBtn.setSelected(false);
            }else {
                GprsSwitchBtn.setSelected(true);
            }
        }else {
            GprsSwitchBtn.setSelected(false);
        }
        GprsSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GprsSwitchBtn.isSelected()){
                    changeGprs(false);
                }else {
                    changeGprs(true);
                }
            }
        });
    }

    /**
     * Persists the new value, updates the switch, and then always notifies VideoDownloadV2Service
     * with the GPRS_ENABLE command and the boolean in "gprs_switch", whether enabling or
     * disabling.
     */
    private void changeGprs(boolean enable){
        if (enable){
            Toast.makeText(this, "已经开启流量下载", Toast.LENGTH_SHORT).show();
            updateData(1,"Download.GPRS");
            GprsSwitchBtn.setSelected(true);
        }else {
            updateData(0,"Download.GPRS");
            GprsSwitchBtn.setSelected(false);
        }
        Intent videoDownloadV2Intent = new Intent(getApplicationContext(), VideoDownloadV2Service.class);
        videoDownloadV2Intent.putExtra("gprs_switch",enable);
        videoDownloadV2Intent.putExtra("command", Constant.Command.GPRS_ENABLE);
        startService(videoDownloadV2Intent);
    }
    /**
     * Logged in means a stored "User" entry with data exists. Its nickname and avatar are shown,
     * with the avatar sized at 52dp converted to pixels. Otherwise the user row and logout button
     * are hidden. The push section is shown and given this activity as its click listener on every
     * call, whatever the login state.
     */
    private void initAccountView() {
        CachedData data = CachedData.readFromDatabase("User");
        isLogin = (data != null && data.getData() != null);
        if (isLogin) {
            User user = (User) data.getData();
            userInfo.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);
            userName.setText(user.getNickname());
            int size = DensityUtil.dip2px(this, 52);
            ImageDisplayHelper.displayAvatar(user, userImage, size);
        } else {
            userInfo.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
        }
        View pushSection = findViewById(R.id.PushSection);
        ((TextView) pushSection.findViewById(R.id.textView)).setText("通知设置");
        pushSection.setVisibility(View.VISIBLE);
        pushSection.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Dispatches the section clicks registered with this activity as listener; ids without a case
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.userInfo:
                // Result code 300 is set before the profile screen opens, so whatever started this
                // activity sees 300 once it finishes.
                setResult(300);
                setUserInfo();
                break;
            case R.id.downloadSettingSection:
                chooseDownloadPath();
                break;
            case R.id.PushSection:
                intent = new Intent(getApplicationContext(), PushSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.fdSection:
                YukiApplication.getInstance().openUrl("http://app.example/feedback");
                break;
            case R.id.uploadAnimeSection:
                YukiApplication.getInstance().openUrl(getString(R.string.animeUploadUrl));
                break;
            case R.id.JoinSection:
                joinUs();
                break;
            case R.id.logoutBtn:
                logout();
                break;
        }

    }
    /**
     * Labels the download location by comparing the stored download root with the internal root.
     * From KitKat on, that root comes from StorageUtils.getRootMemoryPath(); before KitKat it
     * comes from SDCARD_ROOT. Any other path, including null, counts as external. isSdCard records
     * the result for chooseDownloadPath. The section is hidden while being filled and shown at the
     * end.
     */
    private void initPathInfo(){
        View downloadSection = findViewById(R.id.downloadSettingSection);
        downloadSection.setVisibility(View.GONE);
        TextView textView = (TextView) downloadSection.findViewById(R.id.textView);
        textView.setText("离线缓存位置");
        downloadPathInfo = (TextView) downloadSection.findViewById(R.id.customText);
        downloadPathInfo.setVisibility(View.VISIBLE);
        downloadSection.findViewById(R.id.newNotificationView).setVisibility(View.GONE);
        String path = DataReader.getInstance().getDownloadRoot();
        Log.i("yuki_dev","sd card:" + path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StorageUtils.getRootMemoryPath().equals(path)) {
                downloadPathInfo.setText(getString(R.string.internalSdCard));
                isSdCard = true;
            } else {
                downloadPathInfo.setText(getString(R.string.externalSdCard));
                isSdCard = false;
            }
        } else {
            if (StorageUtils.SDCARD_ROOT.equals(path)){
                downloadPathInfo.setText(getString(R.string.internalSdCard));
                isSdCard = true;
            }else{
                downloadPathInfo.setText(getString(R.string.externalSdCard));
                isSdCard = false;
            }
        }
        downloadSection.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the stored concurrent download count followed by " 话". It is called again after a new
     * count is picked, which refreshes the label and sets the same click listener again.
     */
    private void initDownloadThreadCount(){
        View section = findViewById(R.id.downloadThreadCountSection);
        TextView textView = (TextView) section.findViewById(R.id.textView);
        textView.setText("同时缓存数量");

        TextView threadCountView = (TextView) section.findViewById(R.id.customText);
        threadCountView.setVisibility(View.VISIBLE);
        section.findViewById(R.id.newNotificationView).setVisibility(View.GONE);
        int threadCount = SettingConfig.getDownloadThreadCount(getApplicationContext());
        threadCountView.setText(threadCount + " 话");

        section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEpWindow();
            }
        });
    }

    /**
     * The list offers 1 to 5, and row position plus one becomes the count; for example, tapping "3
     * (推荐)" at position 2 sets 3. The static VideoDownloadMgr.MAX_DOWNLOAD_TASK_COUNT is assigned
     * directly, and the value is also saved through SettingConfig so initDownloadThreadCount reads
     * it back.
     */
    private void showEpWindow() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View depositView = getLayoutInflater().inflate(R.layout.element_listview, null);
        dialog.setContentView(depositView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) depositView.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.element_textview, R.id.textView,
                new String[]{"1", "2", "3 (推荐)", "4", "5"});
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoDownloadMgr.MAX_DOWNLOAD_TASK_COUNT = position + 1;
                SettingConfig.setDownloadThreadCount(getApplicationContext(), VideoDownloadMgr.MAX_DOWNLOAD_TASK_COUNT);
                initDownloadThreadCount();
                // The isShowing check avoids cancelling a dialog that is already gone.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Finds the internal storage path and the first available path that differs from it as the
     * external candidate. From KitKat on, candidates come from getStoragePaths() and the internal
     * path from getRootMemoryPath(); before that, they come from getExternalMounts(true) with
     * SDCARD_ROOT. The dialog then shows total and free space for each found path. Choosing a
     * radio button saves the path under "Download.path" at once, so both buttons only close the
     * dialog.
     */
    private void chooseDownloadPath() {
        String sdCard = null;
        String sdExternalCard = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<String> storageList = StorageUtils.getStoragePaths();
            sdCard = StorageUtils.getRootMemoryPath();
            for (String path : storageList) {
                if(StorageUtils.isFilePathAvailable(path)&&!path.equals(sdCard)){
                    sdExternalCard = path;
                    break;
                }
            }
        } else {
            HashSet<String> externalAbsPathList = StorageUtils.getExternalMounts(true);
            sdCard = StorageUtils.SDCARD_ROOT;

            for (String path : externalAbsPathList){
                if(StorageUtils.isFilePathAvailable(path)&&!path.equals(sdCard)){
                    sdExternalCard = path;
                    break;
                }
            }
            if(sdCard==null){
                showToast(getString(R.string.locationInvalid));
                return;
            }
        }



        // Also covers the KitKat branch, which has no early return when no internal path is found.
        if (sdCard == null) {
            showToast(getString(R.string.locationInvalid));
        } else {
            final Dialog dialog = new Dialog(this, R.style.alert_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_download_path);

            View sdCardView = dialog.findViewById(R.id.sdCardView);
            View externalCardView = dialog.findViewById(R.id.externalCardView);
            TextView promptText = (TextView) dialog.findViewById(R.id.promptText);
            TextView sdInfo = (TextView) dialog.findViewById(R.id.sdInfo);
            TextView externalInfo = (TextView) dialog.findViewById(R.id.externalInfo);

            final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
            RadioButton sdRadioBtn = (RadioButton) dialog.findViewById(R.id.sdRadioBtn);
            RadioButton externalRadioBtn = (RadioButton) dialog.findViewById(R.id.externalRadioBtn);

            promptText.setVisibility(View.VISIBLE);
            // With no external candidate the prompt says only the internal card can be used.
            if(sdExternalCard==null){
                promptText.setText(getString(R.string.onlySdCardPrompt));
            }else{
                promptText.setText(getString(R.string.selectCacheLocation));
            }

            // An empty or null path hides both its info row and its radio button, so it cannot be
            // chosen.
            if (!TextUtils.isEmpty(sdCard)) {
                sdCardView.setVisibility(View.VISIBLE);
                sdInfo.setText("" + sdCard + "\n" +
                        getString(R.string.total) + Formatter.formatFileSize(this, StorageUtils.getTotalMemorySize(sdCard)) + "，" +
                        getString(R.string.surplus) + Formatter.formatFileSize(this, StorageUtils.getAvailableMemorySize(sdCard)));
            } else {
                sdCardView.setVisibility(View.GONE);
                sdRadioBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(sdExternalCard)) {
                externalCardView.setVisibility(View.VISIBLE);
                externalInfo.setText("" + sdExternalCard + "\n" +
                        getString(R.string.total) + Formatter.formatFileSize(this, StorageUtils.getTotalMemorySize(sdExternalCard)) + "，" +
                        getString(R.string.surplus) + Formatter.formatFileSize(this, StorageUtils.getAvailableMemorySize(sdExternalCard)));
            } else {
                externalCardView.setVisibility(View.GONE);
                externalRadioBtn.setVisibility(View.GONE);
            }
            // Final copies, because sdCard and sdExternalCard are reassigned above and the
            // anonymous listener below needs values that do not change.
            final String sdCard2 = sdCard;
            final String sdExternalCard2 = sdExternalCard;

            // The internal choice only saves the path. The external choice also sends the ROOTPATH
            // command with the new path to VideoDownloadV2Service.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.sdRadioBtn://sdcard0
                            downloadPathInfo.setText(getString(R.string.internalSdCard));
                            updateData(sdCard2, "Download.path");
                            isSdCard = true;
                            break;
                        case R.id.externalRadioBtn://外接卡
                            downloadPathInfo.setText(getString(R.string.externalSdCard));
                            updateData(sdExternalCard2,"Download.path");
                            isSdCard = false;
                            Intent videoDownloadV2Intent = new Intent(getApplicationContext(), VideoDownloadV2Service.class);
                            videoDownloadV2Intent.putExtra("command", Constant.Command.ROOTPATH);
                            videoDownloadV2Intent.putExtra("root_path",sdExternalCard2);
                            startService(videoDownloadV2Intent);
                            break;
                    }
                }
            });

            // The listener is attached before this call, so checking the current choice runs it
            // once at once. That rewrites "Download.path" with the path found now and, for
            // external, sends ROOTPATH again.
            if (isSdCard) {
                sdRadioBtn.setChecked(true);
            }else{
                externalRadioBtn.setChecked(true);
            }
            dialog.findViewById(R.id.alertNegativeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.alertPositiveBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Request code 200 is the one onActivityResult checks to refresh the account area.
     */
    private void setUserInfo() {
        Intent intent = new Intent(this, UserProfileActivity.class);
        startActivityForResult(intent, 200);
    }

    private void joinUs() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://app.example/opportunity/");
        intent.putExtra("title", getString(R.string.settingJoinUs));
        startActivity(intent);
    }

    /**
     * Keeps the dialog in progressDialog, so onStop closes it through dismissProgressDialog.
     */
    private void clearCache() {
        progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.cleaningCache));
    }

    /**
     * Closes any progress dialog from logout or clearCache when the activity stops being visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    /**
     * Asks for confirmation first and only unbinds after the positive button. On success, the
     * stored user is overwritten by an entry saved without data, and the returned Device is
     * stored. The account area and navigation bar are then redrawn, and UserLogoutEvent is posted
     * both normally and as sticky. Posting it sticky lets subscribers that register later still
     * receive it. Chat connection, share client and notification channel state are reset after
     * that. On failure, the stored user stays and only result 300 and a toast follow.
     */
    private void logout() {
        ProgressDialogHelper.showConfirmAlertWithoutTitle(this, "是否退出当前账号?", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialogHelper.showProgressWithRim(SettingActivity.this, getString(R.string.puddingIsQuiting));
                loginAPI = RetrofitAdapter.getInstance().create(LoginAPI.class);
                loginAPI.unbind(new BaseApiListener<Device>() {
                    @Override
                    protected void onApiSuccess(Device device) {
                        dismissProgressDialog();
                        setResult(300);
                        showToast(getString(R.string.puddingQuitSuccess));
                        updateData(null,"User");
                        updateData(device,"Device");
                        initAccountView();
                        loadAuthorityUsers();
                        EventBus.getDefault().post(new UserLogoutEvent());
                        EventBus.getDefault().postSticky(new UserLogoutEvent());//Sticky Event

                        Rong.syncWaveConfig();

                        Rong.disConnect();

                        WeiboClient.getInstance(SettingActivity.this).logout();

                        ChatNotificationUtil.setResync(SettingActivity.this.getApplicationContext(), true);
                        new NotificationChannelDao(SettingActivity.this.getApplicationContext()).clear();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        dismissProgressDialog();
                        setResult(300);
                        showToast(getString(R.string.puddingQuitFailure));
                    }
                });
            }
        }, null);
    }

    /**
     * Inflates one item per entrance in the order the server sent them and appends it to the
     * footer. Each click opens that entrance's url.
     */
    private void addEntrances(SettingCustomEntrances entrances) {
        LinearLayout entrancesContainer = (LinearLayout) findViewById(R.id.footerEntrance);
        for (final SettingCustomEntrance entrance : entrances.getSetting_custom_entrances()) {
            View view = this.getLayoutInflater().inflate(R.layout.setting_entrance_item, null);
            TextView textView = (TextView) view.findViewById(R.id.entranceText);
            textView.setText(entrance.getName());
            entrancesContainer.addView(view);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YukiApplication.getInstance().openUrl(entrance.getUrl());
                }
            });
        }
    }


    /**
     * Saves a new entry under key with the current time in milliseconds. When data is null,
     * setData is skipped, which logout relies on to replace the stored "User".
     */
    private void updateData(Object data,String key) {
        CachedData cachedData = new CachedData();
        if (data != null){
            cachedData.setData(data);
        }
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(),key);
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    /**
     * Only the profile request (200) triggers a refresh, whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) initAccountView();
    }

    /**
     * The long press on the version text is attached only when the current user's authorities
     * contain "procurator". It offers switching the API environment or opening UIWidgetActivity.
     */
    private void initModeSwitcher() {
        User user = DataReader.getInstance().getCurrentUser();
        if (user != null && Arrays.asList(user.getAuthorities()).contains("procurator")) {
            findViewById(R.id.versionText).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ProgressDialogHelper.showConfirmAlertWithTitle(SettingActivity.this, "选择操作", "选择需要的功能", "切环境", "UI组件", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchEnvironment();
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), UIWidgetActivity.class));
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Only RetrofitAdapter.currentMode values 0 and 1 get a confirmation dialog; any other value
     * returns without one.
     */
    private void switchEnvironment() {
        String message = "";
        if (RetrofitAdapter.currentMode == 0) {
            message = "是否要切换到测试环境?";
        } else if (RetrofitAdapter.currentMode == 1) {
            message = "是否要切换到线上环境?";
        } else {
            return;
        }
        ProgressDialogHelper.showConfirmAlertWithTitle(SettingActivity.this, "环境切换", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read again at confirmation time and flipped. switchMode also sets
                // the field.
                if(RetrofitAdapter.currentMode == 1){
                    RetrofitAdapter.switchMode(0);
                    RetrofitAdapter.currentMode = 0;
                } else if(RetrofitAdapter.currentMode == 0){
                    RetrofitAdapter.switchMode(1);
                    RetrofitAdapter.currentMode = 1;
                }
            }
        }, null);
    }


    /**
     * These four handlers are bound by the view binder to buttons inside adSettingContainer, which
     * onCreate shows only in debug mode. Each passes its own fixed value to ADUtil.setRandom and
     * toasts which choice was made.
     */
    @OnClick(R.id.baidu)
    public void onBaiduClick() {
        ADUtil.getInstance().setRandom(0.15f);
        showToast("change ad to Baidu");
    }

    @OnClick(R.id.tencent)
    public void onTencentClick() {
        ADUtil.getInstance().setRandom(0.45f);
        showToast("change ad to Tencent");
    }

    @OnClick(R.id.local)
    public void onLocalClick() {
        ADUtil.getInstance().setRandom(0.06f);
        showToast("change ad to Local");
    }

    @OnClick(R.id.none)
    public void onNoneClick() {
        ADUtil.getInstance().setRandom(0.8f);
        showToast("No ad");
    }
}
