/*
 * Fills the fourteen view fields of an OriginalEpAlbumView from a view tree and clears them again.
 * bind asks the finder for each id in source and casts image and text views to their field types,
 * while the four plain views are stored uncast. unbind nulls each field.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class OriginalEpAlbumView$$ViewBinder<T extends OriginalEpAlbumView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    View view2;
    View view3;
    View view4;
    View view5;
    View view6;
    View view7;
    View view8;
    View view9;
    View view10;
    View view11;
    View view12;
    View view13;
    View view14;

    // Each lookup is required. An absent id, or a view of another type, ends binding with an
    // exception that quotes the field name given here, so the album layout must carry every id
    // below.
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = (ImageView) finder.castView(view, R.id.coverView, "field 'coverView'");
    view2 = finder.findRequiredView(source, R.id.statusImageView, "field 'statusImageView'");
    target.statusImageView = (ImageView) finder.castView(view2, R.id.statusImageView, "field 'statusImageView'");
    view3 = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = (TextView) finder.castView(view3, R.id.durationView, "field 'durationView'");
    view4 = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view4, R.id.titleView, "field 'titleView'");
    view5 = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = (TextView) finder.castView(view5, R.id.nicknameView, "field 'nicknameView'");
    // As in the episode row, the itemCountView id feeds the playCountView field.
    view6 = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = (TextView) finder.castView(view6, R.id.itemCountView, "field 'playCountView'");
    view7 = finder.findRequiredView(source, R.id.danmakuCountView, "field 'danmakuCountView'");
    target.danmakuCountView = (TextView) finder.castView(view7, R.id.danmakuCountView, "field 'danmakuCountView'");
    view8 = finder.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.topLine = view8;
    view9 = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view9;
    view10 = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.bottomLine = view10;
    view11 = finder.findRequiredView(source, R.id.containerView, "field 'containerView'");
    target.containerView = view11;
    view12 = finder.findRequiredView(source, R.id.rejectTextView, "field 'rejectTextView'");
    target.rejectTextView = (TextView) finder.castView(view12, R.id.rejectTextView, "field 'rejectTextView'");
    // The layout id intro maps to the field introView. The quoted name follows the field, not the
    // id.
    view13 = finder.findRequiredView(source, R.id.intro, "field 'introView'");
    target.introView = (TextView) finder.castView(view13, R.id.intro, "field 'introView'");
    // epCountView and introView are the fields this album view adds, and unlike the episode row it
    // binds no rank image.
    view14 = finder.findRequiredView(source, R.id.epCountView, "field 'epCountView'");
    target.epCountView = (TextView) finder.castView(view14, R.id.epCountView, "field 'epCountView'");
  }

  @Override
  public void unbind(T target) {
    target.coverView = null;
    target.statusImageView = null;
    target.durationView = null;
    target.titleView = null;
    target.nicknameView = null;
    target.playCountView = null;
    target.danmakuCountView = null;
    target.topLine = null;
    target.bottomSepLine = null;
    target.bottomLine = null;
    target.containerView = null;
    target.rejectTextView = null;
    target.introView = null;
    target.epCountView = null;
  }
}
