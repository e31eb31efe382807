/*
 * Shows the signed-in user's profile and lets the user edit each field, change the avatar, and
 * bind or unbind two social accounts. Text fields go through an in-layout edit box, gender through
 * a list dialog and birthday through a date picker. Each edit ends in a UserAPI.save call, where
 * the argument position picks the field and every other position is null. The avatar path chains
 * activity results: camera (900) or gallery (700) leads to a system crop (800), and the cropped
 * file is uploaded with the Qiniu IO client before its URL is saved the same way. The shared
 * listener copies the returned user into currentUser and the cache, then redraws the views. Two
 * flags, rebuilt from the user's third-party accounts, hold the binding state, and an unbind is
 * sent only while both flags are set.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.LoginAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.PopupChooser;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.SimpleAnimationListener;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.share.qq.QQClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button in its layout and as the listener for the birthday
 * picker, so onClick and onDateSet receive all user input.
 */
public class UserProfileFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Parsed into imageUri in onCreateView and passed as EXTRA_OUTPUT to the camera and gallery
     * intents.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    private View view;

    /**
     * Re-read from DataReader in onCreateView, initSNSView, saveUserToDisk and on result 200,
     * rather than kept as one long-lived copy.
     */
    private User currentUser;

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView locationView;
    private TextView qqView;
    private TextView signatureView;

    private View avatarButton;
    private View nicknameButton;
    private View genderButton;
    private View birthdayButton;
    private View locationButton;
    private View qqButton;
    private View signatureButton;

    // sns bind button view
    private Button sinaBindButton;
    /**
     * Its selected state is set from qzoneValid in initSNSView, as sinaBindButton's is from
     * sinaValid.
     */
    private Button qzoneBindButton;

    //button status
    private boolean sinaValid = false;
    /**
     * Set to true in initSNSView for an account of type 102, as sinaValid is for 101. initSNSView
     * never sets either flag back to false, so the unbind callbacks clear them by hand.
     */
    private boolean qzoneValid = false;

    private UserAPI userAPI;
    private LoginAPI loginAPI;
    /**
     * Milliseconds shared by the slide and fade animations, so the edit box and the mask move in
     * step.
     */
    private static final int ANIMATION_DURATION = 300;

    private View editBox;
    /**
     * Set by showEditBox so submit knows which field the one shared input belongs to. Any other id
     * makes submit send nothing, though it still closes the box.
     */
    private int lastButtonId;
    private EditText valueInputView;
    /**
     * showProgressDialog dismisses this dialog before replacing it, and the API callbacks dismiss
     * it when they finish.
     */
    private Dialog progressDialog;
    /**
     * Pixel width and height requested from the crop activity as outputX and outputY.
     */
    private static final int IMAGE_SIZE = 200;
    private InputMethodManager imm;
    /**
     * The crop source. It starts as the camera output path and is replaced by the picked URI after
     * a gallery result.
     */
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Points at the holder file made by createCropFile. The crop intent writes there, and doUpload
     * sends that file.
     */
    private Uri iconUri;
    private DatePickerDialog datePickerDialog;
    private String onBindType;

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    /**
     * Order matters here: the API clients and the views must exist before initSNSView and
     * setUpUser use them, and imageUri and iconUri are set before any tap can start the camera or
     * the crop.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userAPI = RetrofitAdapter
                .getInstance()
                .create(UserAPI.class);
        loginAPI = RetrofitAdapter
                .getInstance()
                .create(LoginAPI.class);
        view = inflater.inflate(R.layout.fragment_user_profile, null);
        editBox = view.findViewById(R.id.editBox);
        // Read before findViews, because setUpUser dereferences it right after the views are
        // bound.
        currentUser = DataReader.getInstance().getCurrentUser();
        findViews();
        initSNSView();
        setUpUser();
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        createCropFile();
        // Used to show the keyboard when the edit box opens and to hide it when the box closes.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    /**
     * 创建存放照片的文件夹
     * and the file that receives the cropped image
     */
    private void createCropFile() {
        String filePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The holder file is created up front so that iconUri names a real file. If creation
        // throws, the error is only logged and iconUri is still set to the path.
        String defaultPath = filePath + "/temporary_holder.jpg";
        File icon = new File(defaultPath);
        try {
            // An existing file from an earlier run makes this return false instead of throwing.
            icon.createNewFile();
        } catch (IOException e) {
            Log.e("io", e.getMessage());
        }
        iconUri = Uri.fromFile(icon);
    }

    /**
     * Fills each text view from currentUser and rebuilds the date picker on the stored birthday.
     * listener calls it again after each successful save, so the views and the picker show the new
     * values.
     */
    private void setUpUser() {
        ImageDisplayHelper.displayAvatar(
                currentUser,
                avatarView,
                300,
                false
        );
        nicknameView.setText(currentUser.getNickname());
        // Gender and birthday are stored as raw values and shown through User's display helpers.
        // The text fields are shown as stored.
        genderView.setText(User.displayGender(currentUser.getGender()));
        birthdayView.setText(User.displayBirthday(currentUser.getBirthday()));
        locationView.setText(currentUser.getLocation());
        qqView.setText(currentUser.getQq());
        signatureView.setText(currentUser.getIntro());
        long birthday = currentUser.getBirthday();
        Calendar calendar = Calendar.getInstance();
        // The birthday is held in seconds since the epoch. A value of 0 is treated as unset and
        // opens the picker on 1 January 1995, because months are zero-based and 0 means January.
        // Otherwise the value is scaled to milliseconds: 820454400 becomes 820454400000, which is
        // midnight UTC on 1 January 1996.
        if (birthday == 0) {
            calendar.set(1995, 0, 1);
        } else {
            calendar.setTimeInMillis(1000L * birthday);
        }
        // A new dialog is built on every call, so the picker's initial date follows the latest
        // saved birthday.
        datePickerDialog = new DatePickerDialog(
                getActivity(),
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Binds the views and sets this fragment as listener on each edit and bind button. The cancel,
     * submit and mask listeners are attached later, in showEditBox and showMask.
     */
    private void findViews() {
        avatarView = (CircleImageView) view.findViewById(R.id.avatarView);
        nicknameView = (TextView) view.findViewById(R.id.nicknameView);
        genderView = (TextView) view.findViewById(R.id.genderView);
        birthdayView = (TextView) view.findViewById(R.id.birthdayView);
        locationView = (TextView) view.findViewById(R.id.locationView);
        qqView = (TextView) view.findViewById(R.id.qqView);
        signatureView = (TextView) view.findViewById(R.id.signatureView);

        avatarButton = view.findViewById(R.id.avatarButton);
        avatarButton.setOnClickListener(this);
        nicknameButton = view.findViewById(R.id.nicknameButton);
        nicknameButton.setOnClickListener(this);
        genderButton = view.findViewById(R.id.genderButton);
        genderButton.setOnClickListener(this);
        birthdayButton = view.findViewById(R.id.birthdayButton);
        birthdayButton.setOnClickListener(this);
        locationButton = view.findViewById(R.id.locationButton);
        locationButton.setOnClickListener(this);
        qqButton = view.findViewById(R.id.qqButton);
        qqButton.setOnClickListener(this);
        signatureButton = view.findViewById(R.id.signatureButton);
        signatureButton.setOnClickListener(this);

        // A single input serves all four text fields, and showEditBox prefills it for whichever
        // field was tapped.
        valueInputView = (EditText) view.findViewById(R.id.valueInput);

        sinaBindButton = (Button) view.findViewById(R.id.weiboBindButton);
        sinaBindButton.setOnClickListener(this);
        qzoneBindButton = (Button) view.findViewById(R.id.qzoneBindButton);
        qzoneBindButton.setOnClickListener(this);
    }

    /**
     * dialog for selecting gender
     */
    private void showGenderWindow() {
        // A fresh dialog is built on each tap. Picking an item sends the gender at once, with no
        // confirm step.
        final Dialog dialog = new Dialog(getActivity(), R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.element_listview, null);
        dialog.setContentView(
                view,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The labels shown are passed back through User.parseGender, so this list must match what
        // parseGender accepts. Its result is sent as a string in the fifth save position.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.element_textview,
                R.id.textView,
                new String[]{"男", "女", "秀吉"});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In this class, the save positions are filled as follows: 1 nickname, 2 avatar
                // URL, 4 signature, 5 gender, 6 birthday in seconds, 7 location, 8 QQ. No call
                // here sets the third position.
                userAPI.save(
                        null,
                        null,
                        null,
                        null,
                        String.valueOf(User.parseGender(parent.getItemAtPosition(position).toString())),
                        null,
                        null,
                        null,
                        listener
                );
                // The dialog closes right after the request is sent. The outcome then arrives only
                // through listener's toast.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * The mask and cancel ids share one branch, so a tap outside the edit box counts as cancel.
     * The four text-field buttons share the edit box, while gender and birthday open their own
     * dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maskView:
            case R.id.cancelButton:
                hideEditBox();
                break;
            case R.id.avatarButton:
                updateImageDialog();
                break;
            case R.id.nicknameButton:
            case R.id.locationButton:
            case R.id.qqButton:
            case R.id.signatureButton:
                showEditBox(v);
                break;
            case R.id.genderButton:
                showGenderWindow();
                break;
            case R.id.birthdayButton:
                showBirthdayWindow();
                break;
            case R.id.weiboBindButton:
                weiboBindUnbind();
                break;
            case R.id.qzoneBindButton:
                qqBindUnbind();
                break;
            case R.id.submitButton:
                submit();
                break;
        }
    }

    private void showBirthdayWindow() {
        datePickerDialog.show();
    }

    /**
     * Empty input shows a toast and leaves the box open. Any other text is sent exactly as typed,
     * including text made only of spaces, in the position that matches lastButtonId.
     */
    private void submit() {
        String value = valueInputView.getText().toString();
        if (value.length() == 0) {
            Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (lastButtonId == R.id.nicknameButton) {
                userAPI.save(
                        value,
                        null, null, null, null,
                        null, null, null,
                        listener
                );
            } else if (lastButtonId == R.id.locationButton) {
                userAPI.save(
                        null, null, null, null, null,
                        null, value, null,
                        listener
                );
            } else if (lastButtonId == R.id.qqButton) {
                userAPI.save(
                        null, null, null, null, null,
                        null, null, value,
                        listener
                );
            } else if (lastButtonId == R.id.signatureButton) {
                userAPI.save(
                        null, null, null, value, null,
                        null, null, null,
                        listener
                );
            }
            // The box closes as soon as the request is sent, without waiting for the reply.
            hideEditBox();
        }
    }

    /**
     * Fades the mask in, slides the box down into place, opens the keyboard on the input, and sets
     * the title and text from currentUser for the tapped field.
     */
    public void showEditBox(View button) {
        lastButtonId = button.getId();
        showMask();

        editBox.setVisibility(View.VISIBLE);
        // The arguments are fromX, toX, fromY, toY, so the box moves only vertically, from 400 dp
        // above its laid-out position down to it.
        TranslateAnimation moveAnimation = new TranslateAnimation(
                0, 0, DensityUtil.dip2px(getActivity(), -400), 0
        );
        moveAnimation.setDuration(ANIMATION_DURATION);
        editBox.startAnimation(moveAnimation);

        valueInputView.requestFocus();
        imm.showSoftInput(valueInputView, 0);
        // A button outside the four handled ids leaves the title and input as they were from the
        // last opening.
        TextView titleView = (TextView) view.findViewById(R.id.titleView);
        if (button.getId() == R.id.nicknameButton) {
            titleView.setText("编辑昵称");
            valueInputView.setText(currentUser.getNickname());
        } else if (button.getId() == R.id.locationButton) {
            titleView.setText("编辑地区");
            valueInputView.setText(currentUser.getLocation());
        } else if (button.getId() == R.id.qqButton) {
            titleView.setText("编辑QQ");
            valueInputView.setText(currentUser.getQq());
        } else if (button.getId() == R.id.signatureButton) {
            titleView.setText("编辑签名");
            valueInputView.setText(currentUser.getIntro());
        }
        // The cancel and submit listeners are set again on every opening. Setting the same
        // listener again changes nothing.
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        view.findViewById(R.id.submitButton).setOnClickListener(this);
    }

    /**
     * Slides the box 360 dp to the right and hides the keyboard at once. When the slide ends, the
     * mask fades out and the box is set GONE.
     */
    public void hideEditBox() {
        editBox.setVisibility(View.VISIBLE);
        TranslateAnimation moveAnimation = new TranslateAnimation(
                0, DensityUtil.dip2px(getActivity(), 360), 0, 0
        );
        moveAnimation.setDuration(ANIMATION_DURATION);
        moveAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hideMask();
                editBox.setVisibility(View.GONE);
            }
        });
        editBox.startAnimation(moveAnimation);
        imm.hideSoftInputFromWindow(valueInputView.getWindowToken(), 0);
    }

    /**
     * The mask fades in and gets this fragment as its click listener, so a tap on it reaches
     * onClick as maskView and closes the edit box.
     */
    public void showMask() {
        view.findViewById(R.id.maskView).setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        view.findViewById(R.id.maskView).startAnimation(alphaAnimation);
        view.findViewById(R.id.maskView).setOnClickListener(this);
    }

    /**
     * The mask is set GONE only once the fade ends, so isEditMode still returns true while the
     * fade runs.
     */
    public void hideMask() {
        view.findViewById(R.id.maskView).setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.findViewById(R.id.maskView).setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.maskView).startAnimation(alphaAnimation);
    }

    private void updateImageDialog() {
        // The left button starts the camera path and the right button the gallery path. Both
        // continue in onActivityResult.
        PopupChooser chooser = new PopupChooser(getActivity(), PopupChooser.TYPE_IMAGE);
        chooser.setTitle("更换头像");
        chooser.setLeftButtonListener(new PopupChooser.OnClickListener() {
                    @Override
                    public void onClick() {
                        takePhoto();
                    }
                })
                .setRightButtonListener(new PopupChooser.OnClickListener() {
                    @Override
                    public void onClick() {
                        selectAlbum();
                    }
                });
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to imageUri. For request 900, onActivityResult ignores the returned
        // intent and crops imageUri directly.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 900);
    }

    private void selectAlbum(){
        // On request 700, only getData() of the result is read. These extras do not affect what
        // onActivityResult reads.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 700);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled camera, gallery or crop ends
        // the flow with no message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200: {
                    // Reloads the stored user and redraws every field and the date picker.
                    currentUser = DataReader.getInstance().getCurrentUser();
                    setUpUser();
                    break;
                }
                case 700: {
                    // A gallery result that has no intent or no URI shows a load error instead of
                    // cropping.
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();// set Uri
                        // When a media document's id in this URI contains the encoded colon "%3A",
                        // the split gives the prefix at index 0 and the id at index 1, which is
                        // appended to the media store images path.
                        if (imageUri.toString().startsWith("content://com.android.providers.media.documents") && imageUri.toString().contains("%3A")) {// document uri, map it to a media store uri
                            // For example, a URI ending in image%3A42 splits into the part before
                            // the marker and "42", which gives the media store images path
                            // followed by 42.
                            String photo_split[] = imageUri.toString().split("%3A");
                            imageUri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                        }
                        // crop the origin image
                        cropImageUri(
                                imageUri, IMAGE_SIZE, IMAGE_SIZE,
                                800
                        );
                    } else {
                        // Shown in place of the crop, so nothing is uploaded on this path.
                        Toast.makeText(getActivity(), getString(R.string.imageLoadError), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 800: {
                    // The file uploaded is iconUri, where the crop wrote its output. imageUri, the
                    // crop source, is only decoded into the bitmap field.
                    if (imageUri != null) {
                        //update image to server
                        doUpload(iconUri);
                        bitmap = decodeUriAsBitmap(imageUri);
                    }
                    break;
                }
                case 900: {
                    // Crops the camera output at imageUri. Request code 800 then brings the
                    // cropped file back to the case above.
                    if (imageUri != null) {
                        //imageUri照片的位置
                        cropImageUri(
                                imageUri, IMAGE_SIZE, IMAGE_SIZE,
                                800
                        );
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.imageLoadError), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * crop the origin image
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
        // Asks the system crop action for a square crop (aspect 1 by 1), scaled to outputX by
        // outputY. Because return-data is false, the JPEG goes to iconUri and is not returned in
        // the result intent. The result comes back under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the URI through the content resolver and decodes it in one pass. A missing file
     * returns null, and BitmapFactory also gives null when the bytes are not an image.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return, so the stream is closed whether
            // decoding succeeded or not.
            CloseableUtil.close(in);
        }
        return bitmap;
    }

    /**
     * Uploads the cropped avatar file and, on success, saves its URL as the new avatar. With a
     * null URI or a null token the method returns silently, with no dialog or toast.
     */
    private void doUpload(Uri icon) {
        //设置bucket为"yuki-avatar", 上传头像
        Conf.setBUCKET_NAME("yuki-avatar");
        // The bucket is set on the shared Conf before the token is fetched.
        String UP_TOKEN = Conf.getToken();
        if (icon != null) {
            if (UP_TOKEN != null) {
                showProgressDialog(getString(R.string.pleaseWait), getString(R.string.fileUploading));

                // A random UUID is the object key, so each upload is stored under a new name.
                String key = UUID.randomUUID().toString();
                PutExtra extra = new PutExtra();
                // Sets checkCrc to 1 and adds a custom x:from parameter with the value android to
                // the upload.
                extra.checkCrc = 1;
                extra.params.put("x:from", "android");

                IO.putFile(getActivity(), UP_TOKEN, key, icon, extra, new JSONObjectRet() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        // Each callback checks isAdded, because the upload can finish after the
                        // fragment is detached, when getActivity would return null and getString
                        // would throw.
                        if (isAdded()) {
                            String key = resp.optString("key", "");
                            String avatarUrl = "http://" + Conf.getDomain() + "/" + key;
                            saveImage(avatarUrl);
                            // The dialog is replaced rather than dismissed, so it stays up until
                            // listener gets the save result.
                            showProgressDialog(getString(R.string.pleaseWait), "上传图片成功，正在保存...");
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // On failure the dialog is dismissed and no save is made, so the profile
                        // keeps its old avatar.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.avatarUploadFailure), Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onProcess(long current, long total) {
                        if (isAdded()) {
                            // The multiplication is done in long before dividing, and the result
                            // is truncated. For example, 512 of 2048 bytes gives 51200 / 2048 = 25
                            // percent.
                            int percent = (int) (current * 100 / total);
                            ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到" + percent + "%");
                        }
                    }
                });
            }
        }
    }

    /**
     * Dismisses any tracked dialog first, so this method never leaves two of them on screen.
     */
    private void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialogHelper.showProgressWithRim(getActivity(), title, message);
    }

    /**
     * 保存图片
     */
    private void saveImage(String imageUrl) {
        // Sends the uploaded URL in the second, avatar, position. The reply reaches listener like
        // any other field edit.
        userAPI.save(
                null, imageUrl, null, null, null,
                null, null, null, listener
        );
    }

    /**
     * Shared by all profile saves in this class. On success it stores the response into
     * currentUser and the cache, then redraws. On failure it appends the server's description to
     * the failure text.
     */
    private BaseApiListener<User> listener = new BaseApiListener<User>(this) {
        @Override
        protected void onApiSuccess(User user) {
            dismissProgressDialog();
            saveUserToDisk(user);
            showToast("修改成功~~");
            // Runs after saveUserToDisk, so currentUser already holds the new avatar URL.
            // setUpUser then draws the avatar again at size 300, together with the text fields.
            ImageDisplayHelper.displayAvatar(
                    currentUser, avatarView,
                    200
            );
            setUpUser();
        }

        @Override
        protected void onApiFailure(ApiErrorMessage errorMessage) {
            dismissProgressDialog();
            Toast.makeText(
                    getActivity(),
                    getString(R.string.saveFailure) + getErrorDescription(errorMessage),
                    Toast.LENGTH_SHORT
            ).show();
        }
    };


    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A null message gives an empty suffix, so the toast shows only the base failure text.
     */
    private String getErrorDescription(ApiErrorMessage errorMessage) {
        return errorMessage == null ? "" : errorMessage.getDescription();
    }

    /**
     * Copies nickname, gender, birthday, avatar URL, intro, location and QQ from the response into
     * the current user. Both users must have a non-null avatar. The
     * result is written to the cache and the settings under the key "User".
     */
    private void saveUserToDisk(User user) {
        if (user != null) {
            // Re-read before copying, so the changes go onto the user that DataReader returns now.
            currentUser = DataReader.getInstance().getCurrentUser();
            currentUser.setNickname(user.getNickname());
            currentUser.setGender(user.getGender());
            currentUser.setBirthday(user.getBirthday());
            currentUser.getAvatar().setUrl(user.getAvatar().getUrl());
            currentUser.setIntro(user.getIntro());
            currentUser.setLocation(user.getLocation());
            currentUser.setQq(user.getQq());
            // One CachedData is saved to DataMgr under "User" and also wrapped in a Setting with
            // that key. Its updatedAt is the save time in milliseconds.
            CachedData userData = new CachedData();
            userData.setData(currentUser);
            userData.setUpdatedAt(System.currentTimeMillis());
            userData.save(DataMgr.getInstance(), "User");
            DataMgr.getInstance().updateSetting(
                    new Setting("User", userData)
            );
        }
    }

    /**
     * Acts only while the picker is showing and its DatePicker is on screen. Otherwise the call
     * does nothing and sends no save.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            if (view != null && view.isShown()) {
                datePickerDialog.dismiss();
                // Calendar.getInstance keeps the current time of day, and set changes only the
                // year, month and day. Picking 1 January 1996 at 15:30 UTC therefore sends
                // 820454400 + 55800 = 820510200 seconds, the unit setUpUser reads back.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                Date date = calendar.getTime();
                userAPI.save(
                        null, null, null, null, null,
                        (int) (date.getTime() / 1000), null, null, listener
                );
            }
        }
    }

    /**
     * True from showMask until the fade in hideMask ends.
     */
    public boolean isEditMode() {
        return view.findViewById(R.id.maskView).getVisibility()==View.VISIBLE;
    }

    /**
     * Re-reads the user and sets the flag for each account of type 101 or 102, ignoring all other
     * types. With no user or no account list it returns before touching the buttons, which keep
     * their earlier selected state.
     */
    private void initSNSView() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null || currentUser.getThirdPartyAccounts() == null) return;
        for (ThirdPartyAccount thirdPartyAccount : currentUser.getThirdPartyAccounts()) {
            int type = thirdPartyAccount.getType();
            switch (type) {
                case 101:
                    sinaValid = true;
                    break;
                case 102:
                    qzoneValid = true;
                    break;
                default:
                    break;
            }
        }
        // After the loop, each button is selected exactly when its flag is true.
        qzoneBindButton.setSelected(qzoneValid);
        sinaBindButton.setSelected(sinaValid);
    }

    /**
     * bind/unbind sina weibo
     */
    private void weiboBindUnbind() {
        // When Weibo is bound, a confirm dialog comes before the unbind. The request is sent only
        // while both accounts are bound; otherwise the user sees a prompt, so the Weibo account is
        // not unbound while QQ is unbound. When Weibo is unbound, WeiboClient runs the bind and
        // reports through a SimpleApiListener.
        if (sinaValid) {
            showAlert(
                    getString(R.string.alert),
                    getString(R.string.unbindAler),
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            //both of them are true
                            if (sinaValid && qzoneValid) {
                                // The dialog is assigned directly here, so any earlier tracked
                                // dialog is not dismissed first, unlike in showProgressDialog.
                                progressDialog = ProgressDialogHelper.showProgressWithRim(
                                        getActivity(), getString(R.string.puddingUnbindingSocial)
                                );
                                loginAPI.unbindThirdParty(
                                        101,
                                        new BaseApiListener<User>(UserProfileFragment.this) {
                                            @Override
                                            protected void onApiSuccess(User user) {
                                                // The flag is cleared by hand because initSNSView
                                                // only ever sets flags to true. The returned user is
                                                // cached under "User", and then initSNSView re-reads
                                                // the current user to refresh both buttons.
                                                sinaValid = false;
                                                dismissProgressDialog();
                                                updateData(user, "User");
                                                showToast(getString(R.string.unBindSuccess));
                                                initSNSView();
                                            }

                                            @Override
                                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                                dismissProgressDialog();
                                                showToast(
                                                        getString(R.string.unbindFailure) +
                                                                getErrorDescription(errorMessage)
                                                );
                                            }
                                        }
                                );
                            } else {
                                showToast(getString(R.string.onlySocialNetworkPrompt));
                            }
                        }
                    }
            );

        } else {    //bind operation
            WeiboClient.getInstance(getActivity()).bind(
                    new SimpleApiListener<User>(this) {
                        @Override
                        protected void onApiSuccess(User user) {
                            // Same order as the unbind success: set the flag, close the dialog,
                            // cache the user, show a toast, refresh the buttons.
                            sinaValid = true;
                            dismissProgressDialog();
                            updateData(user, "User");
                            showToast(getString(R.string.BindSuccess));
                            initSNSView();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            dismissProgressDialog();
                            showToast(getString(R.string.bindFailure) + getErrorDescription(errorMessage));
                        }
                    }
            );
        }
    }

    /**
     * Same flow as weiboBindUnbind, using type 102, qzoneValid and QQClient. A rule change in one
     * of these methods needs the same change in the other to keep the two accounts consistent.
     */
    private void qqBindUnbind() {
        if (qzoneValid) {
            showAlert(
                    getString(R.string.alert),
                    getString(R.string.unbindAler),
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            //both of them are true
                            if (sinaValid && qzoneValid) {
                                progressDialog = ProgressDialogHelper.showProgressWithRim(
                                        getActivity(), getString(R.string.puddingUnbindingSocial)
                                );
                                loginAPI.unbindThirdParty(
                                        102,
                                        new BaseApiListener<User>(UserProfileFragment.this) {
                                            @Override
                                            protected void onApiSuccess(User user) {
                                                qzoneValid = false;
                                                dismissProgressDialog();
                                                updateData(user, "User");
                                                showToast(getString(R.string.unBindSuccess));
                                                initSNSView();
                                            }

                                            @Override
                                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                                dismissProgressDialog();
                                                showToast(
                                                        getString(R.string.unbindFailure) +
                                                                getErrorDescription(errorMessage)
                                                );
                                            }
                                        }
                                );
                            } else {
                                showToast(getString(R.string.onlySocialNetworkPrompt));
                            }
                        }
                    }
            );

        } else {    //bind operation
            QQClient.getInstance(getActivity()).bind(new SimpleApiListener<User>(this) {
                @Override
                protected void onApiSuccess(User user) {
                    qzoneValid = true;
                    dismissProgressDialog();
                    updateData(user, "User");
                    showToast(getString(R.string.BindSuccess));
                    initSNSView();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    dismissProgressDialog();
                    showToast(getString(R.string.bindFailure) + getErrorDescription(errorMessage));
                }
            });
        }
    }

    /**
     * Builds a warning dialog whose confirm button runs the given listener. The cancel button gets
     * only its text, and the back key or a tap outside also closes the dialog without running the
     * listener.
     */
    private void showAlert(String title, String content, SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog alertDialog =
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(title)
                        .setContentText(content)
                        .setConfirmText(getString(R.string.yes))
                        .setConfirmClickListener(listener)
                        .setCancelText(getString(R.string.no));
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Stores data under the key with the current time. Null data still writes an entry
     * carrying only the timestamp.
     */
    private void updateData(Object data, String key){
        // Unlike saveUserToDisk, this stores the object as given and does not update the settings
        // entry.
        CachedData cachedData = new CachedData();
        if (data != null) {
            cachedData.setData(data);
        }
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), key);
    }


}
