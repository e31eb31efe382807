/*
 * Overlays a two-button chooser on an activity's content area, either for audio (record or local)
 * or for images (camera or gallery, with a title). Callers chain the button setters. Each callback
 * runs before the overlay hides, and tapping the backdrop hides it without any callback.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class PopupChooser {
    /**
     * Values accepted by the constructor's type argument; any other value throws.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;

    private View view;
    private View btnLeft;
    private View btnRight;
    private TextView titleView;

    public PopupChooser(Activity activity, int type) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (type == TYPE_AUDIO) {
            view = activity.getLayoutInflater().inflate(R.layout.popup_record_upload_choose, viewGroup, false);
            btnLeft = view.findViewById(R.id.btnRecord);
            btnRight = view.findViewById(R.id.btnLocal);
        } else if (type == TYPE_IMAGE) {
            view = activity.getLayoutInflater().inflate(R.layout.popup_image_upload_choose, viewGroup, false);
            btnLeft = view.findViewById(R.id.btnCamera);
            btnRight = view.findViewById(R.id.btnGallery);
            titleView = (TextView) view.findViewById(R.id.title_text);
        }
        else {
            // Thrown before anything is attached, so the content view is left untouched.
            throw new RuntimeException("unknow type");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
            }
        });
        viewGroup.addView(view);
    }

    /**
     * Only the image layout looks up a title view, so for audio this does nothing.
     */
    public void setTitle(String title){
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public interface OnClickListener {
        public void onClick();
    }

    public PopupChooser setLeftButtonListener(final OnClickListener onClickListener) {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick();

                hideView();
            }
        });

        return this;
    }

    public PopupChooser setRightButtonListener(final OnClickListener onClickListener) {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick();

                hideView();
            }
        });

        return this;
    }

    /**
     * Sets GONE only; the view stays attached to the content parent.
     */
    private void hideView() {
        view.setVisibility(View.GONE);
    }
}
