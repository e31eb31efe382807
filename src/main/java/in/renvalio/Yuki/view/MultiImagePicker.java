/*
 * Shows a horizontal strip of picked image thumbnails with a trailing pick button, holding up to
 * nine image URIs. add appends URIs, and the strip is rebuilt on the next UI pass. Tapping the
 * pick button starts ImagePickActivity for a result with the remaining allowance. Tapping a
 * thumbnail asks for confirmation and then removes its URI.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.picker.ImagePickActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiImagePicker extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout container;
    private List<Uri> pickedUris = new ArrayList<>();
    private ImageButtonView pickBtn;
    private int margin;

    private static final int LIMIT = 9;

    public MultiImagePicker(Context context) {
        super(context);
        init(context);
    }

    public MultiImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiImagePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        margin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);

        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(container);

        render();
    }

    public void add(Uri... uri) {
        if (uri != null) {
            pickedUris.addAll(Arrays.asList(uri));
            render();
        }
    }

    /**
     * Rendering is posted so that it runs after layout, when getMeasuredHeight gives the square
     * size of every tile. Init calls render before any measure pass has happened.
     */
    private void render() {
        post(new Runnable() {
            @Override
            public void run() {
                doRender();
            }
        });
    }

    /**
     * Rebuilds all tiles from scratch on each call. The scroll offset gives each tile its height
     * plus one margin, counting the pick button slot, adds one trailing margin and subtracts the
     * visible width. With height 100, margin 10, three images and width 400, it is 110 * 4 + 10 -
     * 400 = 50.
     */
    private void doRender() {
        container.removeAllViews();

        for (int i = 0; i < pickedUris.size(); ++i) {
            renderImage(i);
        }

        // scroll offset that brings the end of the list into view
        final int offset = (getMeasuredHeight() + margin) * (pickedUris.size() + 1) + margin - getMeasuredWidth();

        // The pick button appears only while fewer than nine images are picked; at nine it is left
        // out.
        if (pickedUris.size() < LIMIT) {
            pickBtn = new ImageButtonView(getContext());
            pickBtn.setScaleType(ImageView.ScaleType.CENTER);
            pickBtn.setImageResource(R.drawable.btn_pick_image);
            pickBtn.setBackgroundResource(R.color.Background);
            pickBtn.setOnClickListener(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getMeasuredHeight(), getMeasuredHeight());
            lp.setMargins(margin, 0, margin, 0);

            pickBtn.setLayoutParams(lp);
            container.addView(pickBtn);
        }

        // The scroll is posted again so it runs after the new children have been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(offset, 0);
            }
        });
    }

    private void renderImage(int index) {
        Uri uri = pickedUris.get(index);

        ImageButtonView image = new ImageButtonView(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getMeasuredHeight(), getMeasuredHeight());
        // Only the ninth image gets a right margin, taking the place of the right margin the
        // absent pick button would provide.
        lp.setMargins(margin, 0, index + 1 == LIMIT ? margin : 0, 0);
        image.setLayoutParams(lp);

        String imageUri = URLDecoder.decode(uri.toString());

        ImageDisplayHelper.displayImageNoPlaceholder(imageUri, image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(uri);
        image.setOnClickListener(this);
        container.addView(image);
    }

    @Override
    public void onClick(final View v) {
        if (v == pickBtn) {
            Intent intent = new Intent(getContext(), ImagePickActivity.class);
            // The limit extra passes the remaining allowance; for example, four picked images
            // leave five.
            intent.putExtra("limit", LIMIT - pickedUris.size());

            ((Activity) getContext()).startActivityForResult(intent, 700);

        } else {
            ProgressDialogHelper.showConfirmAlert((Activity) getContext(), "确定移除这张图片？", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal matches the tagged Uri by equals, so if duplicates exist only the
                    // first equal entry is removed.
                    if (v != null && v.getTag() instanceof Uri) {
                        pickedUris.remove(v.getTag());
                        render();
                    }
                }
            });
        }
    }

    /**
     * Returns the live list, so changes the caller makes show up at the next render.
     */
    public List<Uri> getPickedUris() {
        return pickedUris;
    }

    public boolean isEmpty() {
        return pickedUris.isEmpty();
    }

    public int size() {
        return pickedUris.size();
    }

    public Uri get(int i) {
        return pickedUris.get(i);
    }
}
