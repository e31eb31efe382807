/*
 * Last step of submitting a video. It reads the file and its metadata from the start intent and
 * loads the category tree from the server into a selectable list. On submit it sends everything to
 * saveEp; unless the intent supplied an imageUrl and transform is true, the cover at imageUri is
 * uploaded first and its URL is used instead. On success it posts a VideoSubmitSuccessEvent, then
 * either posts an AudioTransformEvent or opens the user's episode list, and finishes.
 * progressDialog is shared by the upload step and the submit step.
 */
package in.renvalio.Yuki.app.video;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.ep.EpCategoriesTip;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.data.ep.EpTip;
import in.renvalio.Yuki.event.audio.AudioTransformEvent;
import in.renvalio.Yuki.event.video.VideoSubmitSuccessEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class VideoCategorySelectionActivity extends BaseActivity {

    @Bind(R.id.listView)
    PageListView listView;

    @Bind(R.id.submitBtn)
    TextView submitBtn;

    private boolean isMusic;
    private int source;
    /**
     * fileUrl, fileKey, fileHash, type, title, intro, audioId and referer come straight from the
     * intent and go to saveEp unchanged.
     */
    private String fileUrl;
    private String fileKey;
    private String fileHash;
    private int type;
    private String title;
    private String intro;
    /**
     * Id of the chosen child category. It stays null until a row is clicked or the audio default
     * is found, and submit refuses to continue while it is null.
     */
    private String epCategoryId;
    /**
     * Together with a non-null imageUrl, this skips the cover upload. It also picks the success
     * path (event instead of a new screen) and the failure toast text.
     */
    private boolean transform;
    private String audioId;
    /**
     * Starts as the intent's imageUrl and is overwritten with the uploaded cover's URL when an
     * upload runs.
     */
    private String imageUrl;

    /**
     * Null when the intent has no imageUri extra.
     */
    private Uri imageUri;

    private EpCategoryAPI epCategoryAPI;
    private VideoCategorySelectionAdapter adapter;
    private EpAPI epAPI;

    /**
     * One dialog is retitled through both the upload and the submit steps, and is dismissed at the
     * end or on failure.
     */
    private Dialog progressDialog;
    private String referer;

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category is read from the clicked list's own adapter; a null item leaves the
        // previous selection unchanged.
        EpCategory epCategory = (EpCategory) (parent.getAdapter()).getItem(position);
        if (epCategory != null) {
            epCategoryId = epCategory.get_id();
            // setSelected stores the flat row index, and notifyDataSetChanged redraws the rows so
            // the highlight moves.
            adapter.setSelected(position);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.submitBtn)
    void onSubmitBtnClick() {
        // 验证分类
        if (epCategoryId == null) {
            showToast("请选择分类", true);
        } else {
            // With transform set and an image URL already known, nothing needs uploading, so the
            // info goes straight to saveEp. Every other case uploads from imageUri first and
            // replaces imageUrl.
            if (imageUrl != null && this.transform) {
                progressDialog = ProgressDialogHelper.showProgressWithRim(this, "正在迁移...");
                submitVideoInfo();
            } else {
                uploadCoverImage();
            }
        }
    }

    private void uploadCoverImage() {
        progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));

        // A random UUID is the storage key, so each upload gets its own key.
        String key = UUID.randomUUID().toString();
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        // The shared Conf is set to the yuki-avatar bucket before the upload token is read from
        // it.
        Conf.setBUCKET_NAME("yuki-avatar");
        String UP_TOKEN = Conf.getToken();
        IO.putFile(this, UP_TOKEN, key, imageUri, extra, new JSONObjectRet() {
            @Override
            public void onProcess(long current, long total) {
                // The percent is computed in float and then truncated: 512 of 2048 bytes gives
                // 25.0f, shown as 25.
                int percent = (int) (current * 100.0f / total);
                ProgressDialogHelper.updateTitleText(progressDialog, "布丁娘已经接收到 " + percent + "%");
            }

            @Override
            public void onSuccess(JSONObject resp) {
                String key = resp.optString("key", "");
                imageUrl = "http://" + Conf.getDomain() + "/" + key;
                ProgressDialogHelper.updateTitleText(progressDialog, "正在投稿...");
                // Submission continues from the upload callback, so saveEp only ever sees the
                // uploaded URL on this path.
                submitVideoInfo();
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
                // The dialog is dismissed and the selection kept, so pressing submit again retries
                // the whole upload.
                dismissProgressDialog();
                showToast("图片上传失败，请重试", true);
            }
        });
    }

    private void submitVideoInfo() {
        // Booleans are sent as ints: isMusic and transform each become 1 or 0.
        epAPI.saveEp(
                isMusic ? 1 : 0,
                source,
                type,
                fileUrl,
                fileKey,
                fileHash,
                imageUrl,
                epCategoryId,
                title,
                intro,
                referer,
                this.transform ? 1 : 0,
                audioId,
                new BaseApiListener<EpTip>() {
                    @Override
                    protected void onApiSuccess(final EpTip epTip) {
                        // The result is handled 2000 ms later through the submit button's handler,
                        // on the main thread, so the progress dialog stays up two more seconds
                        // after the server answers.
                        submitBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // A null EpTip is treated as a failed submission even though the
                                // call itself succeeded.
                                if (epTip != null) {
                                    Intent intent = new Intent(VideoCategorySelectionActivity.this, EpListActivity.class);
                                    intent.putExtra("userId", User.current().get_id());
                                    intent.putExtra("isOwner", true);
                                    // 投稿 ep 事件
                                    EventBus.getDefault().post(new VideoSubmitSuccessEvent());
                                    // 音频转碎宝事件
                                    if (transform) {
                                        AudioTransformEvent audioTransformEvent = new AudioTransformEvent();
                                        Audio audio = new Audio();
                                        audio.setTitle(title);
                                        audio.set_id(audioId);
                                        audioTransformEvent.setAudio(audio);
                                        EventBus.getDefault().post(audioTransformEvent);
                                    } else {
                                        startActivity(intent);
                                    }
                                    // Both success branches close this screen after the events are
                                    // posted.
                                    finish();
                                } else {
                                    if (VideoCategorySelectionActivity.this.transform) {
                                        showToast("迁移失败", true);
                                    } else {
                                        showToast("投稿失败", true);
                                    }
                                }
                            }
                        }, 2000);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        dismissProgressDialog();
                        if (VideoCategorySelectionActivity.this.transform) {
                            // The error is turned into toast text with an empty prefix.
                            showToast(ApiErrorMessage.toString("", errorMessage), true);
                        } else {
                            showToast(ApiErrorMessage.toString("", errorMessage), true);
                        }
                    }
                }
        );
    }

    private void dismissProgressDialog() {
        // progressDialog is null until submit has been pressed once, and afterwards it refers to
        // the most recently shown dialog.
        ProgressDialogHelper.dismiss(progressDialog);
    }

    /**
     * Page name reported to TrackUtil each time the screen is created.
     */
    private String pv = "video.category.selection";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category_selection);
        ButterKnife.bind(this);

        TrackUtil.trackPageView(pv);

        isMusic = getIntent().getBooleanExtra("isMusic", false);
        // source and type fall back to 1, isMusic and transform fall back to false, and string
        // extras stay null when absent.
        source = getIntent().getIntExtra("source", 1);
        // The extra is read twice; the second read is parsed only after the null check.
        if (getIntent().getStringExtra("imageUri") != null) {
            imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        }
        fileUrl = getIntent().getStringExtra("fileUrl");
        type = getIntent().getIntExtra("type", 1);
        title = getIntent().getStringExtra("title");
        intro = getIntent().getStringExtra("intro");
        fileKey = getIntent().getStringExtra("fileKey");
        fileHash = getIntent().getStringExtra("fileHash");
        transform = getIntent().getBooleanExtra("transform", false);
        audioId = getIntent().getStringExtra("audioId");
        imageUrl = getIntent().getStringExtra("imageUrl");
        referer = getIntent().getStringExtra("referer");

        // Both APIs are created from the shared RetrofitAdapter instance.
        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);
        epCategoryAPI = RetrofitAdapter.getInstance().create(EpCategoryAPI.class);
        adapter = new VideoCategorySelectionAdapter(this);
        // The adapter must be attached before loadEpCategories, because its callback adds rows to
        // this adapter.
        listView.setAdapter(adapter);
        loadEpCategories();

    }

    private void loadEpCategories() {
        epCategoryAPI.loadEpCategories(new BaseApiListener<EpCategoriesTip>() {
            @Override
            protected void onApiSuccess(EpCategoriesTip epCategoriesTip) {
                // The loading footer is hidden on both success and failure.
                listView.hideLoadingFooter();

                // The submit button is made visible only when a non-empty category array comes
                // back.
                if (epCategoriesTip != null &&
                    epCategoriesTip.getCategories() != null &&
                    epCategoriesTip.getCategories().length != 0) {
                    EpCategory[] epCategories = epCategoriesTip.getCategories();

                    // position counts the child rows kept so far across all parents, so it is the
                    // flat list index the next kept child receives.
                    int position = 0;
                    for (EpCategory epCategory : epCategories) {
                        if (epCategory.getChildren() != null && epCategory.getChildren().length != 0) {
                            ArrayList<EpCategory> childCategories = new ArrayList<EpCategory>(epCategory.getChildren().length);
                            for (EpCategory child : epCategory.getChildren()) {
                                // 音频迁移时默认选中该分类
                                if ((VideoCategorySelectionActivity.this.audioId != null) && child.get_id().equalsIgnoreCase("5507c82d7dfea5f9348b456a")) {
                                    adapter.setSelected(position);
                                    epCategoryId = child.get_id();
                                }

                                // Anime categories are left out of the list and do not advance
                                // position.
                                if (!child.isAnimeCategory()) {
                                    childCategories.add(child);
                                    position++;
                                }
                            }

                            EpCategory[] childArray = new EpCategory[childCategories.size()];
                            // The parent's children are replaced by the filtered array, so later
                            // reads of getChildren see only the kept rows.
                            epCategory.setChildren(childCategories.toArray(childArray));

                            if (epCategory.getChildren().length != 0) {
                                // Only the first remaining child gets its parent set; a parent
                                // whose children were all filtered out gets none.
                                epCategory.getChildren()[0].setParent(epCategory);
                            }
                            // Children are added in parent order, so the adapter holds one flat
                            // list of leaf categories.
                            adapter.add(epCategory.getChildren());
                        }
                    }

                    submitBtn.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                listView.hideLoadingFooter();
            }
        });
    }
}
