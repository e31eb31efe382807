/*
 * Connects PostTopicActivity's eight view fields to their layout ids and attaches click listeners
 * that call the activity's selectAlbum, showEmotionView and takePhoto methods; unbind later clears
 * every field. Every lookup uses findRequiredView, so bind has to run after the activity's layout
 * containing all eight ids is set.
 */
package in.renvalio.Yuki.app.group;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class PostTopicActivity$$ViewBinder<T extends PostTopicActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each button's view is looked up once and used both to fill the field and to hold a
        // DebouncingOnClickListener, which makes ButterKnife collapse rapid repeat clicks into one
        // call.
        view = (View) finder.findRequiredView(source, R.id.addImageBtn, "field 'addImageBtn' and method 'selectAlbum'");
        target.addImageBtn = (ImageView) finder.castView(view, R.id.addImageBtn, "field 'addImageBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.selectAlbum();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.emojiBtn, "field 'emojiBtn' and method 'showEmotionView'");
        target.emojiBtn = (ImageView) finder.castView(view, R.id.emojiBtn, "field 'emojiBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.showEmotionView();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cameraBtn, "field 'cameraBtn' and method 'takePhoto'");
        target.cameraBtn = (ImageView) finder.castView(view, R.id.cameraBtn, "field 'cameraBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.takePhoto();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.content, "field 'contentView'");
        target.contentView = (EditText) finder.castView(view, R.id.content, "field 'contentView'");
        view = (View) finder.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
        target.imageContainer = (GridLayout) finder.castView(view, R.id.imageContainer, "field 'imageContainer'");
        // emotionFragment is stored without a castView step because the field's declared type is
        // View itself.
        view = (View) finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
        target.emotionFragment = view;
        view = (View) finder.findRequiredView(source, R.id.sinaImage, "field 'sinaImage'");
        target.sinaImage = (ImageView) finder.castView(view, R.id.sinaImage, "field 'sinaImage'");
        view = (View) finder.findRequiredView(source, R.id.qzoneImage, "field 'qzoneImage'");
        target.qzoneImage = (ImageView) finder.castView(view, R.id.qzoneImage, "field 'qzoneImage'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field lets the activity drop its view references after unbinding; the click
        // listeners set in bind stay attached to the views.
        target.addImageBtn = null;
        target.emojiBtn = null;
        target.cameraBtn = null;
        target.contentView = null;
        target.imageContainer = null;
        target.emotionFragment = null;
        target.sinaImage = null;
        target.qzoneImage = null;
    }

}
