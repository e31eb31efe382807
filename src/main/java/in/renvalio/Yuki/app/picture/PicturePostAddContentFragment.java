/*
 * Provides the screen where a user adds text to a picture post and then sends it to the selected
 * share platforms. The two-argument newInstance puts the image URI and default text in the
 * arguments, and onCreate copies them into fields. onCreateView then shows the image twice, fills
 * in the text field, binds the Weibo and QZone toggles and forces the keyboard open. The host
 * calls shareContent with the post id once the view exists, and onDestroyView closes the keyboard
 * through the same InputMethodManager.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.misc.BitmapUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ShareOptionConfig;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.share.ShareContentUtil;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;

public class PicturePostAddContentFragment extends BaseFragment implements View.OnClickListener {

    private final String pageType = "picture";
    private Uri imageUrl;
    private EditText contentView;
    private String shareImagePath;
    private String defaultContent;
    private RoundImageView imageView;
    private ImageView sinaImage;
    private ImageView qzoneImage;
    private ImageView backgroundView;
    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built by the two-argument newInstance. The
        // no-argument factory leaves imageUrl and defaultContent unset unless the setters run
        // before onCreateView.
        if (getArguments() != null) {
            setImageUrl((Uri) getArguments().getParcelable("selectedImageUri"));
            setDefaultContent(getArguments().getString("defaultContent"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_post_add_content, null);
        imageView = (RoundImageView) view.findViewById(R.id.pictureView);
        imageView.setRectAdius(DensityUtil.dip2px(getActivity(),14));
        // imageUrl must be non-null by this point, because toString is called on it here and again
        // for the background image.
        ImageDisplayHelper.displayImage(imageUrl.toString(), imageView);
        contentView = (EditText) view.findViewById(R.id.contentInputView);
        contentView.setLinkTextColor(getResources().getColor(R.color.Orange));
        // A non-empty default is wrapped as a topic, so "cats" becomes "#cats#". A null or empty
        // default leaves the field blank.
        if(!TextUtils.isEmpty(defaultContent)){
            contentView.setText("#"+defaultContent+"#");
        }
        backgroundView = (ImageView)view.findViewById(R.id.backgroundImageView);
        ImageDisplayHelper.displayImage(imageUrl.toString(),backgroundView);
        sinaImage = (ImageView) view.findViewById(R.id.sinaImage);
        qzoneImage = (ImageView) view.findViewById(R.id.qzoneImage);
        // The selected state of these two images is what shareContent later checks to decide which
        // platforms receive the post.
        ShareOptionConfig.init(getActivity()).weibo(sinaImage).qzone(qzoneImage).config();

        // The field takes focus and the keyboard is forced open so typing can start at once.
        // onDestroyView hides the keyboard again using this same imm.
        contentView.requestFocus();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        return view;
    }

    public void setImageUrl(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This reads the live EditText, so it works only after onCreateView has assigned contentView.
     */
    public String getContent() {
        return contentView.getText().toString();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * _id is appended to the share link, so each platform receives a link to this specific post.
     */
    public void shareContent(String _id) {
        String content = getContent();
        final int MAX_LENGTH = 140;
        // Text longer than 140 characters is cut to 137 characters plus "...". A 200-character
        // text therefore becomes exactly 140, while text of exactly 140 passes through unchanged.
        if (content.length() > MAX_LENGTH){
            content = content.substring(0,137)+"...";
        }
        // Each platform is checked on its own, so both can receive the same text, local image file
        // path and link. Each send records its own tracking event.
        if(sinaImage.isSelected()) {
            WeiboClient.getInstance(getActivity()).share(ShareContentUtil.sharableFromLocalImage(content,
                                          BitmapUtil.getRealFilePath(getContext(), imageUrl),
                                          "http://share.example/picture/" + _id));
            TrackUtil.trackEvent(pageType, "weibo_sync");
        }
        if (qzoneImage.isSelected()){
            QZoneClient.getInstance(getActivity()).share(ShareContentUtil.sharableFromLocalImage(content,
                    BitmapUtil.getRealFilePath(getContext(), imageUrl),
                    "http://share.example/picture/" + _id));
            TrackUtil.trackEvent(pageType, "qzone_sync");
        }
    }

    @Override
    public void onDestroyView() {
        // imm and contentView are assigned in onCreateView, so this depends on the view having
        // been created.
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        super.onDestroyView();
    }

    public void setShareImagePath(String shareImagePath) {
        this.shareImagePath = shareImagePath;
    }

    public String getShareImagePath(){
        return shareImagePath;
    }

    public static PicturePostAddContentFragment newInstance(){
        return new PicturePostAddContentFragment();
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    /**
     * The bundle keys must match the ones onCreate reads back.
     */
    public static PicturePostAddContentFragment newInstance(Uri selectedImageUri,String defaultContent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedImageUri",selectedImageUri);
        bundle.putString("defaultContent", defaultContent);
        PicturePostAddContentFragment fragment = new PicturePostAddContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
