/*
 * Shows one Photo as a square cell in the image picker and toggles its selection on tap. Each
 * constructor inflates the layout into the view itself and binds the image and indicator views.
 * setUp must then be called to attach a photo and the click listener. A photo without a file path
 * acts as a camera cell: tapping it starts image capture through the hosting ImagePickActivity,
 * which must be the view's context for the cast in onClick to work. Other taps flip the photo's
 * selected flag, update the indicator and report the photo to the activity.
 */
package in.renvalio.Yuki.picker;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.widget.Photo;

public class PhotoView extends RelativeLayout implements
        View.OnClickListener {
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.selectedIndicator)
    View selectedIndicator;

    private Photo photo;

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both dimensions use the width spec, so the cell is as tall as it is wide.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_photo, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null photo is ignored and leaves any earlier photo and listener in place.
     */
    public void setUp(Photo photo) {
        if (photo == null) {
            return;
        }
        this.photo = photo;
        if (photo.getPhotoPath()!=null) {
            // The stored path is a plain file path, so the file scheme is prefixed before the
            // image is loaded.
            ImageDisplayHelper.displayImage("file://" + photo.getPhotoPath(), imageView);
        } else {
            imageView.setImageResource(photo.getResId());
        }
        selectedIndicator.setVisibility( photo.isSelected() ? VISIBLE : GONE);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ImagePickActivity activity = (ImagePickActivity) getContext();
        if (photo.getPhotoPath() == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.getCameraImageUri());
            activity.startActivityForResult(intent, 900);
            return;
        }

        // When the activity allows no more picks, selecting is refused, but a photo that is
        // already selected can still be deselected.
        if (!activity.canPick() && !photo.isSelected()) {
            Toast.makeText(getContext(), "图片数量已达上限 ~", Toast.LENGTH_SHORT).show();
            return;
        }

        photo.setSelected(!photo.isSelected());
        selectedIndicator.setVisibility(photo.isSelected() ? VISIBLE : GONE);
        activity.addOrRemovePhoto(photo);
    }
}
