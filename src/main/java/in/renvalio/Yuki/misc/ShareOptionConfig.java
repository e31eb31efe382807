/*
 * Tracks three share-target toggle buttons for timeline, Sina Weibo and Qzone; each button's
 * selected state says whether to sync to that target. The state is restored from and saved to
 * cached settings. Usage is init(activity), then attach buttons with the timeline, weibo and qzone
 * setters, then config() to load the state; config and saveSNSCache skip any button that was not
 * attached. A click flips the selected flag, and selecting Weibo while its login was not valid at
 * config time starts a Weibo login. Clicks never save, so the owner must call saveSNSCache to
 * persist changes.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.peterson.misc.DensityUtil;

/**
 * One instance is the click listener for all three buttons.
 */
public class ShareOptionConfig implements View.OnClickListener {


    private Activity activity;
    private View timelineButton;
    private View sinaButton;
    private View qzoneButton;
    /**
     * These flags are set only in initSNSView, so sinaValid keeps the login state seen at config
     * time and does not change after a login started by a click.
     */
    private boolean qzoneValid, sinaValid;
    private Dialog progressDialog;

    public static ShareOptionConfig init(Activity activity) {
        return new ShareOptionConfig(activity);
    }

    private ShareOptionConfig(Activity activity) {
        this.activity = activity;
    }

    /**
     * The button must not be null, since setOnClickListener is called on it at once; attach
     * buttons before config() so their state is restored.
     */
    public ShareOptionConfig timeline(View timelineButton) {
        this.timelineButton = timelineButton;
        this.timelineButton .setOnClickListener(this);
        return this;
    }

    public ShareOptionConfig weibo(View weiboButton) {
        sinaButton = weiboButton;
        sinaButton.setOnClickListener(this);
        return this;
    }

    public ShareOptionConfig qzone(View qzoneButton) {
        this.qzoneButton = qzoneButton;
        this.qzoneButton.setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares identity with the stored buttons; clicks from any other view are
        // ignored.
        if (v == timelineButton) {
            onTimelineClick();
        } else if (v == sinaButton) {
            onSinaClick();
        } else if (v == qzoneButton) {
            onQzoneClick();
        }
    }

    private void onTimelineClick() {
        // The flag is flipped first and then read back, so the toast describes the new state.
        timelineButton.setSelected(!timelineButton.isSelected());
        if (timelineButton.isSelected()) {
            showTimelineSelectedToast("同步到时间线~");
        } else {
            showTimelineSelectedToast("取消同步到时间线~");
        }
    }

    // 101: Sina Weibo
    private void onSinaClick() {
        handleThirdParty(101);
    }

    // 102: Qzone
    private void onQzoneClick() {
        handleThirdParty(102);
    }

    /**
     * After the flip, the Weibo branch starts a login only when the button became selected and
     * sinaValid was false at config time; the Qzone branch only toggles.
     */
    private void handleThirdParty(int type) {
        if(type == 102){
            qzoneButton.setSelected(!qzoneButton.isSelected());
            if (qzoneButton.isSelected()) {
                qzoneButton.setSelected(true);
            } else {
                qzoneButton.setSelected(false);
            }
        } else if (type == 101){
            sinaButton.setSelected(!sinaButton.isSelected());
            if (sinaButton.isSelected()) {
                sinaButton.setSelected(true);
                if (!sinaValid) {
                    WeiboClient.getInstance(activity).login(new SimpleApiListener<>());
                }
            } else {
                sinaButton.setSelected(false);
            }
        }
    }

    public void config() {
        initSNSView();
    }

    /**
     * Restores saved choices and then adjusts them to what is currently allowed. An entry whose
     * data is null counts as selected. Example: the cache says Sina is true but the Weibo client
     * is not logged in, so Sina ends unselected and is saved as false.
     */
    private void initSNSView() {
        boolean qzoneSelected = false, sinaSelected = false, timelineSelected = false;

        CachedData qzoneCache = CachedData.readFromDatabase("Share.Qzone.Selection");
        CachedData sinaCache = CachedData.readFromDatabase("Share.SINA.Selection");
        CachedData timelineCache = CachedData.readFromDatabase("Share.TIMELINE.Selection");
        // All three entries must exist; if any is missing, every option starts false before the
        // adjustments below.
        if (qzoneCache != null && sinaCache != null && timelineCache != null) {
            qzoneSelected = null == qzoneCache.getData() ? true : (Boolean)qzoneCache.getData();
            sinaSelected = null == sinaCache.getData() ? true : (Boolean)sinaCache.getData();
            timelineSelected = null == timelineCache.getData() ? true : (Boolean)timelineCache.getData();
        }

        qzoneValid = true;
        sinaValid = WeiboClient.getInstance(activity).isLogin();
        qzoneSelected = qzoneSelected & qzoneValid;
        sinaSelected = sinaSelected & sinaValid;
        // OR with true means the timeline option always ends up selected after config.
        timelineSelected = timelineSelected | true;

        setSelectedSafe(qzoneButton, qzoneSelected);
        setSelectedSafe(sinaButton, sinaSelected);
        setSelectedSafe(timelineButton, timelineSelected);

        // Writing back right away makes the adjusted values replace the stored ones.
        saveSNSCache();

    }

    /**
     * Skips a button that was never attached.
     */
    private boolean setSelectedSafe(View button, boolean selected) {
        if (button != null) {
            button.setSelected(selected);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes one Setting per attached button under the same keys initSNSView reads, stamped with
     * the current time in milliseconds.
     */
    public void saveSNSCache() {
        if (qzoneButton != null) {
            CachedData qzCachedData = new CachedData();
            qzCachedData.setData(qzoneButton.isSelected());
            qzCachedData.setUpdatedAt(System.currentTimeMillis());
            DataMgr.getInstance().updateSetting(new Setting("Share.Qzone.Selection", qzCachedData));
        }
        if (sinaButton != null) {
            CachedData snCachedData = new CachedData();
            snCachedData.setData(sinaButton.isSelected());
            snCachedData.setUpdatedAt(System.currentTimeMillis());
            DataMgr.getInstance().updateSetting(new Setting("Share.SINA.Selection", snCachedData));
        }
        if (timelineButton != null) {
            CachedData tlCachedData = new CachedData();
            tlCachedData.setData(timelineButton.isSelected());
            tlCachedData.setUpdatedAt(System.currentTimeMillis());
            DataMgr.getInstance().updateSetting(new Setting("Share.TIMELINE.Selection", tlCachedData));
        }
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    private void showTimelineSelectedToast(final String text) {
        // Posting to the button's queue delays the measurement until the posted Runnable runs, so
        // getLocationOnScreen reads its screen position then.
        timelineButton.post(new Runnable() {
            @Override
            public void run() {
                int []locations = new int[2];
                timelineButton.getLocationOnScreen(locations);
                // The toast sits 20dp left of and 68dp above the button's top-left corner; if
                // dip2px maps dp to px at density 2, a button at (300, 900) gives x = 300 - 40 =
                // 260 and y = 900 - 136 = 764.
                int x = locations[0] - DensityUtil.dip2px(activity.getApplicationContext(), 20.0F);
                int y = locations[1] - DensityUtil.dip2px(activity.getApplicationContext(), 68.0F);
                Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
                toast.show();
            }
        });
    }
}
