/*
 * Shows one feature banner as a rounded cover image that opens the banner's link when tapped. Each
 * constructor inflates the layout into the view itself and binds coverImageView, so setUp can run
 * as soon as the view exists. setUp then loads the image, fixes the view's size and margin, and
 * installs the click handler.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.DensityUtil;

public class PeripheryBannerView extends RelativeLayout {

  @Bind(R.id.coverImageView)
  RoundImageView coverImageView;

  public PeripheryBannerView(Context context) {
    super(context);
    init(context, null);
  }

  public PeripheryBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public PeripheryBannerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Inflates with this view as root, so the layout's children become children of this
    // RelativeLayout and the @Bind lookup below finds them.
    LayoutInflater.from(context).inflate(R.layout.view_periphery_banner, this);
    ButterKnife.bind(this, this);
  }

  public void setUp(final FeatureBannerItem featureBannerItem, int position, int size) {
    ImageDisplayHelper.displayImage(featureBannerItem.getImageUrl(), coverImageView);
    coverImageView.setCornerRadius(DensityUtil.dip2px(getContext(), 6));
    // The size is fixed at 120x60 dp, and the LinearLayout params mean the view is meant to sit
    // inside a LinearLayout.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            DensityUtil.dip2px(getContext(), 120),
            DensityUtil.dip2px(getContext(), 60));
    int leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
    layoutParams.setMargins(leftMargin, 0, 0, 0);
    setLayoutParams(layoutParams);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Logs the click before handing the banner URL to the application-wide opener.
        TrackUtil.trackEvent("explore", "goods_banner.click");
        YukiApplication.getInstance().openUrl(featureBannerItem.getUrl());
      }
    });
  }
}
