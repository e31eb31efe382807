/*
 * Hosts a single picture page. A PictureFragment, created from the pictureId extra, shows the
 * picture and its replies, while this activity owns the navigation bar, the reply box with its
 * emotion panel, the share window and the board picker. A reply goes from the input through
 * sendReply to the picture API and, on success, back into the fragment through insertReply.
 * Tapping a reply in the fragment arrives through onReplyClick and makes that reply the target.
 * Saving runs through downloadImage, which either streams a GIF or re-encodes a bitmap as JPEG.
 * Board adds go through BoardChooseActivity under request code 1400, and finish returns the
 * picture and any deleted id to the caller.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.api.PictrueAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.picture.PictureImageVisibleChangeEvent;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.view.BannerButton;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

public class PictureActivity extends BaseActivity implements View.OnClickListener, PictureFragment.OnReplyClickListener, EmotionFragment.OnEmotionClickListener {

    /**
     * Size handed to displayAvatar when the reply box shows the current user's avatar.
     */
    private static final int AVATAR_SIZE = 100;

    private ImageView naviBackButton;
    private ImageView moreButton;

    private EditText replyInputView;
    private Button submitButton;

    private PictureFragment pictureFragment;

    private CircleImageView avatarView;

    private PictrueAPI pictureAPI;

    private User currentUser;

    private View replyBoxView;
    private InputMethodManager imm;

    /**
     * The reply being answered. Null means the reply goes to the picture's poster. sendReply sends
     * its id, and resetReplyBox clears it.
     */
    private PictureReply relatedReply;

    /**
     * Taken from the intent and forwarded with every reply. onCreate turns a missing extra into an
     * empty string, so the API never receives null here.
     */
    private String source;

    private BannerButton addToBoardButton;

    private BoardAPI boardAPI;

    private String pictureId;

    private BannerButton replyButton;

    private ImageView emotionButton;

    private FrameLayout emotionFragment;
    private View replyBoxBorder;

    /**
     * Built on the first showShareWindow call and reused afterwards, so its buttons, including the
     * delete-or-report choice, reflect the picture and user at that first opening.
     */
    private SharePopWindow shareWindow;

    /**
     * Stays null unless a delete succeeds, so finish normally reports no removal.
     */
    private String removedPictureId;

    /**
     * Returns without doing anything until the fragment has loaded a picture. Once built, later
     * calls only show the same window again.
     */
    public void showShareWindow() {
        final Picture picture = pictureFragment.getPicture();

        if (picture == null) {
            return;
        }

        if (shareWindow == null) {
            shareWindow = new SharePopWindow(this, picture);

            shareWindow.enableWaveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                    // Without share content the message is a fixed label followed by the URL.
                    // Otherwise the content and URL are joined with no separator.
                    if (picture.createShare().getContent() == null) {
                        intent.putExtra("message", "图片" + picture.createShare().getUrl());
                    } else {
                        intent.putExtra("message", picture.createShare().getContent() + picture.createShare().getUrl());
                    }
                    startActivity(intent);
                }
            });

            shareWindow.enableQZoneBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            shareWindow.enableQQBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            shareWindow.enableWeiboBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            shareWindow.enableDownloadBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadImage();
                }
            });

            shareWindow.enableCopyBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            shareWindow.enableWechatBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            shareWindow.enableMomentBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            User user = DataReader.getInstance().getCurrentUser();
            // Delete is offered to procurators, admins and the owner, whose id is compared
            // ignoring case. Every other case, including a logged-out user, gets the report button
            // instead.
            if (user != null && (user.isProcurator() || user.isAdmin() || user.get_id().equalsIgnoreCase(picture.getUserId()))) {
                shareWindow.enableDeleteBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the confirm button is pressed. The cancel
                        // action is null, so cancelling simply closes the alert.
                        ProgressDialogHelper.showConfirmAlertWithoutTitle(PictureActivity.this, "确定要删除？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePicture();
                            }
                        }, null);

                    }
                });
            } else {
                shareWindow.enableReportBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
                        // The report screen is keyed by the picture id from the intent, not by the
                        // loaded picture object.
                        intent.putExtra("targetId", pictureId);
                        intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_PICTURE);
                        startActivity(intent);
                    }
                });
            }

            shareWindow.enableCancelBtn(null);
        }

        shareWindow.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);

        currentUser = DataReader.getInstance().getCurrentUser();

        // The id from the intent drives the fragment, replies, deletion, reports and board adds,
        // so every server call targets this one picture.
        pictureId = getIntent().getStringExtra("pictureId");

        source = getIntent().getStringExtra("source");
        boardAPI = RetrofitAdapter.getInstance().create(BoardAPI.class);

        if (source == null) {
            source = "";
        }

        // Read before the layout exists and used only at the end of onCreate, once the reply
        // button has been found.
        showReplyBox = getIntent().getBooleanExtra("showReplyBox", false);

        setContentView(R.layout.activity_picture);

        initView();

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found. This avoids stacking two picture fragments.
        pictureFragment = (PictureFragment) fm.findFragmentById(R.id.pictureFragment);
        if (pictureFragment == null) {
            pictureFragment = PictureFragment.newInstance(pictureId);
            fm.beginTransaction()
                    .add(R.id.pictureFragment, pictureFragment)
                    .commit();
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initReplyBox();

        // Clicks the reply button programmatically after 300 ms. This runs the same path as a user
        // tap: show the box, focus the input, close emotions and toggle the keyboard.
        if (showReplyBox) {
            replyButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replyButton.performClick();
                }
            }, 300);
        }
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.White;
    }

    /**
     * Looks views up by id, so it must run after setContentView. onCreate calls it right after
     * that.
     */
    private void initView() {
        naviBackButton = (ImageView) findViewById(R.id.naviBackBtn);
        naviBackButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.naviMoreButton);
        moreButton.setOnClickListener(this);

        addToBoardButton = (BannerButton) findViewById(R.id.addToBoardButton);
        addToBoardButton.setOnClickListener(this);

        replyButton = (BannerButton) findViewById(R.id.replyButton);
        replyButton.setOnClickListener(this);

        replyBoxBorder = findViewById(R.id.replyBoxBorder);

        emotionButton = (ImageView) findViewById(R.id.emotionButton);
        emotionButton.setOnClickListener(this);
        emotionFragment = (FrameLayout) findViewById(R.id.emotionFragment);

        // initializing emotion fragment
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a restored emotion pager when one exists. A new one gets this activity as its
        // listener, so chosen emotions arrive in onClick(String).
        EmotionPagerFragment fragment = (EmotionPagerFragment) fm.findFragmentById(R.id.emotionFragment);
        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fm.beginTransaction()
                    .replace(R.id.emotionFragment, fragment)
                    .commit();
        }

    }

    private void initReplyBox() {
        replyBoxView = findViewById(R.id.replyBox);

        avatarView = (CircleImageView) findViewById(R.id.userImage);
        // The avatar is drawn only for a logged-in user, from the user captured in onCreate.
        if (DataReader.getInstance().getCurrentUser() != null) {
            ImageDisplayHelper.displayAvatar(currentUser, avatarView, AVATAR_SIZE);
        }

        replyInputView = (EditText) findViewById(R.id.replyEditText);

        submitButton = (Button) findViewById(R.id.replySendBtn);
        submitButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the identity of the clicked view, comparing it against the fields set in
     * initView and initReplyBox.
     */
    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            // The keyboard is hidden before the login check, so it closes whether the reply is
            // sent or the login reminder appears.
            imm.hideSoftInputFromWindow(replyInputView.getWindowToken(), 0);

            if (DataReader.getInstance().getCurrentUser() != null) {
                sendReply();
            } else {
                LoginReminderWindow.init(this).show("登录后才能回复哦~~");
            }
        } else if (view == moreButton) {
            showShareWindow();
        } else if (view == naviBackButton) {
            finish();
            // Hides the keyboard using a fresh lookup of the input service; the activity has
            // already been asked to finish.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyInputView.getWindowToken(), 0);
        } else if (view == addToBoardButton) {
            showBoardPicker();
        } else if (view == replyButton) {
            showReplyBox();
            replyInputView.requestFocus();
            hideEmotionView();
            // Forces the keyboard open for the freshly focused input. The emotion panel was closed
            // just before, so the two do not overlap.
            imm.toggleSoftInputFromWindow(replyInputView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else if (view == emotionButton) {
            showEmotionView();
            // Hides the keyboard immediately. The panel itself becomes visible only after the 200
            // ms delay in showEmotionView.
            imm.hideSoftInputFromWindow(replyInputView.getWindowToken(), 0);
        }
    }

    private void showEmotionView() {
        emotionButton.setSelected(true);

        // 延时一段时间让键盘先收回
        replyBoxView.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionFragment.setVisibility(View.VISIBLE);
            }
        }, 200);

    }

    /**
     * Takes effect at once, with no delay. Called on reply taps, on back presses and whenever the
     * keyboard is reported shown.
     */
    private void hideEmotionView() {
        emotionButton.setSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    /**
     * Set once from the showReplyBox intent extra in onCreate.
     */
    private boolean showReplyBox = false;

    private void showReplyBox() {
        replyBoxView.setVisibility(View.VISIBLE);
        replyBoxBorder.setVisibility(View.VISIBLE);
    }


    /**
     * Holds the bitmap reloaded from the image URL when the displayed one cannot be saved
     * directly. onDestroy recycles it and onResume checks it.
     */
    private Bitmap downloadedBitmap;

    /**
     * Also hides the border. onBackPressed calls it only after resetReplyBox has cleared the
     * draft.
     */
    private void hideReplyBox() {
        replyBoxView.setVisibility(View.GONE);
        replyBoxBorder.setVisibility(View.GONE);
    }

    /**
     * Picks a save path. It returns silently without a picture, and shows an error toast when the
     * image or its URL is missing. GIFs are copied byte for byte, other images need the displayed
     * bitmap to have loaded first.
     */
    private void downloadImage() {
        if (pictureFragment == null) {
            return;
        }
        if (pictureFragment.getPicture() == null) {
            return;
        }
        Picture picture = pictureFragment.getPicture();
        Bitmap bitmap = pictureFragment.getDisplayedImage();
        Image image = picture.getImage();

        if (image == null || image.getUrl() == null) {
            showToast("保存图片出问题啦");
            return;
        }

        // The GIF check comes before the bitmap check, so a GIF can be saved even while nothing is
        // displayed yet.
        if (image.isGif()) {
            saveGif(image);
        } else if (bitmap == null) {
            showToast("图片还没加载完呢~");
            return;
        } else {
            showToast(getString(R.string.savingPictures));
            // When the fragment reports isImageTampered, the displayed bitmap is not saved. The
            // image is loaded again from its URL and that bitmap is written instead.
            if (pictureFragment.isImageTampered()) {
                ImageLoader.getInstance().loadImage(picture.getImage().getUrl(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        downloadedBitmap = loadedImage;
                        saveToDisk(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showToast("下载图片失败啦，稍后再试~~");
                    }

                });
            } else {
                saveToDisk(bitmap);
            }
        }

    }

    /**
     * Streams the GIF's raw bytes into a new .gif file on a background thread, keeping the
     * animation a Bitmap would lose. A path result means success and null means an IOException;
     * onPostExecute turns either into a toast on the main thread.
     */
    private void saveGif(final Image image) {
        new AsyncTask<Image, Void, String>() {
            @Override
            protected void onPreExecute() {
                showToast(getString(R.string.savingPictures));
            }

            @Override
            protected String doInBackground(Image... params) {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    String url = image.getUrl();
                    File file = getImageFile("gif");
                    fos = new FileOutputStream(file);
                    URLConnection connection = new URL(url).openConnection();
                    inputStream = connection.getInputStream();
                    IOUtils.copy(inputStream, fos);

                    //通知图库更新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so both streams are released whether or not the copy
                    // succeeded.
                    CloseableUtil.close(fos, inputStream);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                if (path != null) {
                    showToast(getString(R.string.imageSaveTo) + path);
                } else {
                    showToast(getString(R.string.imageSaveFailure));
                }
            }
        }.execute(image);

    }

    /**
     * Shorthand that always shows the saved-path toast.
     */
    private void saveToDisk(Bitmap bitmap) {
        saveToDisk(bitmap, true);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 on the calling thread. getImageFile has already
     * created the file, so a failed compress can leave an empty file behind. Any exception
     * produces the failure toast.
     */
    private void saveToDisk(Bitmap bitmap, boolean showToast) {
        FileOutputStream out = null;
        try {
            String extension = "jpg";
            File file = getImageFile(extension);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            if (showToast) {
                showToast(getString(R.string.imageSaveTo) + file.getAbsolutePath());
            }

            //通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.imageSaveFailure));
        } finally {
            // Flushes and closes in finally so the stream is released even when compress throws.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the save directory under the storage root when it is missing. Each call makes a new
     * file with a random UUID name, e.g. extension "jpg" gives a new file named from a fresh UUID
     * with ".jpg" appended, so a save never overwrites an earlier one. createNewFile makes the
     * empty file immediately.
     */
    private static File getImageFile(String extension) throws IOException {
        String filePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath += "/" + UUID.randomUUID() + "." + extension;

        File file = new File(filePath);
        file.createNewFile();
        return file;
    }

    /**
     * Only an empty string is rejected; whitespace-only text passes because just the length is
     * checked. The related id is null when no reply was chosen, meaning the reply goes to the
     * poster.
     */
    private void sendReply() {
        String content = replyInputView.getText().toString();

        if (content.length() == 0) {
            showToast("必须得输入内容才能回复的哟~~");
            return;
        }

        // Disabled so the same reply can't be posted twice while the request is pending. It is
        // enabled again by resetReplyBox or when the post fails.
        submitButton.setEnabled(false);
        pictureAPI.postTopicReply(pictureId, content, source, relatedReply == null ? null : relatedReply.get_id(), new BaseApiListener<PictureReply>() {
            @Override
            protected void onApiSuccess(PictureReply pictureReply) {

                if (pictureReply != null) {

                    // The chosen reply is attached locally before insertion so the fragment can
                    // show what was answered. This must happen before resetReplyBox, which sets
                    // relatedReply to null.
                    pictureReply.setRelatedReply(relatedReply);
                    showToast("回复成功~");
                    pictureFragment.insertReply(pictureReply);
                    resetReplyBox();

                } else {
                    // A success callback with no body is treated as a failure, and the button is
                    // re-enabled for another try.
                    submitButton.setEnabled(true);
                    showToast("回复失败了，稍后再试试吧~~");
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                submitButton.setEnabled(true);
                showToast("回复失败了，稍后再试试吧~~");
            }
        });
    }

    /**
     * Only hides the keyboard; focus and text stay as they are.
     */
    public void replyBoxClearFocus() {
        imm.hideSoftInputFromWindow(replyInputView.getWindowToken(), 0);
    }

    /**
     * Returns the box to its default state: no text, the poster as target hint, an enabled submit
     * button and no related reply.
     */
    private void resetReplyBox() {
        replyInputView.clearFocus();
        replyInputView.setText("");
        replyInputView.setHint("回复楼主:");
        submitButton.setEnabled(true);
        relatedReply = null;
    }

    /**
     * Makes the tapped reply the target, shows its author's nickname in the hint, focuses the
     * input, forces the keyboard open and shows the box. A null reply is ignored.
     */
    @Override
    public void onReplyClick(PictureReply reply) {

        if (reply != null) {

            relatedReply = reply;
            replyInputView.setHint("回复" + reply.getUser().getNickname());

            replyInputView.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(replyInputView, InputMethodManager.SHOW_FORCED);

            replyBoxView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * On success the activity closes with the picture id recorded as removed. On failure the page
     * stays open with a toast.
     */
    private void deletePicture() {
        pictureAPI.delete(pictureId, new BaseApiListener<Picture>() {
            @Override
            protected void onApiSuccess(Picture deletedPicture) {
                showToast("图片删除啦");
                setResult(2000, new Intent().putExtra("pic", pictureId));
                // Set once the server confirms. finish() passes it back to the caller in the
                // result intent.
                removedPictureId = pictureId;
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                showToast("图片删除失败");
            }
        });

    }

    /**
     * Back closes one layer at a time: the emotion panel first, then the reply box (clearing its
     * draft), and only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (emotionFragment.getVisibility() == View.VISIBLE) {
            hideEmotionView();
        } else if (replyBoxView.getVisibility() == View.VISIBLE) {
            resetReplyBox();
            hideReplyBox();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every way out of the activity ends here, returning RESULT_OK with the current picture, which
     * can be null if it never loaded, and the removed id, null unless a delete succeeded.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("picture", pictureFragment.getPicture());
        intent.putExtra("removedPictureId", removedPictureId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Recycles only the bitmap reloaded for saving, not the one the fragment displays. It then
     * stops the shared ImageLoader instance.
     */
    @Override
    protected void onDestroy() {
        if (downloadedBitmap != null && !downloadedBitmap.isRecycled()) {

            Log.i("picdebug", "recyle 3");
            downloadedBitmap.recycle();
            Log.i("picdebug", "recyle 3");

        }


        ImageLoader.getInstance().stop();

        super.onDestroy();
    }

    /**
     * On success the fragment's board count is bumped locally without reloading. On failure the
     * server's description is shown when one came back, otherwise the default failure string.
     */
    public void addItemToBoard(Board board, String comment) {
        boardAPI.addItem(board.get_id(), pictureId, BoardItem.ITEM_TYPE_PICTURE, comment, new BaseApiListener<Serializable>() {
            @Override
            protected void onApiSuccess(Serializable result) {
                showToast(getString(R.string.addBoardSuccess));
                pictureFragment.incrBoardCount();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showToast(errorMessage == null ? getString(R.string.addBoardFail) : errorMessage.getDescription());
            }
        });
    }

    /**
     * Requires a login. The chooser receives the current picture and reports back under request
     * code 1400.
     */
    private void showBoardPicker() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show("登录后才能收图哦~");
        } else {
            Intent intent = new Intent(this, BoardChooseActivity.class);
            intent.putExtra("picture", pictureFragment.getPicture());
            startActivityForResult(intent, 1400);
        }
    }

    /**
     * Runs downloadImage again when the kept reloaded bitmap has been recycled by the time the
     * activity resumes.
     */
    @Override
    public void onResume() {
        if (downloadedBitmap != null && downloadedBitmap.isRecycled()) {
            downloadImage();
        }

        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1400 adds an item; a cancelled chooser does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 1400) {
            Board board = (Board) data.getSerializableExtra("board");
            String comment = data.getStringExtra("comment");
            addItemToBoard(board, comment);
        }
    }


    /**
     * Appends the emotion text at the end of the input, not at the cursor.
     */
    @Override
    public void onClick(String emotion) {
        replyInputView.append(emotion);
    }

    /**
     * Registers in onStart and unregisters in onStop, so picture events are only received while
     * the activity is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps the back and menu icons to their shadow variants while the fragment reports its image
     * visible, and back to the plain ones otherwise.
     */
    public void onEvent(PictureImageVisibleChangeEvent event) {
        if (event.isVisible()) {
            naviBackButton.setImageResource(R.drawable.navi_btn_back_shadow);
            moreButton.setImageResource(R.drawable.navi_btn_menu_shadow);
        } else {
            naviBackButton.setImageResource(R.drawable.navi_btn_back);
            moreButton.setImageResource(R.drawable.navi_menu_btn);
        }
    }

    /**
     * Returning true opts this activity into the keyboard callbacks, which is what lets
     * onKeyboardShow close the emotion panel.
     */
    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardShow() {
        hideEmotionView();
    }
}
