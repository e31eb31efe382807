/*
 * Shows up to nine images from an Image array, either as one large image sized to the view width
 * or as a grid of square thumbnails. Each image gets a GIF marker when it is a GIF. setUp hides
 * every slot before filling it, so the view can be reused for new data. The ImageContent last
 * passed to setUp is kept, so setSingleMode can redraw with it and a tap can open
 * ImageGalleryActivity with the whole content and the tapped Image.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.ImageGalleryActivity;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.ImageContent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.peterson.misc.DensityUtil;

public class ImageGridView extends RelativeLayout implements View.OnClickListener {

    /**
     * The nine thumbnail slots and their GIF markers, paired by index; setUp shows at most this
     * many images.
     */
    @Bind({R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8}) ImageView[] imageViews;
    @Bind({R.id.gif0, R.id.gif1, R.id.gif2, R.id.gif3, R.id.gif4, R.id.gif5, R.id.gif6, R.id.gif7, R.id.gif8}) ImageView[] gifs;

    @Bind(R.id.bigImage) ImageView bigImageView;
    @Bind(R.id.bigGif) ImageView bigGif;

    public ImageGridView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Binding must follow inflation, since the bound views come from the layout just added to this
     * view.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_image_grid, this);
        ButterKnife.bind(this, this);
    }

    private void hideImages() {
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);
            gifs[i].setVisibility(GONE);
        }
        bigImageView.setVisibility(GONE);
        bigGif.setVisibility(GONE);
    }

    /**
     * Set only by setUp(ImageContent) with a non-null argument. setUp(Image[]) alone leaves it as
     * it was, so taps then send the earlier content or null.
     */
    private ImageContent imageContent;

    public void setUp(ImageContent imageContent) {
        if (imageContent != null) {
            this.imageContent = imageContent;
            setUp(imageContent.getImages());
        }
    }

    /**
     * A null array hides the whole view; an empty one shows it with every slot hidden.
     */
    public void setUp(final Image[] images) {
        if (images == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            hideImages();
            int length = Math.min(images.length, imageViews.length);
            // The large image is used only for exactly one image in single mode. More images use
            // the grid even in single mode, and 12 images show only the first 9.
            if (length == 1 && singleMode) {
                ImageDisplayHelper.displayImage(images[0].getUrlMatchWidth(ScreenUtil.getWidth()), bigImageView);
                bigImageView.setVisibility(VISIBLE);
                bigImageView.setTag(images[0]);
                bigImageView.setOnClickListener(this);
                bigGif.setVisibility(images[0].isGif() ? VISIBLE : GONE);
                // The size is set in a posted task, so getMeasuredWidth is read after this call
                // returns rather than during setUp. For example, a 1080-pixel-wide view and an 800
                // by 600 image give a height of 810.
                if (images[0].getWidth() != null && images[0].getHeight() != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            int width = getMeasuredWidth();
                            int height = (int) (width * 1.f * images[0].getHeight() / images[0].getWidth());
                            bigImageView.setLayoutParams(new LayoutParams(width, height));
                        }
                    });
                }
            } else {
                for (int i = 0; i < length; i++) {
                    // A null entry ends the loop, leaving its slot and every later slot hidden.
                    if (images[i] == null) {
                        break;
                    }
                    // Thumbnails request a square crop of 80 dp on each side, converted to pixels.
                    int size = DensityUtil.dip2px(getContext(), 80);
                    ImageDisplayHelper.displayImage(images[i].getCropUrl(size, size), imageViews[i]);
                    imageViews[i].setVisibility(VISIBLE);
                    imageViews[i].setTag(images[i]);
                    imageViews[i].setOnClickListener(this);
                    gifs[i].setVisibility(images[i].isGif() ? VISIBLE : GONE);
                }
            }
        }
    }

    private boolean singleMode;

    /**
     * Redraws at once with the stored content; before any setUp(ImageContent), the call only
     * stores the flag.
     */
    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        setUp(imageContent);
    }

    public boolean isSingleMode() {
        return singleMode;
    }


    @Override
    public void onClick(View v) {

        Object object = v.getTag();
        Intent intent = new Intent(getContext(), ImageGalleryActivity.class);
        intent.putExtra("imageContent", imageContent);
        intent.putExtra("className", getContext().getClass().getName());
        if (object instanceof Image) {
            Image image = (Image) object;
            intent.putExtra("current", (Parcelable) image);
        }
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.scale_show, R.anim.scale_keep);

    }

}
