/*
 * A compound layout that inflates its option row into itself and reports whether the weibo and
 * qzone icons are selected. In the running app, init hands both icons to ShareOptionConfig for the
 * hosting activity, so the context must be an Activity.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ShareOptionConfig;

public class SocialSyncOptionView extends RelativeLayout {
    @Bind(R.id.sinaImage)
    ImageView sinaImage;
    @Bind(R.id.qzoneImage)
    ImageView qzoneImage;

    public SocialSyncOptionView(Context context) {
        super(context);
        init(context);
    }

    public SocialSyncOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SocialSyncOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, which looks the icons up among the inflated
        // children. The layout editor skips the config step.
        LayoutInflater.from(context).inflate(R.layout.view_social_sync_option, this);
        ButterKnife.bind(this, this);

        if (!isInEditMode()) {
            ShareOptionConfig.init((Activity)context).qzone(qzoneImage).weibo(sinaImage).config();
        }
    }

    /**
     * Checked means the icon view's selected flag is set; isQzoneChecked reads qzoneImage the same
     * way.
     */
    public boolean isWeiboChecked() {
        return sinaImage.isSelected();
    }

    public boolean isQzoneChecked() {
        return qzoneImage.isSelected();
    }
}
