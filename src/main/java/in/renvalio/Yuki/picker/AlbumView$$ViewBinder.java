/*
 * Connects AlbumView's fields to the child views of its inflated layout, and clears them again.
 * bind looks up each id as a required view, so a missing view is reported with its field name,
 * then casts it to the field's type. topLine and seperateLine are plain View fields and take the
 * view as found. unbind sets all five fields back to null so the views are no longer held.
 */
package in.renvalio.Yuki.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AlbumView$$ViewBinder<T extends AlbumView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.imageView, "field 'imageView'");
        view = (View) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (TextView) finder.castView(view, R.id.titleView, "field 'titleView'");
        view = (View) finder.findRequiredView(source, R.id.subtitleView, "field 'subtitleView'");
        target.subtitleView = (TextView) finder.castView(view, R.id.subtitleView, "field 'subtitleView'");
        view = (View) finder.findRequiredView(source, R.id.topLine, "field 'topLine'");
        target.topLine = view;
        view = (View) finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
        target.seperateLine = view;
    }


    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.titleView = null;
        target.subtitleView = null;
        target.topLine = null;
        target.seperateLine = null;
    }
}
