/*
 * Renders one product card with a rounded cover, optional colored label, title and view count. A
 * recommendation item fills all four parts, while a plain goods entry shows only its first image
 * and name. Before each image load, the cover's height is recomputed from the image's aspect
 * ratio.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsRecommendItem;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ProductItemView extends RelativeLayout {

  @Bind(R.id.product_cover)
  RoundImageView cover;

  @Bind(R.id.product_label)
  TextView label;

  @Bind(R.id.product_title)
  TextView title;

  @Bind(R.id.product_view_count)
  TextView viewCount;

  public ProductItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ProductItemView(Context context) {
    super(context);
    init(context);
  }

  public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_product_item, this);
    ButterKnife.bind(this, this);
  }

  public void render(GoodsRecommendItem recommendItem) {
    resetCoverHeight(cover, recommendItem.getImage());
    ImageDisplayHelper.displayImage(recommendItem.getImage().getUrl(), cover);
    label.setBackgroundDrawable(getShape(recommendItem.getColor()));
    // Horizontal padding is 6 dp converted to pixels; the vertical 2 is raw pixels.
    label.setPadding((int) ScreenUtil.dp2px(6), 2, (int) ScreenUtil.dp2px(6), 2);
    title.setText(recommendItem.getTitle());
    label.setText(recommendItem.getLabel());
    // An empty or null label hides the tag entirely instead of showing an empty colored shape.
    if (TextUtils.isEmpty(recommendItem.getLabel())) {
      label.setVisibility(GONE);
    } else {
      label.setVisibility(VISIBLE);
    }
    viewCount.setText(String.valueOf(recommendItem.getViewCount()) + " 人看过");
  }

  public void render(Goods goods) {
    // Uses only the first image, so the goods must have at least one.
    resetCoverHeight(cover, goods.getImages()[0]);
    ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), cover);
    title.setText(goods.getName());
    label.setVisibility(GONE);
    viewCount.setVisibility(GONE);
  }

  /**
   * Builds a 5 dp rounded shape whose fill and 1 px stroke both use the given hex color without
   * '#', e.g. FF6600 becomes #FF6600; if parsing fails, as for null, the shape comes back with no
   * color, radius or stroke.
   */
  private Drawable getShape(String color) {
    GradientDrawable gd = new GradientDrawable();

    try {
      int round = (int) ScreenUtil.dp2px(5);
      int strokeColor = Color.parseColor("#" + color);
      int fillColor = Color.parseColor("#" + color);
      gd.setColor(fillColor);
      gd.setCornerRadius(round);
      gd.setStroke(1, strokeColor);
    } catch (Exception e) {
    }
    return gd;
  }

  private void resetCoverHeight(ImageView imageView, Image image) {
    cover.setScaleType(ImageView.ScaleType.FIT_XY);
    // The cast requires the cover's parent in the layout to be a LinearLayout.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cover.getLayoutParams();
    int width = image.getWidth();
    int height = image.getHeight();
    // Height = (screen width - 32 dp) * height / width; e.g. at 3x density a 1080 px screen gives
    // 984 px, and an 800x600 image gets 984 * 600 / 800 = 738 px.
    layoutParams.height = (int) ((ScreenUtil.getWidth() - ScreenUtil.dp2px(16) * 2) * height / width);
    imageView.setLayoutParams(layoutParams);
  }
}
