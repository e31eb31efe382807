/*
 * Lets the user edit a chat group's name, intro and icon. onCreate loads the group from the local
 * store, or from the server if it is not stored, and fills the views. Tapping the icon opens an
 * image picker, and the chosen image is only previewed at that point. The navigation bar's right
 * button runs save, which checks the intro length, writes the name and intro locally, and then
 * either sends them to the server directly or first uploads the picked image and sends its new
 * address. The server's reply is written back locally before the screen closes.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.UUID;

import org.json.JSONObject;

public class EditChatGroupInfoActivity extends BaseActivity {

    /**
     * The intro limit in characters. save refuses longer text, and the counter label turns red
     * past this limit.
     */
    private static final int INTRO_MAX_LENGTH = 100;

    @Bind(R.id.iconView) ImageView iconView;
    @Bind(R.id.iconBgView) ImageView iconBgView;
    @Bind(R.id.navi) ShareNaviBar navi;
    @Bind(R.id.nameEdit) EditText nameEdit;
    @Bind(R.id.introEdit) EditText introEdit;
    @Bind(R.id.wordLeftCountView) TextView leftWordsCountView;

    /**
     * Holds the picked image's address. It stays null until a picture is chosen, and save uses
     * that null to skip the upload.
     */
    private Uri imageUri;
    /**
     * Set only by setUpView, so save does nothing until the group has been loaded locally or from
     * the server.
     */
    private ChatGroup chatGroup;
    private String chatGroupId;
    private ChatGroupDao chatGroupDao;
    private ChatGroupAPI chatGroupAPI;
    private Dialog progressDialog;
    /**
     * The address of the uploaded icon, built from the storage domain and the upload key.
     */
    private String newUrl;

    @OnClick(R.id.iconView) void changeIconClick() {
        selectAlbum();
    }


    /* 调用相册应用读取照片 */
    private void selectAlbum() {
        // Request code 700 is matched again in onActivityResult. The extras ask the picker for a
        // scaled JPEG result without face detection.
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 700);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* 选择器处理结束 */
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 700:
                    /* 选择照片完成，读取该照片并显示 */
                    imageUri = data.getData();
                    if (imageUri == null) {
                        showToast(getString(R.string.imageLoadError));
                    } else {
                        if (imageUri.toString().startsWith("content://com.android.providers.media.documents")) {
                            String[] photo_split = imageUri.toString().split("%3A");
                            if (photo_split.length > 1) {
                                imageUri = Uri.parse("content://media/external/images/media/"
                                        + photo_split[1]);
                            }
                        }
                        // The same image is previewed in both the icon and its background. Nothing
                        // is uploaded until save runs.
                        ImageDisplayHelper.displayAvatar(imageUri.toString(), iconView);
                        ImageDisplayHelper.displayAvatar(imageUri.toString(), iconBgView);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the image with the Qiniu SDK under a random UUID key, with CRC checking turned on.
     * Nothing happens for a null address.
     */
    private void doUpload(Uri imageUri) {
        if (imageUri != null) {
            progressDialog = ProgressDialogHelper.showProgressWithRim(this,
                    getString(R.string.fileUploading));

            // 文件保存的key，这里简单的用uuid
            String key = UUID.randomUUID().toString();

            PutExtra extra = new PutExtra();
            extra.checkCrc = 1;
            extra.params.put("x:from", "android");

            // The bucket name is set on the shared configuration before the upload token is read
            // from it.
            Conf.setBUCKET_NAME("yuki-avatar");
            String UP_TOKEN = Conf.getToken();
            IO.putFile(this, UP_TOKEN, key, imageUri, extra, new JSONObjectRet() {

                @Override
                public void onProcess(long current, long total) {
                    // For example, 512 of 2048 bytes gives 25, which is shown as the dialog's
                    // progress text.
                    int percent = (int) (current * 100.0f / total);
                    ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到 " + percent + "%");
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    // The stored key from the reply becomes the icon's public address. A missing
                    // key gives an address that ends in a slash.
                    String key = obj.optString("key", "");
                    newUrl = "http://" + Conf.getDomain() + "/" + key;
                    ProgressDialogHelper.updateContentText(progressDialog, "正在更新群组信息");
                    // Only a group that already has an icon object gets the new address locally.
                    // The server still receives the address through saveToServer.
                    if (chatGroup.getIcon() != null) {
                        chatGroup.getIcon().setUrl(newUrl);
                    }
                    chatGroupDao.save(chatGroup);
                    // The upload dialog is closed before saveToServer opens its own, because both
                    // dialogs share the progressDialog field.
                    dismissProgressDialog();
                    saveToServer(newUrl, chatGroup.getName(), chatGroup.getIntro());
                }

                @Override
                public void onFailure(Exception ex) {
                    showToast(getString(R.string.groupIconUploadFailure));
                    dismissProgressDialog();
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * Sends the icon address, name and intro for chatGroupId, with a null icon address when no new
     * image was chosen. On success, the returned group replaces the local copy and the screen
     * closes. On failure, the dialog closes and the screen stays open.
     */
    protected void saveToServer(String iconUrl, String name, String intro) {
        progressDialog = ProgressDialogHelper.showProgressWithRim(this, "正在修改 ~");
        chatGroupAPI.save(chatGroupId, iconUrl, name, intro, 1,
                new SimpleApiListener<ChatGroup>() {
                    @Override
                    protected void onApiSuccess(ChatGroup chatGroup) {
                        showToast("修改成功", true);
                        if (chatGroup != null) {
                            // The returned group is stored locally with its user chat group set to
                            // null.
                            chatGroup.setUserChatGroup(null);
                            chatGroupDao.save(chatGroup);
                        }
                        dismissProgressDialog();
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        showToast(ApiErrorMessage.toString(
                                "修改失败~ ", message), true);

                        dismissProgressDialog();
                    }
                });
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chat_group_info);
        ButterKnife.bind(this);
        chatGroupId = getIntent().getStringExtra("chatGroupId");
        chatGroupDao = new ChatGroupDao(getApplicationContext());
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);

        // The local copy is used when present. Otherwise the group is fetched, shown and then
        // cached, and chatGroup stays null until that reply arrives.
        ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
        if (chatGroup != null) {
            setUpView(chatGroup);
        } else {
            chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                @Override
                protected void onApiSuccess(ChatGroup chatGroup) {
                    if (chatGroup != null) {
                        setUpView(chatGroup);
                        chatGroupDao.save(chatGroup);
                    }
                }
            });
        }

        navi.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Only afterTextChanged does any work, so the counter reflects the text after each edit.
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLeftWordCount();
            }
        });
    }

    private void save() {
        String name = nameEdit.getText().toString();
        String intro = introEdit.getText().toString();
        // An intro over the limit is rejected before anything is stored. The counter already shows
        // such text in red.
        if (intro.length() > INTRO_MAX_LENGTH) {
            showToast("简介长度超出限制 ~", true);
            return;
        }
        if (chatGroup == null) {
            return;
        }
        chatGroup.setName(name);
        chatGroup.setIntro(intro);
        // The name and intro are saved locally before the network call, so the local copy changes
        // even if the server later rejects them.
        chatGroupDao.save(chatGroup);

        // Without a new image, the server receives a null icon address. With one, doUpload sends
        // the data only after the upload succeeds.
        if (imageUri == null) saveToServer(null, name, intro);
        else doUpload(imageUri);
    }

    /**
     * Fills the views from the group and keeps the group as the one save will edit. The background
     * image is requested at screen width and the icon at 80 by 80 dp.
     */
    private void setUpView(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
        if (chatGroup.getIcon() != null) {
            ImageDisplayHelper.displayImage(chatGroup.getIcon()
                    .getUrlMatchWidth(ScreenUtil.getWidth()), iconBgView);
            ImageDisplayHelper.displayImage(chatGroup.getIcon()
                    .getUrlInDp(this, 80, 80), iconView);
        }

        nameEdit.setText(chatGroup.getName());
        introEdit.setText(chatGroup.getIntro());

        // Counts the loaded intro straight away, so the label matches it when the screen opens.
        updateLeftWordCount();
    }

    private void updateLeftWordCount() {
        // For example, 120 characters shows "120 / 100" in red, while 100 or fewer characters show
        // in light gray.
        int length = introEdit.getText().length();
        leftWordsCountView.setText(length + " / " + INTRO_MAX_LENGTH);
        leftWordsCountView.setTextColor(getResources().getColor(
                length > INTRO_MAX_LENGTH ? R.color.Red : R.color.LightLightGray));
    }
}
