/*
 * Settings screen for a one-to-one chat with the user passed in the "userId" extra. It toggles
 * push notifications for that user through PrivateChatPushDao, and sends a report with a typed
 * reason through UserAPI. It also sets or clears a chat background path kept in ChatGroupDao.
 * Setting a background is a chain of two activity results: Crop.pickImage returns with
 * REQUEST_PICK, which starts a crop into a new file, and the REQUEST_CROP result records that
 * file's path.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.soundcloud.android.crop.Crop;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.chat.PrivateChatPushDao;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

public class PrivateChatSettingActivity extends BaseActivity {

    @Bind(R.id.pushSwitch) View pushSwitch;
    @Bind(R.id.reportButton) TextView reportButton;

    /**
     * Crop output file. It is created on the pick result and read on the crop result, so both
     * results must reach this same activity instance.
     */
    private File bgFile;
    private Uri bgImageUri;
    private String userId;

    private ChatGroupDao chatGroupDao;
    private PrivateChatPushDao privateChatPushDao;

    /**
     * Entry point for opening the screen. onCreate finishes the activity when the "userId" extra
     * is missing.
     */
    public static void show(Context context, String userId) {
        Intent intent = new Intent(context, PrivateChatSettingActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @OnClick(R.id.conversationBgButton) void setBg() {
        // The first choice opens the image picker, whose result arrives in onActivityResult. The
        // second choice removes the stored background path for this user.
        ProgressDialogHelper.showConfirmAlertWithoutTitle(this, "设置背景或者取消背景？", "设置背景", "取消背景",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Crop.pickImage(PrivateChatSettingActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chatGroupDao.clearBgPath(userId);
                    }
                });
    }

    @OnClick(R.id.reportButton) void reportConservation() {
        final SweetAlertDialog sweetAlertDialog =
                (SweetAlertDialog) ProgressDialogHelper.showPrompt(this, "请输入举报理由~~", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        String reason = sweetAlertDialog.getEditText().getText().toString();
                        // An empty reason sends nothing and only shows the reminder toast.
                        if(reason != null && reason.length() > 0) {
                            final UserAPI userAPI = RetrofitAdapter.getInstance(true).create(UserAPI.class);
                            // The report carries the chat partner's id and the typed reason.
                            userAPI.report(userId, reason, new BaseApiListener<Serializable>() {
                                @Override
                                protected void onApiSuccess(Serializable serializable) {

                                    // On success the keyboard is hidden before the dialog is
                                    // dismissed.
                                    InputMethodManager imm =
                                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);

                                    sweetAlertDialog.dismissWithAnimation();
                                    // The success toast is posted on the edit text and shown 500
                                    // ms after the dismiss starts.
                                    sweetAlertDialog.getEditText().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("申请提交成功~~");
                                        }
                                    }, 500);
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {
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
                        // The cancel listener only hides the keyboard that the delayed focus
                        // request below may have opened.
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);
                    }
                });
        // Focus and keyboard are requested after 200 ms, once the dialog is showing.
        sweetAlertDialog.getEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.getEditText().requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(sweetAlertDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

    }

    @OnClick(R.id.pushSwitch) void pushSwitch() {
        // The selected state mirrors enabled push. A selected switch is disabled in the store and
        // an unselected one enabled, then the selection flips to match the store.
        if(pushSwitch.isSelected()) {
            privateChatPushDao.disable(userId);
        } else {
            privateChatPushDao.enable(userId);
        }
        pushSwitch.setSelected(!pushSwitch.isSelected());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat_setting);
        ButterKnife.bind(this);

        userId = getIntent().getStringExtra("userId");
        if(userId == null) {
            // Without a user id, the activity finishes before the DAOs are created, so
            // chatGroupDao and privateChatPushDao stay null.
            finish();
        } else {
            chatGroupDao = new ChatGroupDao(getApplicationContext());
            privateChatPushDao = new PrivateChatPushDao(getApplicationContext());

            // The switch starts from the push setting stored for this user.
            pushSwitch.setSelected(privateChatPushDao.isPushEnabled(userId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick is handled only when it succeeded. A cancelled pick falls into the else branch
        // and, since it is not REQUEST_CROP, does nothing.
        if (resultCode == RESULT_OK && requestCode == Crop.REQUEST_PICK) {
            int width = ScreenUtil.getWidth();
            // The crop target is the screen width by the screen height minus
            // DensityUtil.dip2px(this, 96). For example, a 1080 x 1920 screen where that call
            // yields 288 gives 1080 x 1632, which is used as both the aspect ratio and the maximum
            // size.
            int height = ScreenUtil.getHeight() - DensityUtil.dip2px(this, 96);
            // Each pick writes to a new UUID-named file in the app's external files directory.
            bgFile = new File(getExternalFilesDir(null), UUID.randomUUID().toString());
            Uri destination = Uri.fromFile(bgFile);
            Crop.of(data.getData(), destination)
                    .withAspect(width, height)
                    .withMaxSize(width, height)
                    .start(this);
        } else {
            if (requestCode == Crop.REQUEST_CROP) {
                // The old path is cleared before the new one is saved. A failed or cancelled crop,
                // or a missing bgFile, shows the failure toast and leaves the stored background
                // unchanged.
                if (userId != null && bgFile != null && resultCode == RESULT_OK) {
                    chatGroupDao.clearBgPath(userId);
                    chatGroupDao.setBgPath(userId, bgFile.getAbsolutePath());
                    showToast("设置聊天背景成功 ~");
                } else {
                    showToast("设置聊天背景失败 ~");
                }
            }
        }
    }

}
