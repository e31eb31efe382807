/*
 * Fills up to four image views with crops of a board's images. It clears the old drawables first,
 * then loads each crop from a task posted to the view's message queue, so the crop size is read
 * from the view's measured size when the task runs.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

/**
 * Cover view for a board, showing up to four of its images
 */
public class BoardCover extends RelativeLayout {

    @Bind({R.id.image0, R.id.image1, R.id.image2, R.id.image3}) ImageView[] imageViews;

    public BoardCover(Context context) {
        super(context);
        init(context);
    }

    public BoardCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_border_cover, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(final Board board) {
        // A null board or image list leaves the current images in place, since clearing happens
        // only after this check.
        if (board == null || board.getImages() == null) return;
        clearDisplay();
        final Image[] images = board.getImages();
        // Images beyond the fourth are ignored; with two images, the last two views stay empty.
        final int len = Math.min(imageViews.length, images.length);
        for (int i=0; i<len; ++i) {
            final ImageView imageView = imageViews[i];
            final Image image = images[i];
            // This logs a URL built from the size measured now, which may differ from the one
            // loaded later.
            Log.i("BoardCover", "board cover is " + image.getCropUrl(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()));
            post(new Runnable() {
                @Override
                public void run() {
                    // The measured size is read inside the task, so it reflects any layout done
                    // before the task runs; before any measure pass it is 0.
                    final String url = image.getCropUrl(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                    ImageDisplayHelper.displayImageNoPlaceholder(url, imageView);
                }
            });
        }
    }

    private void clearDisplay() {
        for (final ImageView imageView: imageViews) {
            imageView.setImageDrawable(null);
        }
    }
}
