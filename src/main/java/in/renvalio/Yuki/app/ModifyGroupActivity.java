/*
 * Lets a group's creator manage the group: reload it by id, list, add and remove vice owners,
 * change its icon, open intro editing, or resign. onCreate takes the group id from the launching
 * intent, reloads the full group through GroupAPI and closes for anyone but the creator. The
 * loaded group and viceOwnerList are the shared state that later clicks read. Vice owners are
 * found by nickname through UserAPI, shown in a popup, then assigned or removed on the server,
 * with the rows in candidateLayout and the search button kept in step under a cap of three.
 * Changing the icon runs camera or album, then crop into iconUri, then upload, then
 * updateGroupInfo, with request codes 900, 700 and 800 routing each step through onActivityResult.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.PopupChooser;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ModifyGroupActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener, View.OnClickListener
{
    //Layouts
	private View candidateSearchView;
    private EditText candidateEdit;
    private ImageView searchBtn, cancelSearchBtn;
    private View toggleSearchBtn;
    private CircleImageView cameraBtn;
    private LinearLayout candidateLayout;
    TextView introText;
    private TextView quitBtn;
    CircleImageView candidateImage;
    TextView candidateIntro, candidateName;
    ImageView assignBtn, cancelAssignBtn;
    Dialog candidateDialog;
    private AlertDialog confirmDialog, deleteDialog;
    /**
     * User from the last successful nickname search; assignOwner reads it when the assign button
     * is tapped.
     */
    private User candidate;
    /**
     * uri is the source image for cropping: the camera file from onCreate, or the content uri an
     * album pick returns. iconUri is the crop output file that gets decoded and uploaded.
     */
    private Uri uri, iconUri;
    /**
     * Mirrors the rows in candidateLayout; its size decides whether the search button shows, with
     * three as the limit.
     */
    private List<User> viceOwnerList = new ArrayList<User>();
    private String title, intro, groupId;
    private UserAPI userAPI;
    private GroupAPI groupAPI;
    private Group group;
    /**
     * removeUser holds the vice owner chosen in the delete dialog until the server confirms
     * removal.
     */
    private User removeUser, currentUser;
    /**
     * Set only after a crop finishes in onActivityResult; saveGroup reads it to choose between
     * uploading and a plain update.
     */
    private boolean isIconChanged = false;
    /**
     * Target of the camera capture; its name is fixed once in onCreate, so every photo taken in
     * this screen's lifetime goes to the same file.
     */
    private File mCurrentPhotoFile;
    private Dialog dialog;
    /**
     * Width and height in pixels requested from the crop screen, giving a 150 by 150 square icon.
     */
    private int IMAGE_SIZE = 150;
    private Bitmap bitmap;
    /**
     * Registered with NetworkMgr in initView and removed in onDestroy so the two calls stay
     * paired.
     */
    private NetworkMgr.OnApiCallFinishedListener apiCallFinishedListener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response)
        {

        }
    };

    /**
     * Built when the class loads; onCreate calls mkdirs on it before the camera file is made
     * inside it.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");// 照片全路径

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_owner_management);
        Bundle extras = getIntent().getExtras();
        // The group extra must be a Group; only its id is kept, and the full record is fetched
        // from the server below.
        groupId = ((Group) extras.get("group")).get_id();
        currentUser = DataReader.getInstance().getCurrentUser();
        // The quit button gets its listener before the login check, but quit returns early until
        // group has loaded.
        quitBtn = (TextView) findViewById(R.id.quitBtn);
        quitBtn.setOnClickListener(this);
        // With no logged-in user the screen closes at once and none of the views or APIs are set
        // up.
        if (currentUser == null)
        {
            finish();
            return;
        }
        PHOTO_DIR.mkdirs();// 创建照片的存储目录
        mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
        uri = Uri.fromFile(mCurrentPhotoFile);
        initView();
        // The crop output goes to a fixed file in this folder, so each new crop overwrites the
        // last one.
        String storgePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
        File destDir = new File(storgePath);

        if (!destDir.exists())
        {
            destDir.mkdirs();
        }
        String filePath = storgePath + "/temporary_holder.jpg";
        File avaterFile = new File(filePath);
        try
        {
            // createNewFile returns false without error when the file already exists; only an
            // IOException is logged, and iconUri is set either way.
            avaterFile.createNewFile();
        }
        catch (IOException e)
        {

            Log.e("io", e.getMessage());
        }
        iconUri = Uri.fromFile(avaterFile);

        userAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(UserAPI.class);
        groupAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupAPI.class);
        // Everything that needs the group waits for this callback: the vice owner rows, intro
        // text, icon and the two config click targets.
        groupAPI.loadGroupInfo(groupId, new BaseApiListener<Group>() {

            @Override
            protected void onApiSuccess(Group g)
            {

                group = g;
                // Only the creator may manage the group. finish() just schedules closing, so the
                // rest of this callback still runs.
                if (!currentUser.get_id().equals(group.getCreator().get_id()))
                    finish();
                for (User u : group.getViceOwners())
                {
                    addViceCon(u);
                    viceOwnerList.add(u);
                }
                introText.setText(group.getIntro());
                // Example: with two vice owners the search button shows; with three it stays
                // hidden, as initView left it.
                if (group.getViceOwners().size() < 3)
                    toggleSearchBtn.setVisibility(View.VISIBLE);
                ImageDisplayHelper.displayImage(group.getIcon().getUrl(),cameraBtn);
                // These listeners are attached only here, so the icon and intro handlers in
                // onClick never see a null group.
                findViewById(R.id.groupImageConfig).setOnClickListener(ModifyGroupActivity.this);
                findViewById(R.id.groupIntroConfig).setOnClickListener(ModifyGroupActivity.this);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error)
            {

                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                // A load failure closes the screen, since every action depends on the group.
                finish();
            }
        });

    }

    private void initView()
    {

        // NetworkMgr keeps this listener until onDestroy removes it.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(apiCallFinishedListener);
		final ScrollView scrollview = ((ScrollView) findViewById(R.id.scrollview));
		// After every layout pass, including when a row is added or the search box appears, a
		// scroll to the bottom is posted so it runs once the layout has settled.
		scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollview.post(new Runnable() {
					public void run() {
						scrollview.smoothScrollTo(0, scrollview.getBottom());
					}
				});
			}
		});
        candidateSearchView = findViewById(R.id.candidateSearchCon);
        // The search box starts hidden and is shown or hidden by toggleSearchCon.
        candidateSearchView.setVisibility(View.GONE);
        candidateEdit = (EditText) findViewById(R.id.candidateNameEdit);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        cancelSearchBtn = (ImageView) findViewById(R.id.cancelSearchBtn);
        toggleSearchBtn = findViewById(R.id.toggleSearchBtn);
        toggleSearchBtn.setOnClickListener(this);
        // Stays hidden until the group loads and is found to have fewer than three vice owners.
        toggleSearchBtn.setVisibility(View.GONE);
        searchBtn.setOnClickListener(this);
        cancelSearchBtn.setOnClickListener(this);
        candidateEdit.setOnClickListener(this);
        cameraBtn = (CircleImageView) findViewById(R.id.groupImageBtn);
        cameraBtn.setOnClickListener(this);

        candidateLayout = (LinearLayout) findViewById(R.id.viceCon);
        // The candidate popup is built once here and reused for every search result.
        initCandidateDialog();
        introText = (TextView) findViewById(R.id.groupIntro);
        findViewById(R.id.ownerManul).setOnClickListener(this);

    }

    private void initCandidateDialog()
    {

        candidateDialog = new Dialog(this, R.style.PopupTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout menu = (RelativeLayout) inflater.inflate(R.layout.viceowner_candidate_search_result, null);
        candidateDialog.setContentView(menu);
        // Wrap-content sizing and center gravity make the popup a small centered card rather than
        // a full-width dialog.
        candidateDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        candidateDialog.getWindow().setGravity(Gravity.CENTER);
        candidateDialog.setCanceledOnTouchOutside(true);
        candidateIntro = (TextView) menu.findViewById(R.id.candidateIntro);
        candidateName = (TextView) menu.findViewById(R.id.candidateName);
        candidateImage = (CircleImageView) menu.findViewById(R.id.candidateImage);
        assignBtn = (ImageView) menu.findViewById(R.id.assignBtn);
        cancelAssignBtn = (ImageView) menu.findViewById(R.id.cancelAssignBtn);
        assignBtn.setOnClickListener(this);
        cancelAssignBtn.setOnClickListener(this);
        WindowManager.LayoutParams params = candidateDialog.getWindow().getAttributes(); // 获取对话框当前的参值
        params.dimAmount = 0.4f; // 设置对话框背后内容的变暗程度，0.0f不变暗，1.0f全黑
        candidateDialog.getWindow().setAttributes(params);

    }

    /**
     * Each row holds the user's avatar and nickname and a delete button bound to that user. The
     * row is appended to candidateLayout but the list is not touched; callers add to viceOwnerList
     * themselves.
     */
    private void addViceCon(final User u)
    {

        LayoutInflater inflater = getLayoutInflater();
        View item = inflater.inflate(R.layout.vice_owner_item, null);
        TextView userName = (TextView) item.findViewById(R.id.userName);
        ImageView deleteViceOwnerBtn = (ImageView) item.findViewById(R.id.deleteViceBtn);
        CircleImageView userImage = (CircleImageView) item.findViewById(R.id.userImage);
        // 28 dp is turned into pixels for the current screen density before the avatar is loaded.
        int iconSize = DensityUtil.dip2px(this, 28);
        ImageDisplayHelper.displayAvatar(u, userImage, iconSize);
        userName.setText(u.getNickname());
        deleteViceOwnerBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deletevice(u);
            }
        });
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Row height is fixed at 48 dp in pixels after the layout params are set.
        item.getLayoutParams().height = DensityUtil.dip2px(getApplicationContext(), 48);
        candidateLayout.addView(item);

    }

    /**
     * Opens the popup for a search result. Clearing the text and toggling the search box hides it,
     * as it is open while a search runs.
     */
    private void showCandidate(User u)
    {

        if (candidateDialog == null)
            initCandidateDialog();
        candidateEdit.setText("");
        toggleSearchCon();
        // With no avatar the image view is left as it was.
        if (u.getAvatar() != null)
        {
            int size = DensityUtil.dip2px(this, 80);
            ImageDisplayHelper.displayAvatar(u, candidateImage, size);
        }
        candidateName.setText(u.getNickname());
        candidateIntro.setText(u.getIntro());
        // The show guard keeps a second result from calling show on an open popup; its fields just
        // refresh in place.
        if (!candidateDialog.isShowing())
            candidateDialog.show();

    }

    @Override
    protected void onDestroy()
    {

        // Dismissing any upload progress dialog and removing the listener pairs with the setup
        // done in onCreate and initView.
        super.onDestroy();
        dismissProgressDialog();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(apiCallFinishedListener);

    }

    @Override
    public void onClick(View view)
    {

        // One handler serves the activity's own views and the candidate popup's buttons,
        // dispatched by view id.
        switch (view.getId())
        {
            case R.id.groupImageConfig:
                selectImageDialog();
                break;
            case R.id.groupIntroConfig:
                Intent intent = new Intent(getApplicationContext(), GroupIntroEditActivity.class);
                // The loaded group is passed whole so the intro editor gets its current data.
                intent.putExtra("group", this.group);
                startActivity(intent);
                break;
            case R.id.ownerManul:
                // Opens the owner manual page through the application's openUrl helper.
                YukiApplication.getInstance().openUrl("http://app.example/group/owner_manual");
                break;
            case R.id.toggleSearchBtn:// 显示/ 隐藏搜索框...
                toggleSearchCon();
                break;
            case R.id.candidateNameEdit:// 弹出键盘
                showKeyboard();
                break;
            case R.id.cancelSearchBtn:// 隐藏搜索框button
                toggleSearchCon();
                break;
            case R.id.searchBtn:// 搜索并获得结果

                searchUser();
                break;
            case R.id.quitBtn:// 退职

                quit();
                break;
            case R.id.cancelAssignBtn:// 取消任命
                candidateDialog.dismiss();
                break;
            case R.id.assignBtn:// 正式任命
                assignOwner();
                break;
        }

    }

    /**
     * Does nothing when no search has succeeded. A user already in viceOwnerList, matched by id,
     * is rejected locally before any server call.
     */
    private void assignOwner()
    {

        if (candidate != null)
        {
            for (User u : viceOwnerList)
                if (candidate.get_id().equals(u.get_id()))
                {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                    return;
                }
            groupAPI.assignViceOwner(group.get_id(), candidate.get_id(), new BaseApiListener<Serializable>() {

                @Override
                protected void onApiSuccess(Serializable data)
                {

                    // Local state changes only after the server accepts. Example: with two vice
                    // owners, adding a third gives size 3 and hides the search button.
                    addViceCon(candidate);
                    viceOwnerList.add(candidate);
                    if (viceOwnerList.size() >= 3)
                        toggleSearchBtn.setVisibility(View.GONE);
                    candidateDialog.dismiss();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error)
                {

                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    private void showKeyboard()
    {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(candidateSearchView, InputMethodManager.SHOW_IMPLICIT);

    }

    private void searchUser()
    {

        // A blank name is caught here so no empty nickname lookup is sent.
        if (TextUtils.isEmpty(candidateEdit.getText().toString()))
        {
            Toast.makeText(getApplicationContext(), "副组长名字不能为空哦", Toast.LENGTH_SHORT).show();
        }
        else
        {
            userAPI.loadUserByNickName(candidateEdit.getText().toString(), new BaseApiListener<User>() {
                @Override
                protected void onApiSuccess(User user)
                {

                    showCandidate(user);
                    // candidate is set after the dialog is shown, and the assign button reads it
                    // later. A failed search leaves the previous candidate in place.
                    candidate = user;
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error)
                {

                    // On a failed lookup the soft keyboard is toggled and a not-found toast is
                    // shown; the search box stays open.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    Toast.makeText(getApplicationContext(), "查无此人", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Flips the search box between GONE and VISIBLE; showCandidate also calls this to close it
     * after a hit.
     */
    private void toggleSearchCon()
    {

        if (candidateSearchView.getVisibility() == View.GONE)
            candidateSearchView.setVisibility(View.VISIBLE);
        else candidateSearchView.setVisibility(View.GONE);

    }

    private void quit()
    {

        // Tapping quit before the group has loaded does nothing, since the dialog needs the
        // group's name and id.
        if (group == null)
            return;
        confirmDialog = new AlertDialog.Builder(this).setTitle("辞职确认").setMessage("确定不再担任" + group.getName() + "小组的组长?")
                                                     .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int whichButton)
                                                         {

                                                             // The screen closes and reports success only once
                                                             // the server accepts the resignation.
                                                             groupAPI.resign(group.get_id(),
                                                                             new BaseApiListener<Serializable>() {
                                                                                 @Override
                                                                                 protected void onApiSuccess(Serializable data)
                                                                                 {

                                                                                     finish();
                                                                                     // The toast uses the activity context and is shown
                                                                                     // after finish() has been scheduled.
                                                                                     Toast.makeText(ModifyGroupActivity.this, "成功辞职",
                                                                                                    Toast.LENGTH_SHORT).show();
                                                                                 }

                                                                                 @Override
                                                                                 protected void onApiFailure(ApiErrorMessage error)
                                                                                 {

                                                                                     Toast.makeText(getApplicationContext(), "error",
                                                                                                    Toast.LENGTH_SHORT).show();
                                                                                 }
                                                                             });
                                                         }
                                                     })
                                                     .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which)
                                                         {

                                                             // Cancelling only closes the dialog; nothing is sent
                                                             // to the server.
                                                             confirmDialog.dismiss();
                                                         }
                                                     })
                                                     .create();
        confirmDialog.show();

    }

    /**
     * Reached only from a row's delete button, and rows exist only after the group has loaded, so
     * group is set here.
     */
    private void deletevice(final User u)
    {

        deleteDialog = new AlertDialog.Builder(this).setTitle("确认移除副组长").setMessage("确定解除" + group.getName() + "副组长的权限吗?")
                                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton)
                                                        {

                                                            // The user is kept in a field so the success
                                                            // callback can remove that same object from the
                                                            // list.
                                                            removeUser = u;
                                                            groupAPI.unassignViceOwner(group.get_id(), u.get_id(),
                                                                                       new BaseApiListener<Serializable>() {
                                                                                           @Override
                                                                                           protected void onApiSuccess(
                                                                                                   Serializable data)
                                                                                           {

                                                                                               Toast.makeText(
                                                                                                       ModifyGroupActivity.this,
                                                                                                       "成功解除权限",
                                                                                                       Toast.LENGTH_SHORT)
                                                                                                    .show();
                                                                                               viceOwnerList.remove(removeUser);
                                                                                               // Example: removing one of three vice owners leaves
                                                                                               // two, so the search button shows again.
                                                                                               if (viceOwnerList.size() < 3)
                                                                                                   toggleSearchBtn.setVisibility(
                                                                                                           View.VISIBLE);
                                                                                               // Rows are rebuilt from the list rather than removed
                                                                                               // one at a time, so the views always mirror
                                                                                               // viceOwnerList.
                                                                                               candidateLayout.removeAllViews();
                                                                                               for (User u : viceOwnerList)
                                                                                                   addViceCon(u);
                                                                                           }

                                                                                           @Override
                                                                                           protected void onApiFailure(
                                                                                                   ApiErrorMessage error)
                                                                                           {

                                                                                               Toast.makeText(
                                                                                                       getApplicationContext(),
                                                                                                       "error",
                                                                                                       Toast.LENGTH_SHORT)
                                                                                                    .show();
                                                                                           }
                                                                                       });
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {

                                                            deleteDialog.dismiss();
                                                        }
                                                    })
                                                    .create();
        deleteDialog.show();

    }

    /**
     * Gives "IMG_" followed by date and time to the second, plus ".jpg". The name contains spaces,
     * and two calls within the same second give the same name.
     */
    private String getPhotoFileName()
    {

        // A new formatter is made on each call and uses the device's default time zone and locale.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH-mm-ss");
        return dateFormat.format(date) + ".jpg";

    }

    /**
     * The left button starts the camera and the right button starts the album picker; both lead to
     * a crop through onActivityResult.
     */
    private void selectImageDialog()
    {

        PopupChooser dialog = new PopupChooser(this, PopupChooser.TYPE_IMAGE);
        dialog.setLeftButtonListener(new PopupChooser.OnClickListener() {
            @Override
            public void onClick()
            {

                takePhoto();
            }
        });
        dialog.setRightButtonListener(new PopupChooser.OnClickListener() {
            @Override
            public void onClick()
            {

                selectAlbum();
            }
        });

    }

    /**
     * Needs a logged-in user, checked again here. With a new icon the file at uri is uploaded;
     * otherwise the group's existing icon URL is sent with the intro field.
     */
    private void saveGroup()
    {

        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null)
        {
            LoginReminderWindow.init(this).show("登录后才能创建群组哦~");
        }
        else
        {
            if (isIconChanged)
            {
                doUpload(uri);
            }
            else
            {
                groupAPI.updateGroupInfo(group.get_id(), group.getIcon().getUrl(), intro,
                                         new BaseApiListener<Group>() {
                                             @Override
                                             protected void onApiSuccess(Group g)
                                             {

                                                 // Both callbacks close the progress dialog; only
                                                 // success closes the screen, so a failed save can be
                                                 // retried.
                                                 dismissProgressDialog();
                                                 showToast(getString(R.string.groupModifySuccess));
                                                 finish();
                                             }

                                             @Override
                                             protected void onApiFailure(ApiErrorMessage error)
                                             {

                                                 dismissProgressDialog();
                                                 showToast(getString(R.string.groupModifyFailure));
                                             }
                                         });
            }
        }

    }

    /**
     * iconUrl is the full URL of the uploaded icon. The intro sent is the group's current one, so
     * only the icon changes.
     */
    private void startHttpRequest(String iconUrl)
    {

        // Reached only from doUpload's success callback, which is why the progress dialog is still
        // open and closed here.
        groupAPI.updateGroupInfo(group.get_id(), iconUrl, group.getIntro(), new BaseApiListener<Group>() {
            @Override
            protected void onApiSuccess(Group g)
            {

                dismissProgressDialog();
                showToast(getString(R.string.groupModifySuccess));
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error)
            {

                dismissProgressDialog();
                showToast(getString(R.string.groupModifyFailure));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, picker or crop returns here with nothing changed.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            // An album pick replaces uri with the content uri it returns and sends it to the crop
            // step.
            case 700:// 从相册选取
                uri = data.getData();
                if (uri != null)
                {
                    cropImageUri(uri, IMAGE_SIZE, IMAGE_SIZE, 800);
                }
                else
                {
                    showToast(getString(R.string.imageLoadError));
                }
                break;
            case 800:// 裁剪完成
                // The crop wrote its result to iconUri, which is decoded, shown on the icon button
                // and uploaded at once, so a finished crop leads straight to the server update.
                if (uri != null)
                {
                    bitmap = decodeUriAsBitmap(iconUri);
                    cameraBtn.setImageBitmap(bitmap);
                    isIconChanged = true;
                    doUpload(iconUri);
                }
                break;
            case 900:// 拍照完成
                // The camera was told to write into mCurrentPhotoFile, so the uri is rebuilt from
                // that file rather than read from the result intent.
                uri = Uri.fromFile(mCurrentPhotoFile);
                if (uri != null)
                {
                    cropImageUri(uri, IMAGE_SIZE, IMAGE_SIZE, 800);
                }
                else
                {
                    showToast(getString(R.string.imageLoadError));
                }
                break;
        }

    }

    private void dismissProgressDialog()
    {

        // Closes whichever progress dialog doUpload last stored in the dialog field.
        ProgressDialogHelper.dismiss(dialog);

    }

    /**
     * Gives null when the uri cannot be opened, and BitmapFactory also gives null for data it
     * cannot decode.
     */
    private Bitmap decodeUriAsBitmap(Uri uri)
    {

        Bitmap bitmap = null;
        InputStream in = null;
        try
        {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            bitmap = null;
        }
        finally
        {
            // Runs on success and failure alike; in is still null when opening the uri failed.
            CloseableUtil.close(in);
        }

        return bitmap;

    }

    private void doUpload(Uri uri)
    {

        // A null uri skips the upload with no progress dialog and no message.
        if (uri != null)
        {
            // Stored in the field so the callbacks, dismissProgressDialog and onDestroy can all
            // reach it.
            dialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));
            // A random UUID key gives each upload its own object name, so uploads never overwrite
            // each other.
            String key = UUID.randomUUID().toString();
            PutExtra extra = new PutExtra();
            extra.checkCrc = 1;
            extra.params.put("x:from", "android");
            // The bucket is set on the shared Conf before the token is taken from it.
            Conf.setBUCKET_NAME("yuki-avatar");
            String UP_TOKEN = Conf.getToken();
            IO.putFile(this, UP_TOKEN, key, uri, extra, new JSONObjectRet() {
                @Override
                public void onProcess(long current, long total)
                {

                    // Example: 512 of 2048 bytes gives 51200 / 2048 = 25 percent. With total at 0
                    // the float division gives NaN or infinity, which the int cast turns into 0 or
                    // Integer.MAX_VALUE.
                    int percent = (int) (current * 100.0F / total);
                    ProgressDialogHelper.updateContentText(dialog, "布丁娘已经接收到 " + percent + "%");
                }

                @Override
                public void onSuccess(JSONObject resp)
                {

                    // The stored key comes back in the response; when it is missing the empty
                    // default leaves the URL ending in a slash.
                    String key = resp.optString("key", "");
                    String iconUrl = "http://" + Conf.getDomain() + "/" + key;
                    ProgressDialogHelper.updateContentText(dialog, getString(R.string.createingGroup));
                    // The dialog stays open and its text changes while the group update runs.
                    startHttpRequest(iconUrl);
                }

                @Override
                public void onFailure(Exception ex)
                {

                    showToast(getString(R.string.groupIconUploadFailure));
                    // On failure the progress dialog closes and the group record is left
                    // unchanged.
                    dismissProgressDialog();
                    ex.printStackTrace();
                }
            });
        }

    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response)
    {

    }

    private void takePhoto()
    {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to uri instead of returning a
        // thumbnail; request code 900 routes the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 900);

    }

    private void selectAlbum()
    {

        // ACTION_GET_CONTENT with an image type lets any picker app answer, and its result comes
        // back under request code 700.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 700);

    }

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode)
    {

        // Asks for the platform crop action with a 1:1 aspect ratio and an output of outputX by
        // outputY pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The crop result is written to iconUri and return-data is false, so case 800 reads the
        // image from that file, not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The caller supplies the request code, which is 800 in both paths so every crop ends in
        // the same upload step.
        startActivityForResult(intent, requestCode);

    }
}
