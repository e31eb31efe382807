/*
 * Builds a notification settings screen made of on/off switches. Sound and vibration switches are
 * set up on every launch and read and write device-side values through SettingConfig. The
 * private-chat and group-chat switches, the login-only section and the server's push categories
 * are set up only when a user is logged in; each category becomes its own switch row in the
 * container. Every switch keeps its state in the ImageView's selected flag, and a tap flips both
 * that flag and the stored value. Category changes are sent back to the server one category at a
 * time.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.PushCategoryAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.PushCategory;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.misc.JSONUtil;

public class PushSettingActivity extends BaseActivity {

    @Bind(R.id.soundSection) View soundSection;
    @Bind(R.id.vibrateSection) View vibrateSection;
    @Bind(R.id.groupChatSection) View groupChatSection;
    @Bind(R.id.privateChatSection) View privateChatSection;
    /**
     * Receives one row per push category from show, with a separator line between neighbouring
     * rows.
     */
    @Bind(R.id.container) LinearLayout container;
    /**
     * Made visible only for a logged-in user; otherwise it keeps the visibility set in the layout.
     */
    @Bind(R.id.loginRequiredSection) View loginRequiredSection;

    /**
     * Created in onCreate after the sound and vibrate sections; used by loadPushCategories and by
     * each category switch's click handler.
     */
    private PushCategoryAPI pushCategoryAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);

        // Must run before the init methods, which all read the bound section fields.
        ButterKnife.bind(this);

        initMuteSection();
        initVibrateSection();

        pushCategoryAPI = RetrofitAdapter.getInstance().create(PushCategoryAPI.class);
        // A null current user means no one is logged in: the chat switches are not set up and no
        // categories are fetched.
        if (User.current() != null) {
            loginRequiredSection.setVisibility(View.VISIBLE);
            initPrivateChatSection();
            initGroupChatSection();
            loadPushCategories();
        }
    }

    /**
     * Reuses the shared row layout of arrow, textView and icon_switch: hides the arrow, shows the
     * switch and selects it when vibration is enabled.
     */
    private void initVibrateSection() {
        vibrateSection.findViewById(R.id.arrow).setVisibility(View.GONE);
        ((TextView) vibrateSection.findViewById(R.id.textView)).setText("震动");
        final ImageView switchButton = (ImageView) vibrateSection.findViewById(R.id.icon_switch);
        switchButton.setVisibility(View.VISIBLE);
        boolean enabled = SettingConfig.isNotficationVibrate(getApplicationContext());
        switchButton.setSelected(enabled);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the negation of the current state, then flips the switch, so both end
                // equal; e.g. selected true stores false and leaves the switch unselected.
                SettingConfig.setNotificationVibrate(getApplicationContext(), !switchButton.isSelected());
                switchButton.setSelected(!switchButton.isSelected());
            }
        });
    }

    private void initMuteSection() {
        soundSection.findViewById(R.id.arrow).setVisibility(View.GONE);
        ((TextView) soundSection.findViewById(R.id.textView)).setText("声音");
        final ImageView switchButton = (ImageView) soundSection.findViewById(R.id.icon_switch);
        switchButton.setVisibility(View.VISIBLE);
        // The switch shows sound on, so it is the negation of the stored mute flag: mute true
        // gives an unselected switch.
        boolean enabled = !SettingConfig.isNotficationMute(getApplicationContext());
        switchButton.setSelected(enabled);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is reversed here: flip first, then store the negation of the new state
                // as mute. E.g. unselected becomes selected, so mute is stored as false.
                switchButton.setSelected(!switchButton.isSelected());
                SettingConfig.setNotificationMute(getApplicationContext(), !switchButton.isSelected());
            }
        });
    }

    private void initPrivateChatSection() {
        privateChatSection.findViewById(R.id.arrow).setVisibility(View.GONE);
        ((TextView) privateChatSection.findViewById(R.id.textView)).setText("私聊");
        final ImageView switchButton = (ImageView) privateChatSection.findViewById(R.id.icon_switch);
        switchButton.setVisibility(View.VISIBLE);
        boolean enabled = SettingConfig.isPrivateChatNotficationEnabled(getApplicationContext());
        switchButton.setSelected(enabled);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same store-then-flip order as the vibrate switch.
                SettingConfig.setPrivateChatNotificationEnabled(getApplicationContext(), !switchButton.isSelected());
                switchButton.setSelected(!switchButton.isSelected());
            }
        });
    }

    private void initGroupChatSection() {
        groupChatSection.findViewById(R.id.arrow).setVisibility(View.GONE);
        ((TextView) groupChatSection.findViewById(R.id.textView)).setText("群聊");
        final ImageView switchButton = (ImageView) groupChatSection.findViewById(R.id.icon_switch);
        switchButton.setVisibility(View.VISIBLE);
        boolean enabled = SettingConfig.isGroupChatNotficationEnabled(getApplicationContext());
        switchButton.setSelected(enabled);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same store-then-flip order as the vibrate switch.
                SettingConfig.setGroupChatNotificationEnabled(getApplicationContext(), !switchButton.isSelected());
                switchButton.setSelected(!switchButton.isSelected());
            }
        });
    }

    private void loadPushCategories() {
        // Only the success callback is overridden here; it passes the array straight to show.
        pushCategoryAPI.get(new SimpleApiListener<PushCategory[]>() {
            @Override
            protected void onApiSuccess(PushCategory[] data) {
                show(data);
             }
        });
    }

    /**
     * Null data adds nothing. Each row is inflated with the container as parent but not attached,
     * then added explicitly; its switch starts from the category's value and its label from the
     * category's text.
     */
    private void show(@Nullable PushCategory[] data) {
        if (data != null) {
            for (int i = 0; i < data.length; i ++) {
                final PushCategory pushCategory = data[i];
                View line = LayoutInflater.from(this).inflate(R.layout.global_single_line_arrow_indicator, container, false);
                line.findViewById(R.id.arrow).setVisibility(View.GONE);
                final ImageView switchButton = (ImageView) line.findViewById(R.id.icon_switch);
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setSelected(pushCategory.isValue());
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the category object itself, mirrors it on the switch, then sends
                        // a one-element array holding just this category, with a listener that
                        // overrides nothing.
                        pushCategory.setValue(!pushCategory.isValue());
                        switchButton.setSelected(pushCategory.isValue());
                        pushCategoryAPI.save(JSONUtil.toJSON(new PushCategory[]{pushCategory}), new SimpleApiListener<>());
                    }
                });
                ((TextView) line.findViewById(R.id.textView)).setText(pushCategory.getText());
                container.addView(line);
                // Separators go only between rows: for 3 categories, indices 0 and 1 get one after
                // them and index 2 does not, giving 2 lines.
                if (i < (data.length - 1)) {
                    View subLine = createSeperateLine();
                    container.addView(subLine);
                }
            }
         }
    }

    /**
     * Builds a full-width divider one pixel tall, inset left and right by the
     * global_arrow_right_margin dimension and filled with the SeperateLine color.
     */
    private View createSeperateLine() {
        int margin = getResources().getDimensionPixelSize(R.dimen.global_arrow_right_margin);
        View view = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(margin, 0, margin, 0);
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.color.SeperateLine);
        return view;
    }
}
