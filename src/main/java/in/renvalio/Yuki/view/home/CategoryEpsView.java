/*
 * Shows one channel as a card with a title, an icon and up to four episode rows, plus a link to
 * the channel's rank page. init inflates and binds the layout and hides the content until setUp
 * gets a non-null channel, which it stores for the click handlers. Each row click records two
 * tracking events built from pv, totalPv and click, then opens its episode. Those fields are read
 * when the row is clicked, not when it is set up.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

public class CategoryEpsView extends RelativeLayout
{
    private String pv;
    private Channel channel;
    private String click;
    private String totalPv;

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.iconImageView) ImageView iconImageView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.bottomMargin) View bottomMargin;

    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    CategoryEpView[] episodeViews;
    
    public void setTotalPv(String totalPv) { this.totalPv = totalPv; }
    public void setPv(String pv) { this.pv = pv; }
    public void setClick(String click) { this.click = click; }

    /**
     * Builds a route such as ep_category/42/rank_home for a channel id of 42, so setUp must have
     * stored a channel first.
     */
    @OnClick(R.id.allEpisodes)
    void showRankEps(){
        Router.sharedRouter().open("ep_category/" + channel.get_id() + "/rank_home");
    }

    public CategoryEpsView(Context context) {
        super(context);
        init(context);
    }

    public CategoryEpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryEpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_eps, this);
        ButterKnife.bind(this, this);
        // The content stays hidden until setUp calls showInnerView with a real channel.
        innerView.setVisibility(View.GONE);
    }
    public void setUp(Channel channel, int position, int totalSize) {
        setUp(channel, 0);
        // Only the last item of a list shows the bottom margin. Position 4 with totalSize 5 makes
        // it visible, and any other position hides it.
        bottomMargin.setVisibility(position == (totalSize - 1) ? View.VISIBLE : View.GONE);
    }
    public void setUp(Channel channel, int iconBgDrawableRes) {
        if (channel == null) {
            this.setVisibility(View.GONE);
            return;
        }
        // All four rows are hidden first, so rows left from an earlier channel do not stay on
        // screen when this one has fewer episodes.
        for(int i = 0; i < 4; i++) {
            episodeViews[i].setVisibility(View.GONE);
        }
        this.channel = channel;
        this.setVisibility(View.VISIBLE);
        showInnerView();
        titleTextView.setText(channel.getName());
        // A nonzero drawable resource wins over the channel icon. With 0 and no icon, the image
        // view keeps whatever it showed before.
        if (channel.getIcon() != null && iconBgDrawableRes == 0) {
            ImageDisplayHelper.displayImage(channel.getIcon(), iconImageView);
        }
        else if (iconBgDrawableRes != 0) {
            iconImageView.setImageDrawable(getResources().getDrawable(iconBgDrawableRes));
        }

        Ep[] eps = channel.getEps();
        if (eps != null) {
            // Caps at the four bound rows. Six episodes fill rows 0 to 3, while two episodes fill
            // rows 0 and 1 and leave rows 2 and 3 hidden.
            final int count = Math.min(eps.length, 4);
            for (int i = 0; i < count; i++) {
                final Ep ep = eps[i];
                episodeViews[i].setUp(ep, i);
                episodeViews[i].setVisibility(View.VISIBLE);
                episodeViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackUtil.trackEvent(pv, "ep." + click + "_single.click");
                        TrackUtil.trackEvent(totalPv, "ep." + click + "_single.click");
                        if (ep != null) {
                            YukiApplication.getInstance().openOriginalEp(ep);
                        }
                    }
                });
            }
        }
    }

    private void showAllEps() {
        // Types 1 and 2 open EpListActivity with the id, name and type as extras. Any other type
        // goes through the router, with the name URL-encoded as naviTitle.
        if (channel.getType() == 1 || channel.getType() == 2) {
            Intent i = new Intent(getContext(), EpListActivity.class);
            i.putExtra("cIds", channel.get_id());
            i.putExtra("title", channel.getName());
            i.putExtra("type", channel.getType());
            getContext().startActivity(i);
        }else{
            Router.sharedRouter().open("ep_category/" +  channel.get_id() + "?naviTitle=" + Uri.encode(channel.getName()));
        }
    }

    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }
}
