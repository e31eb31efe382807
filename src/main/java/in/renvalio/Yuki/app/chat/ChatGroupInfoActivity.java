/*
 * Shows one chat group's details and the current user's settings for it, keyed by the
 * "chatGroupId" intent extra. onCreate loads the group from the server, renders it through setUp,
 * caches it in ChatGroupDao and then fetches a first page of members. onStart re-renders from that
 * cache, so a copy saved while this screen was hidden appears on return. The chatGroup field holds
 * the group last rendered, and most handlers read it or chatGroupId; whether that group carries a
 * UserChatGroup decides which sections and buttons are shown. Tap handlers send changes through
 * ChatGroupAPI and refresh the cache, and quitting finishes with RESULT_OK for the caller.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.soundcloud.android.crop.Crop;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.BannerButton;
import in.renvalio.Yuki.view.ImageButtonView;
import in.renvalio.Yuki.view.MemberBriefView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

public class ChatGroupInfoActivity extends BaseActivity {

    /**
     * Local store of groups, also used for the per-group chat background path written in
     * onActivityResult and cleared in changeBgClick.
     */
    private ChatGroupDao chatGroupDao;
    /**
     * Read once from the intent in onCreate; when it is absent the activity finishes before any
     * request is made.
     */
    private String chatGroupId;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and can be used only after it; the
     * binder requires every id to exist in activity_chat_group_info.
     */
    @Bind(R.id.iconBgView) ImageView iconBgView;
    @Bind(R.id.iconView) ImageView iconView;
    @Bind(R.id.nameView) TextView nameView;
    @Bind(R.id.numberView) TextView numberView;
    @Bind(R.id.memberCountView) TextView memberCountView;
    @Bind(R.id.levelView) TextView levelView;
    @Bind(R.id.introView) TextView introView;
    @Bind(R.id.memberBriefView) MemberBriefView memberBriefView;
    @Bind(R.id.searchSwitch) ImageButtonView searchSwitch;
    @Bind(R.id.pushSwitch) ImageButtonView pushSwitch;
    @Bind(R.id.modifyButton) View modifyButton;
    @Bind(R.id.modifyButtonUnderline) View modifyButtonUnderline;
    @Bind(R.id.reportButton) TextView reportButton;
    @Bind(R.id.searchSwitchView) View searchSwitchView;
    @Bind(R.id.searchSwitchUnderline) View searchSwitchUnderline;
    @Bind(R.id.searchSwitchTip) TextView searchSwitchTip;
    @Bind(R.id.navi) ShareNaviBar navi;
    @Bind(R.id.settingLayout) LinearLayout settingLayout;
    @Bind(R.id.applyButton) BannerButton applyButton;
    @Bind(R.id.applyLayout) View applyLayout;

    @OnClick(R.id.pushSwitch)
    void pushSetting() {
        // The push switch takes the state asked for at the tap, only after the server accepts the
        // change, so two quick taps cannot leave it opposite to the server. The cached group is then
        // updated in place if it holds the user's membership; otherwise a fresh copy is fetched
        // and cached.
        final boolean enable = !pushSwitch.isSelected();
        // Only onApiSuccess is overridden here, so nothing in this listener touches the switch or
        // the cache when the request fails.
        SimpleApiListener<UserChatGroup> cb = new SimpleApiListener<UserChatGroup>() {
            @Override
            protected void onApiSuccess(UserChatGroup userChatGroup) {
                pushSwitch.setSelected(enable);
                ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
                if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
                    chatGroup.getUserChatGroup().setEnablePushMessage(pushSwitch.isSelected());
                    chatGroupDao.save(chatGroup);
                } else {
                    chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                        @Override
                        protected void onApiSuccess(ChatGroup chatGroup) {
                            if (chatGroup != null) {
                                chatGroupDao.save(chatGroup);
                            }
                        }
                    });
                }
            }
        };
        // The request is chosen from the wanted state: a switch that was selected gives enable
        // false and sends disablePushMessage.
        if (!enable) {
            this.chatGroupAPI.disablePushMessage(this.chatGroupId, cb);
        } else {
            this.chatGroupAPI.enablePushMessage(this.chatGroupId, cb);
        }
    }

    @OnClick(R.id.searchSwitch)
    void searchSetting() {
        // The switch flips before the request and its new state becomes the group status sent to
        // the server: 2 when selected, 1 otherwise. This matches hideOrShowEditButton, which
        // selects the switch only for status 2. Example: a group at status 1 shows the switch off;
        // a tap selects it and saves status 2.
        searchSwitch.setSelected(!searchSwitch.isSelected());
        SimpleApiListener<ChatGroup> cb = new SimpleApiListener<ChatGroup>() {
            @Override
            protected void onApiSuccess(ChatGroup saved) {
                // After the save succeeds the group is fetched again instead of keeping the saved
                // response. The fresh copy replaces both the chatGroup field and the cached entry,
                // so onStart and later handlers see the new status.
                chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                    @Override
                    protected void onApiSuccess(ChatGroup fresh) {
                        if (fresh != null) {
                            ChatGroupInfoActivity.this.chatGroup = fresh;
                            chatGroupDao.save(fresh);
                        }
                    }
                });
            }
        };
        // Takes the id from the loaded chatGroup, so this needs setUp to have run with a group
        // first.
        chatGroupAPI.save(chatGroup.get_id(), null, null, null, searchSwitch.isSelected() ? 2 : 1, cb);
    }

    /**
     * Last group passed to setUp or refreshed by searchSetting; null until the first successful
     * load or cache hit.
     */
    private ChatGroup chatGroup;
    /**
     * Created in onCreate after the id check, and shared by every handler that talks to the
     * server.
     */
    private ChatGroupAPI chatGroupAPI;

    @OnClick(R.id.modifyButton)
    void modify() {
        // Started without asking for a result; when this screen comes back, onStart re-renders
        // from whatever the cache then holds.
        Intent intent = new Intent(getApplicationContext(), EditChatGroupInfoActivity.class);
        intent.putExtra("chatGroupId", chatGroupId);
        startActivity(intent);
    }

    @OnClick(R.id.reportButton)
    void reportConservation() {
        // The confirm handler sends the report through a ChatGroupAPI built from
        // RetrofitAdapter.getInstance(true) rather than the shared chatGroupAPI. The dialog is
        // dismissed only when the report succeeds, so after empty input or a failed request it
        // stays open for another try.
        final SweetAlertDialog sweetAlertDialog = (SweetAlertDialog) ProgressDialogHelper.showPrompt(this, "请输入举报理由~~", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                final String reason = sweetAlertDialog.getEditText().getText().toString();
                if (reason != null && reason.length() > 0) {
                    RetrofitAdapter.getInstance(true).create(ChatGroupAPI.class).report(chatGroupId, reason, new BaseApiListener<Serializable>() {
                        @Override
                        protected void onApiSuccess(Serializable result) {
                            showToast("举报成功~~");
                            sweetAlertDialog.dismissWithAnimation();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage m) {
                            showToast("举报失败~~");
                        }
                    });
                } else {
                    showToast("请输入理由~~");
                }
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The cancel button hides the soft keyboard that the delayed runnable below opens
                // for the input.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);
            }
        });
        // Focus the input and open the keyboard once the dialog is shown
        sweetAlertDialog.getEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.getEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(sweetAlertDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    @OnClick(R.id.quitButton)
    void quit() {
        if (this.chatGroupId == null) {
            return;
        }
        ProgressDialogHelper.showConfirmAlert(this, "确定退出群组？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quit request is made for User.current(). On success this screen returns
                // RESULT_OK with an empty intent, so a caller that started it through show can
                // react, and then closes. On failure the toast is built from the prefix and m, and
                // the screen stays open.
                chatGroupAPI.quit(chatGroupId, User.current().get_id(), new SimpleApiListener<UserChatGroup>() {
                    @Override
                    protected void onApiSuccess(UserChatGroup userChatGroup) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage m) {
                        showToast(ApiErrorMessage.toString("退出失败 ~ ", m));
                    }
                });
            }
        });
    }

    @OnClick(R.id.memberSection)
    void memberClick() {
        // Opens the full member list; the preview in memberBriefView holds only the first page
        // loaded in onCreate.
        Intent intent = new Intent(this, ChatGroupMemberListActivity.class);
        intent.putExtra("chatGroupId", this.chatGroupId);
        intent.putExtra("userChatGroup", "userChatGroup");
        this.startActivity(intent);
    }

    @OnClick(R.id.numberSection)
    void numberClick() {
        // Does nothing until a group with a number has been rendered. After confirmation the
        // number goes to the clipboard as plain text labelled "number".
        if (chatGroup == null || chatGroup.getNo() == null) {
            return;
        }
        ProgressDialogHelper.showConfirmAlert(this, "是否复制群号？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("number", chatGroup.getNo()));
                ChatGroupInfoActivity.this.showToast("复制群号成功 ~");
            }
        });
    }

    @OnClick(R.id.applyButton)
    void applyClick() {
        // Follows the same prompt flow as reportConservation, but sends a join application; setUp
        // shows applyLayout only when the group has no UserChatGroup. On success the keyboard is
        // hidden before the dismiss animation, and the success toast is posted 500 ms later on the
        // input view. The toasts here pass true as a second argument, unlike the report flow.
        final SweetAlertDialog sweetAlertDialog = (SweetAlertDialog) ProgressDialogHelper.showPrompt(this, "请输入申请理由~~", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                final String reason = sweetAlertDialog.getEditText().getText().toString();
                if (reason != null && reason.length() > 0) {
                    RetrofitAdapter.getInstance(true).create(ChatGroupAPI.class).apply(chatGroupId, reason, new BaseApiListener<UserChatGroup>() {
                        @Override
                        protected void onApiSuccess(UserChatGroup userChatGroup) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);
                            sweetAlertDialog.dismissWithAnimation();
                            sweetAlertDialog.getEditText().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("申请提交成功~~", true);
                                }
                            }, 500);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage m) {
                            showToast("申请提交失败~~", true);
                        }
                    });
                } else {
                    showToast("请输入理由~~", true);
                }
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);
            }
        });
        // Focus the input and open the keyboard once the dialog is shown
        sweetAlertDialog.getEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.getEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(sweetAlertDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_group_info);
        ButterKnife.bind(this);

        this.chatGroupDao = new ChatGroupDao(this.getApplicationContext());
        this.chatGroupId = this.getIntent().getStringExtra("chatGroupId");

        // Android skips onStart for an activity that finishes inside onCreate, so onStart never
        // runs with a null id or without chatGroupDao.
        if (this.chatGroupId == null) {
            this.finish();
            return;
        }

        // Paired with finishLoading at the start of the success callback below.
        this.setUpLoadingView();

        this.chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        this.chatGroupAPI.show(this.chatGroupId, new SimpleApiListener<ChatGroup>() {
            @Override
            protected void onApiSuccess(ChatGroup chatGroup) {
                // finishLoading runs before the null check, so the loading view is ended even when
                // the body is empty.
                finishLoading();
                if (chatGroup == null) {
                    return;
                }
                setUp(chatGroup);
                chatGroupDao.save(chatGroup);

                // The member page is one larger when the user has no membership: a member gets
                // limit 6, a non-member gets 7.
                int limit = 6 + (chatGroup.getUserChatGroup() == null ? 1 : 0);
                chatGroupAPI.findMembers(chatGroupId, 0, limit, new SimpleApiListener<UserChatGroup[]>() {
                    @Override
                    protected void onApiSuccess(UserChatGroup[] userChatGroups) {
                        if (userChatGroups == null) {
                            return;
                        }
                        // The preview is filled only once members arrive; its add-member action
                        // opens InviteActivity for this group.
                        memberBriefView.setUp(userChatGroups);
                        memberBriefView.setCallback(new MemberBriefView.Callback() {
                            @Override
                            public void onAddMemberClick() {
                                Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
                                intent.putExtra("chatGroupId", chatGroupId);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // This re-renders only when the DAO holds this group, using the cached copy. setUp
        // returns early on null, which covers the first start before loading
        // finishes. A copy cached without the membership (the edit screen stores one) keeps the
        // membership held here.
        ChatGroup chatGroup = this.chatGroupDao.get(this.chatGroupId);
        if (chatGroup != null) {
            if (chatGroup.getUserChatGroup() == null && this.chatGroup != null) {
                chatGroup.setUserChatGroup(this.chatGroup.getUserChatGroup());
            }
            this.setUp(chatGroup);
        }
    }

    /**
     * Output file for the crop started from the pick result. It is set only in the pick branch and
     * read in the crop branch, so a crop result arriving without a pick in this instance counts as
     * a failure.
     */
    private File bgFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Request code 2200 is the one show passes to startActivityForResult. A RESULT_OK answer
        // to it makes this screen also return RESULT_OK and close, passing the result up to its
        // own caller.
        if (resultCode == RESULT_OK && requestCode == 2200) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (resultCode == RESULT_OK && requestCode == Crop.REQUEST_PICK) {
            // The crop is sized to the screen minus 24 * 4 dp of height. Example: on a 1080 x 1920
            // screen where dip2px gives 288 for 96 dp, the aspect and maximum size are both 1080 x
            // 1632.
            int width = ScreenUtil.getWidth();
            int height = ScreenUtil.getHeight() - DensityUtil.dip2px(this, 24 * 4);
            // A random UUID names the file inside the app's external files directory, so each
            // picked background is written to a new file.
            bgFile = new File(getExternalFilesDir(null), UUID.randomUUID().toString());
            Uri outFile = Uri.fromFile(bgFile);
            Crop.of(result.getData(), outFile).withAspect(width, height).withMaxSize(width, height).start(this);
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (chatGroup != null && bgFile != null && resultCode == RESULT_OK) {
                chatGroupDao.clearBgPath(chatGroupId);
                chatGroupDao.setBgPath(chatGroupId, bgFile.getAbsolutePath());
                showToast("设置聊天背景成功 ~");
            } else {
                showToast("设置聊天背景失败 ~");
            }
        }
    }

    private void setUp(ChatGroup chatGroup) {
        // Returning on null lets onStart and the load callback pass a cache miss or an empty body
        // without checking it first.
        if (chatGroup == null) {
            return;
        }
        this.chatGroup = chatGroup;

        // Without a UserChatGroup the settings layout is hidden and the apply section is shown.
        if (chatGroup.getUserChatGroup() == null) {
            this.settingLayout.setVisibility(View.GONE);
            this.applyLayout.setVisibility(View.VISIBLE);
        }

        final UserChatGroup userChatGroup = chatGroup.getUserChatGroup();
        if (userChatGroup != null) {
            // The push switch mirrors the stored flag only when a membership exists; otherwise it
            // keeps its current state.
            this.pushSwitch.setSelected(chatGroup.getUserChatGroup().isEnablePushMessage());
        }
        if (chatGroup.getIcon() != null) {
            // The same icon is loaded twice: once sized to the screen width for the background
            // image, once at 80 x 80 dp for the avatar.
            ImageDisplayHelper.displayImage(chatGroup.getIcon().getUrlMatchWidth(ScreenUtil.getWidth()), iconBgView);
            ImageDisplayHelper.displayImage(chatGroup.getIcon().getUrlInDp(this, 80, 80), iconView);
        }
        this.nameView.setText(chatGroup.getName());
        // Level and member count are formatted here. Example: level 3 with 12 of 50 members shows
        // "LV.3" and "12 / 50".
        this.levelView.setText("LV." + chatGroup.getLevel());
        this.numberView.setText(chatGroup.getNo());
        this.memberCountView.setText(chatGroup.getMemberCount() + " / " + chatGroup.getMemberLimit());
        this.introView.setText(chatGroup.getIntro());
        this.hideOrShowEditButton(this.chatGroup);
    }

    private void hideOrShowEditButton(ChatGroup chatGroup) {
        // Only an owner or admin sees the modify button, the search switch and their underlines;
        // non-members and plain members get all four hidden. Example: a plain member has isOwner
        // and isAdmin both false, so each of the four is GONE.
        if (chatGroup == null || chatGroup.getUserChatGroup() == null) {
            this.modifyButton.setVisibility(View.GONE);
            this.modifyButtonUnderline.setVisibility(View.GONE);
            this.searchSwitchView.setVisibility(View.GONE);
            this.searchSwitchUnderline.setVisibility(View.GONE);
        } else {
            this.modifyButton.setVisibility(chatGroup.getUserChatGroup().isOwner() || chatGroup.getUserChatGroup().isAdmin() ? View.VISIBLE : View.GONE);
            this.modifyButtonUnderline.setVisibility(chatGroup.getUserChatGroup().isOwner() || chatGroup.getUserChatGroup().isAdmin() ? View.VISIBLE : View.GONE);
            this.searchSwitchView.setVisibility(chatGroup.getUserChatGroup().isOwner() || chatGroup.getUserChatGroup().isAdmin() ? View.VISIBLE : View.GONE);
            this.searchSwitchUnderline.setVisibility(chatGroup.getUserChatGroup().isOwner() || chatGroup.getUserChatGroup().isAdmin() ? View.VISIBLE : View.GONE);
            // The search switch reflects the group status: selected for status 2, unselected for
            // any other value.
            this.searchSwitch.setSelected(chatGroup.getStatus() == 2 ? true : false);
        }
    }

    @OnClick(R.id.introSection)
    void introClick() {

    }

    @OnClick(R.id.levelSection)
    void levelClicK() {
        // The level page address is built from chatGroupId and opened through YukiApplication's
        // openUrl.
        YukiApplication.getInstance().openUrl("http://groups.example/chat_group/" + chatGroupId + "/level_intro");
    }

    @OnClick(R.id.conversationBgButton)
    void changeBgClick() {
        // Acts only when the group is in the cache. Choosing to set a background starts the image
        // picker, whose result goes through onActivityResult to the crop and then to setBgPath;
        // choosing to remove one clears the stored path at once.
        final ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
        if (chatGroup != null) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(this, "设置背景或者取消背景？", "设置背景", "取消背景", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Crop.pickImage(ChatGroupInfoActivity.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatGroupDao.clearBgPath(chatGroupId);
                }
            });
        }
    }

    @OnClick(R.id.memberLevelButton)
    void memberLevelClick() {
        // Passes only the group id; the member level screen receives no group data from here.
        Intent intent = new Intent(this, MemberLevelInfoActivity.class);
        intent.putExtra("chatGroupId", chatGroupId);
        startActivity(intent);
    }

    public static void show(Activity activity, String chatGroupId) {
        // Starts this screen for result with request code 2200; the caller receives RESULT_OK when
        // the user quits the group, either here or through a nested screen that answers 2200.
        Intent intent = new Intent(activity, ChatGroupInfoActivity.class);
        intent.putExtra("chatGroupId", chatGroupId);
        activity.startActivityForResult(intent, 2200);
    }

}
