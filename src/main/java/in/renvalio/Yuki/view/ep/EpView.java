/*
 * Draws one episode row of a list: a cover crop, title, uploader nickname, duration, play and
 * bullet counts, and divider lines picked by the row's position. Layout inflation, field binding
 * and the cover crop size are set once in init. setUp then fills the row from an Ep and can be
 * called again when a row is reused. The first setUp adds review or reject markers for the
 * viewer's own episodes and can drop backgrounds, while the other pair adds a top-three rank
 * badge.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class EpView extends RelativeLayout {

    @Bind(R.id.coverView) ImageView coverView;
    @Bind(R.id.statusImageView) ImageView statusImageView;
    @Bind(R.id.rankImageView) ImageView rankImageView;
    @Bind(R.id.durationView) TextView durationView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.nicknameView) TextView nicknameView;
    @Bind(R.id.itemCountView) TextView playCountView;
    @Bind(R.id.danmakuCountView) TextView danmakuCountView;
    @Bind(R.id.topLine) View topLine;
    @Bind(R.id.bottomSepLine) View bottomSepLine;
    @Bind(R.id.bottomLine) View bottomLine;
    @Bind(R.id.containerView) View containerView;
    @Bind(R.id.rejectTextView) TextView rejectTextView;

    /**
     * Cover crop size in pixels, read once from dimension resources and passed to getCropUrl for
     * every image.
     */
    private int width, height;

    public EpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public EpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_ep, this);
        ButterKnife.bind(this, this);

        width = getResources().getDimensionPixelSize(R.dimen.video_list_style_list_plain_cover_width);
        height = getResources().getDimensionPixelSize(R.dimen.video_list_style_list_plain_cover_height);

    }

    /**
     * A null ep hides the whole row. itemIdx and dataCount place the row. For example, with
     * dataCount 3, index 0 shows topLine and bottomSepLine, index 1 shows only bottomSepLine, and
     * index 2 shows only bottomLine.
     */
    public void setUp(Ep ep, int itemIdx, int dataCount, boolean whiteBackground, boolean isSelf) {

        if (ep == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (ep.getImage() != null) {
                ImageDisplayHelper.displayImage(
                        ep.getImage().getCropUrl(width, height),
                        coverView
                );
            }
            if (ep.getUser() != null) {
                nicknameView.setText(ep.getUser().getNickname());
            }

            // Both status markers are hidden first, so a reused row does not keep a marker from an
            // earlier episode. They are shown again only for the viewer's own episodes.
            rejectTextView.setVisibility(GONE);
            statusImageView.setVisibility(GONE);
            if(isSelf){
                // status 3: under review, status 4: rejected
                if(ep.getStatus() == Ep.STATUS_REVIEW) {
                    statusImageView.setImageResource(R.drawable.video_icon_review);
                    statusImageView.setVisibility(VISIBLE);
                }else if(ep.getStatus() == Ep.STATUS_REJECT) {
                    statusImageView.setImageResource(R.drawable.video_icon_reject);
                    statusImageView.setVisibility(VISIBLE);
                    rejectTextView.setText("未通过理由：" + ep.getRejectReason());
                    rejectTextView.setVisibility(VISIBLE);
                }
            }

            durationView.setText(ep.getFormatedDuration());
            // A zero duration becomes INVISIBLE rather than GONE, so the text keeps its space and
            // the layout around it does not shift.
            durationView.setVisibility(ep.getDuration() != 0 ? VISIBLE : INVISIBLE);
            titleView.setText(ep.getTitle());
            playCountView.setText(CountUtil.count2StringWithOneDigit(ep.getPlayCount()));
            danmakuCountView.setText(CountUtil.count2StringWithOneDigit(ep.getBulletCount()));
            topLine.setVisibility(itemIdx == 0 ? VISIBLE : GONE);
            bottomSepLine.setVisibility(itemIdx == dataCount - 1 ? GONE : VISIBLE);
            bottomLine.setVisibility(itemIdx == dataCount - 1 ? VISIBLE : GONE);

            if (!whiteBackground) {
                // setBackground exists from API 16, and this check sends API 16 and older to
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
                    containerView.setBackground(null);
                    bottomSepLine.setBackground(null);
                }else{
                    containerView.setBackgroundDrawable(null);
                    bottomSepLine.setBackgroundDrawable(null);
                }
                // This runs after the position rule above, so on a non-white background the top
                // line stays hidden even for index 0.
                topLine.setVisibility(GONE);
            }
        }
    }

    /**
     * Same as the five-argument form, with no rank badge.
     */
    public void setUp(Ep ep, boolean hasTopLine, int itemIdx, int dataCount) {
        setUp(ep, hasTopLine, itemIdx, dataCount, false);
    }

    public void setUp(Ep ep, boolean hasTopLine, int itemIdx, int dataCount, boolean rank) {

        if (ep == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (ep.getImage() != null) {
                ImageDisplayHelper.displayImage(
                        ep.getImage().getCropUrl(width, height),
                        coverView
                );
            }
            if (ep.getUser() != null) {
                nicknameView.setText(ep.getUser().getNickname());
            }

            durationView.setText(ep.getFormatedDuration());
            durationView.setVisibility(ep.getDuration() != 0 ? VISIBLE : INVISIBLE);
            titleView.setText(ep.getTitle());
            playCountView.setText(CountUtil.count2StringWithOneDigit(ep.getPlayCount()));
            danmakuCountView.setText(CountUtil.count2StringWithOneDigit(ep.getBulletCount()));

            // The top line appears only when hasTopLine is set and this is the first row. The
            // bottom lines follow the same last-row rule as the other setUp.
            if (hasTopLine) {
                topLine.setVisibility(itemIdx == 0 ? VISIBLE : GONE);
            } else {
                topLine.setVisibility(GONE);
            }
            if (itemIdx == dataCount - 1) {
                bottomLine.setVisibility(VISIBLE);
                bottomSepLine.setVisibility(GONE);
            }else {
                bottomLine.setVisibility(GONE);
                bottomSepLine.setVisibility(VISIBLE);
            }

            // Only the first three positions get a badge: indexes 0, 1 and 2 show images 1, 2 and
            // 3, and index 3 or beyond hides it. With rank false, the badge's visibility is not
            // touched here.
            if (rank) {
                rankImageView.setVisibility(VISIBLE);

                if (itemIdx == 0) {
                    rankImageView.setImageResource(R.drawable.category_ep_rank_number_1);
                } else if (itemIdx == 1) {
                    rankImageView.setImageResource(R.drawable.category_ep_rank_number_2);
                } else if (itemIdx == 2) {
                    rankImageView.setImageResource(R.drawable.category_ep_rank_number_3);
                } else {
                    rankImageView.setVisibility(GONE);
                }
            }
        }
    }
}
