package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.misc.DanmukuTipHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.YukiLogger;
import in.renvalio.Yuki.view.SimpleDanmukuView;
import in.renvalio.Yuki.view.TextButtonView;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class VideoVitamioPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {

    private int qualityType = 4;
    private boolean videoInited;
    private SeekBar mSeekbar;
    private VideoView mVideoView;
    private VideoAPI videoAPI;
    private VideoPlayInfo videoPlayInfo;
    private int retryTime;
    private boolean isRetrying;
    private boolean destroyed;
    private SimpleDanmukuView simpleDanmukuView;
    private boolean isDanmukuShow;
    private ImageView toggleDanmukuBtn;
    private DanmukuAPI danmukuAPI;
    private String episodeId;
    private ImageView writeDanmukuBtn;
    private boolean danmukuLoaded;
    private View danmukuEditView;
    private EditText danmukuEdit;
    private ImageView emotionBtn;
    private FrameLayout emotionFragment;
    private ImageView sendDanmukuBtn;
    private boolean isDanmukuTipRead;
    private View danmukuTipLayout;
    private TextButtonView danmukuTipAgreeButton;
    private ImageView danmukuTip;
    private View danmukuLoginPopup;
    private ImageView danmukuLoginSureBtn;

    private void showDanmukuInputView() {
        hideOverlay(true);

        // Without a logged-in user, the login popup is shown instead of the input. Its confirm
        // button hides it and resumes play.
        if (DataReader.getInstance().getCurrentUser() == null) {
            danmukuLoginPopup.setVisibility(View.VISIBLE);
        } else {
            danmukuEditView.setVisibility(View.VISIBLE);
            danmukuEdit.setFocusable(true);
            danmukuEdit.requestFocus();
            // The 200 ms delay lets the input view become visible and take focus before the
            // keyboard is toggled.
            danmukuEditView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) (VideoVitamioPlayerActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
        }
    }

    private void screenShot() {
        // No frame exists until the video is initialised and playback has moved past 0.
        if (!videoInited || mSeekbar == null || mSeekbar.getProgress() <= 0) {
            Toast.makeText(getApplicationContext(), "当前没有图像哦", Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback is paused while the frame is captured and saved. The play() at the end resumes
        // it on every path, including failures.
        pause();
        Bitmap bitmap = mVideoView.getCurrentFrame();
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                // A Canvas can only draw into a mutable bitmap. If the frame is immutable, the
                // constructor throws and the catch shows the failure toast.
                Canvas canvas = new Canvas(bitmap);
                Bitmap mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.player_screenshot_watermark)).getBitmap();
                // The watermark is scaled to 14% of the frame width, keeping its aspect ratio. A
                // 1280-wide frame gives bw = 179; a 200x100 watermark then gets bh = 100 * 179 /
                // 200 = 89. It is drawn 20 px in from the right and bottom edges.
                int bw = (int) (bitmap.getWidth() * 0.14);
                int bh = mBitmap.getHeight() * bw / mBitmap.getWidth();

                Matrix matrix = new Matrix();
                matrix.postScale(bw, bh);
                Bitmap bitmapTmp = Bitmap.createScaledBitmap(mBitmap, bw, bh, true);
                canvas.drawBitmap(bitmapTmp, bitmap.getWidth() - 20 - bw, bitmap.getHeight() - 20 - bh, null);
                canvas.save();

                String path = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A random UUID name keeps each screenshot from overwriting an earlier one.
                final String imagePath = path + "/" + UUID.randomUUID() + ".jpg";
                file = new File(imagePath);
                file.createNewFile();
                fos = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                Toast.makeText(this, getString(R.string.imageSaveTo) + imagePath, Toast.LENGTH_SHORT).show();

                // Refresh album.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
            } finally {
                // The stream is flushed and closed even when compress or the toast throws.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.imageSaveFailure), Toast.LENGTH_SHORT).show();
        }
        play();
    }

    private TextView getPlayTipTextView() {
        TextView textView = new TextView(getApplicationContext());
        textView.setTextColor(getResources().getColor(R.color.Gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.SmallFontSize));
        return textView;
    }

    private void retryVideoParse() {
        // At most one retry. A second parse failure logs, toasts and closes the player.
        if (retryTime < 1) {
            // Drops any pending what=0 message before the new request.
            handler.removeMessages(0);
            retryTime++;
            uploadEventTrackPlayLog();
            videoAPI.loadVideoPlayInfo(videoPlayInfo.getVideoId(), 0, qualityType, String.valueOf(1003),
                    new BaseApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(VideoPlayInfo result) {
                            videoPlayInfo = result;
                            // Set before initVideo runs on the replacement play info.
                            isRetrying = true;
                            initVideo();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMsg) {
                            finish();
                        }
                    });
        } else {
            YukiLogger.log("Play", "发生播放错误.");
            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    private void initDanmaku() {
        // Reset so turning danmaku on can trigger the first load.
        danmukuLoaded = false;
        simpleDanmukuView = (SimpleDanmukuView) findViewById(R.id.danmakuView);
        handler.sendMessage(handler.obtainMessage(12, VideoVitamioPlayerActivity.this));
        isDanmukuTipRead = DanmukuTipHelper.isDanmukuTipRead();
        simpleDanmukuView.start();
        toggleDanmukuBtn = (ImageView) findViewById(R.id.toggleDanmakuBtn);
        writeDanmukuBtn = (ImageView) findViewById(R.id.writeDanmakuBtn);
        danmukuTip = (ImageView) findViewById(R.id.danmukuTip);
        danmukuEditView = findViewById(R.id.danmakuEditView);
        danmukuEditView.setVisibility(View.GONE);
        danmukuEdit = (EditText) danmukuEditView.findViewById(R.id.danmaku_input);
        emotionBtn = (ImageView) danmukuEditView.findViewById(R.id.emotionButton);
        sendDanmukuBtn = (ImageView) danmukuEditView.findViewById(R.id.danmaku_send_btn);
        emotionFragment = (FrameLayout) findViewById(R.id.emotionFragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        // A fragment the manager restored into the container is reused, so the emotion pager is
        // never added twice.
        if (fragment == null) {
            // Activity.isDestroyed() is only called on platform 18 and above. Older platforms use
            // this class's own destroyed flag instead.
            if (Build.VERSION.SDK_INT >= 18) {
                if (!isDestroyed()) {
                    fragment = EmotionPagerFragment.newInstance(this);
                    // commitAllowingStateLoss does not throw if state was already saved, but the
                    // transaction may then be lost on restore.
                    fm.beginTransaction().replace(R.id.emotionFragment, fragment).commitAllowingStateLoss();
                }

            } else {
                if (!destroyed) {
                    fragment = EmotionPagerFragment.newInstance(this);
                    fm.beginTransaction().replace(R.id.emotionFragment, fragment).commitAllowingStateLoss();
                }
            }
        }

        // Keep the input method from going fullscreen.
        danmukuEdit.setImeOptions(0x10000000);

        danmukuLoginPopup = findViewById(R.id.danmaku_login_popup_overlay);
        danmukuLoginSureBtn = (ImageView) findViewById(R.id.danmaku_login_sure);
        danmukuLoginSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                danmukuLoginPopup.setVisibility(View.GONE);
                play();
            }
        });

        simpleDanmukuView.setDanmukuBehindUIWidgets();
        emotionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches between the emotion panel and the normal soft keyboard.
                if (emotionFragment.getVisibility() == View.GONE) {
                    showEmotionView();
                } else {
                    emotionBtn.setSelected(false);
                    emotionFragment.setVisibility(View.GONE);
                    // 表情键盘隐藏，需要显示普通键盘
                    InputMethodManager inputManager = (InputMethodManager) VideoVitamioPlayerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(danmukuEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        sendDanmukuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("player", "danmu.post_post_click");
                // TextUtils.isEmpty only rejects zero length, so whitespace-only text is still
                // sent.
                if (!TextUtils.isEmpty(danmukuEdit.getText().toString())) {
                    // Progress divided by 1000 with integer truncation, e.g. 83500 becomes 83.
                    danmukuAPI.sendDanmukuForEp(episodeId, danmukuEdit.getText().toString(), mSeekbar.getProgress() / 1000,
                            new BaseApiListener<Danmuku>() {

                                @Override
                                protected void onApiSuccess(Danmuku result) {
                                    TrackUtil.trackEvent("player", "danmu.post_post_success");

                                    User user = DataReader.getInstance().getCurrentUser();
                                    if (user != null) {
                                        Danmuku danmuku = new Danmuku();
                                        danmuku.setContent(danmukuEdit.getText().toString());
                                        // The local copy is placed two units after the view's
                                        // current time, so it is still ahead of playback when
                                        // added. It reads the edit text now, which works because
                                        // only these callbacks clear it.
                                        danmuku.setTimePoint(simpleDanmukuView.getTime() + 2);
                                        danmuku.setUser(user);

                                        simpleDanmukuView.addDanmuku(danmuku);
                                    }

                                    danmukuEdit.setText("");
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMsg) {
                                    TrackUtil.trackEvent("player", "danmu.post_post_fail");

                                    Toast.makeText(getApplicationContext(), "发送弹幕失败了", Toast.LENGTH_SHORT).show();

                                    play();
                                    danmukuEditView.setVisibility(View.GONE);
                                    emotionFragment.setVisibility(View.GONE);
                                    emotionBtn.setSelected(false);
                                    danmukuEdit.setText("");
                                }
                            });

                    // This toast and the delayed close below run as soon as the request is queued,
                    // before any reply. On failure the callback closes the input and resumes play
                    // again.
                    Toast.makeText(getApplicationContext(), "弹幕已发送!", Toast.LENGTH_SHORT).show();

                    danmukuEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // toggleSoftInput flips the keyboard state, so this hides the keyboard
                            // opened in showDanmukuInputView.
                            InputMethodManager imm = (InputMethodManager) (VideoVitamioPlayerActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            play();
                            danmukuEditView.setVisibility(View.GONE);
                            emotionFragment.setVisibility(View.GONE);
                            emotionBtn.setSelected(false);
                        }
                    }, 200);
                } else {
                    TrackUtil.trackEvent("player", "danmu.post_post_fail_empty");
                    Toast.makeText(getApplicationContext(), "不能发送空弹幕", Toast.LENGTH_SHORT).show();
                }
            }
        });

        writeDanmukuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pause();
                TrackUtil.trackEvent("player", "danmu.post_start");
                // The tip is shown only until the user agrees once. That choice is persisted
                // through DanmukuTipHelper and mirrored in isDanmukuTipRead.
                if (!isDanmukuTipRead) {
                    // Catches Throwable, errors included, so a failed image load still shows the
                    // tip layout.
                    try {
                        danmukuTip.setImageResource(R.drawable.danmuku_tip);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    danmukuTipAgreeButton = (TextButtonView) VideoVitamioPlayerActivity.this
                            .findViewById(R.id.danmukuTipAgreeButton);
                    danmukuTipLayout = VideoVitamioPlayerActivity.this.findViewById(R.id.danmukuTipLayout);
                    danmukuTipLayout.setVisibility(View.VISIBLE);
                    danmukuTipAgreeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isDanmukuTipRead = true;
                            DanmukuTipHelper.setIsDanmukuTipRead(true);
                            danmukuTipLayout.setVisibility(View.GONE);

                            showDanmukuInputView();
                        }

                    });
                } else {
                    showDanmukuInputView();
                }
            }
        });

        toggleDanmukuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDanmukuShow) {
                    TrackUtil.trackEvent("player", "danmu.hide");
                    setDanmakuShowConfig(false);
                    Toast.makeText(getApplicationContext(), "弹幕已经关闭", Toast.LENGTH_SHORT).show();
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_on));
                } else {
                    TrackUtil.trackEvent("player", "danmu.show");
                    setDanmakuShowConfig(true);
                    Toast.makeText(getApplicationContext(), "弹幕已经打开", Toast.LENGTH_SHORT).show();
                    toggleDanmukuBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_footer_btn_off));
                }
            }
        });

        // The show/hide choice is persisted under "Danmuku.video.show". A missing entry or null
        // data means hidden.
        CachedData data = CachedData.readFromDatabase("Danmuku.video.show");
        if (data != null && data.getData() != null) {
            Boolean danmuShowFlag = (Boolean) data.getData();
            if (danmuShowFlag) {
                isDanmukuShow = true;
            } else {
                isDanmukuShow = false;
            }
        } else {
            isDanmukuShow = false;
        }

        if (isDanmukuShow) {
            loadDanmaku(0);
            simpleDanmukuView.setVisibility(View.VISIBLE);
            // The icon is the reverse of the state: visible danmaku uses player_footer_btn_off,
            // hidden uses player_footer_btn_on. It is set after 300 ms, like the click handler's
            // icons.
            toggleDanmukuBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleDanmukuBtn.setImageDrawable(VideoVitamioPlayerActivity.this.getResources().getDrawable(R.drawable.player_footer_btn_off));
                }
            }, 300);

        } else {
            simpleDanmukuView.setVisibility(View.GONE);
            toggleDanmukuBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleDanmukuBtn.setImageDrawable(VideoVitamioPlayerActivity.this.getResources().getDrawable(R.drawable.player_footer_btn_on));
                }
            }, 300);
        }
    }

    /**
     * Pages through the episode's danmaku 500 at a time (offsets 0, 500, 1000, ...) by calling
     * itself until a page comes back null or empty. A failed page stops the chain silently, and
     * the entries added so far stay.
     */
    private void loadDanmaku(final int from) {
        // Set before the request is sent, so turning danmaku on does not post message 14 for a
        // second load. It stays true after a failure, so nothing is reloaded.
        danmukuLoaded = true;
        danmukuAPI.findDanmukuByEpId(episodeId, from, 500, new BaseApiListener<Danmuku[]>() {

            @Override
            protected void onApiSuccess(Danmuku[] result) {
                if (result != null && result.length > 0) {
                    simpleDanmukuView.addDanmukus(result);
                    loadDanmaku(from + 500);
                } else {
                    simpleDanmukuView.setDanmukuBehindUIWidgets();
                    handler.sendMessage(handler.obtainMessage(13, VideoVitamioPlayerActivity.this));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMsg) {
            }
        });
    }

    /**
     * Applies the choice to the view and the pending handler messages, then persists it under the
     * same key initDanmaku reads.
     */
    private void setDanmakuShowConfig(boolean isDanmaku) {
        if (isDanmaku) {
            isDanmukuShow = true;
            simpleDanmukuView.setVisibility(View.VISIBLE);
            // Message 14 is posted only if no load has started yet.
            if (!danmukuLoaded) {
                handler.sendMessage(handler.obtainMessage(14, VideoVitamioPlayerActivity.this));
            }
            handler.sendMessage(handler.obtainMessage(13, VideoVitamioPlayerActivity.this));
            CachedData userData = new CachedData();
            userData.setData(true);
            userData.setUpdatedAt(System.currentTimeMillis());
            userData.save(DataMgr.getInstance(), "Danmuku.video.show");
        } else {
            isDanmukuShow = false;
            simpleDanmukuView.setVisibility(View.GONE);
            // Pending 14 and 13 messages are dropped so nothing danmaku-related fires while
            // hidden.
            handler.removeMessages(14);
            handler.removeMessages(13);

            CachedData userData = new CachedData();
            userData.setData(false);
            userData.setUpdatedAt(System.currentTimeMillis());
            userData.save(DataMgr.getInstance(), "Danmuku.video.show");
        }
    }
}
