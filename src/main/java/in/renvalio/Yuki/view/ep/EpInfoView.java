/*
 * Shows an episode's title, play and danmaku counts, post time and intro, with the intro
 * collapsible by tapping it. init inflates and binds the layout, then hides the content until
 * setUp receives an episode. setUp fills the fields and resets the intro to collapsed.
 * setUpContent renders the intro from the expand tag on contentView, and each tap flips that tag
 * and renders again.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;

public class EpInfoView extends RelativeLayout {

    @Bind(R.id.innerView) View innerView;

    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.postTimeView) TextView postTimeView;

    @Bind(R.id.itemCountView) TextView playCountView;
    @Bind(R.id.danmakuCountView) TextView danmakuCountView;

    @Bind(R.id.contentView) TextView contentView;
    @Bind(R.id.contentWrapper) View contentWrapper;

    public EpInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public EpInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_info, this);
        ButterKnife.bind(this, this);

        // Stays hidden until setUp gets a non-null episode, so an empty view shows nothing.
        innerView.setVisibility(GONE);
    }//init

    public void setUp(final Ep ep) {
        // A null episode changes nothing, so any previously shown episode stays on screen.
        if (ep != null) {
            innerView.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(ep.getTitle())) {
                // With no title, a fallback is built from the anime name, for example "Name EP 3".
                titleView.setText(ep.getAnimeName() + " EP " + ep.getNumber());
            } else {
                titleView.setText(ep.getTitle());
            }

            if (TextUtils.isEmpty(ep.getIntro())) {
                contentWrapper.setVisibility(GONE);
            } else {
                contentWrapper.setVisibility(VISIBLE);
            }

            playCountView.setText(String.valueOf(ep.getPlayCount()));
            danmakuCountView.setText(String.valueOf(ep.getBulletCount()));
            if (ep.isAnimeEp()) {
                postTimeView.setVisibility(GONE);
            } else {
                postTimeView.setVisibility(VISIBLE);
                postTimeView.setText(ep.getFormatedInsertedTime());
            }

            // Each setUp starts the intro collapsed, and the click listener below reads and flips
            // this tag on every tap.
            contentView.setTag(R.id.expand, false);
            contentView.setMaxLines(Integer.MAX_VALUE);
            setUpContent(ep);
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean expand = (Boolean) contentView.getTag(R.id.expand);
                    contentView.setTag(R.id.expand, !expand);

                    setUpContent(ep);
                }
            });
        }//if
    }//setUp

    private void setUpContent(Ep ep) {
        if (ep.getIntro() != null) {
            String intro = ep.getIntro();
            // The prefix is added before the length check, so it counts toward the 50-character
            // cut.
            if (ep.isOriginal()) {
                intro = "自制 " + intro;
            }

            if (Boolean.FALSE.equals(contentView.getTag(R.id.expand))) {
                String suffix = "...[详细]";
                // A collapsed intro longer than 50 trimmed characters keeps 50 and adds the
                // seven-character suffix. The last four characters, the bracketed part, are
                // colored orange. For example, an 80-character intro becomes 57 characters, with
                // the span covering 53 to 57.
                if (intro.trim().length() > 50) {
                    SpannableString ss = new SpannableString(intro.trim().substring(0, 50) + suffix);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Orange)), ss.length() - 4, ss.length(), 0);
                    contentView.setText(ss);
                } else {
                    contentView.setText(intro.trim());
                }
            } else {
                contentView.setText(intro.trim());
            }
        }
    }//setUpContent
}
