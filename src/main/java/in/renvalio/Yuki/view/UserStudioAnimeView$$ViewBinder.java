/*
 * Copies the child views of a UserStudioAnimeView's inflated layout into its package-private
 * fields, and clears them again. bind looks up each id through the Finder and narrows image and
 * text views with castView, passing the field name for the error message. unbind nulls the same
 * eleven fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UserStudioAnimeView$$ViewBinder<T extends in.renvalio.Yuki.view.UserStudioAnimeView> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required, so the layout must contain both view sets, the plain ids and the ids
   * ending in 1. setUp on the target only ever shows one of those sets at a time.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused for every lookup. Fields typed as plain View take it directly, with no
    // cast.
    view = (View) finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;

    view = (View) finder.findRequiredView(source, R.id.multipleContainer, "field 'multipleContainer'");
    target.multipleContainer = view;

    view = (View) finder.findRequiredView(source, R.id.singleContainer, "field 'singleContainer'");
    target.singleContainer = view;

    view = (View) finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    // castView reports the field name if the view under this id is not an ImageView. The TextView
    // lookups below work the same way.
    target.coverImageView = (ImageView) finder.castView(view, R.id.coverImageView, "field 'coverImageView'");

    view = (View) finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.titleTextView, "field 'titleTextView'");

    view = (View) finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = (TextView) finder.castView(view, R.id.infoTextView, "field 'infoTextView'");

    view = (View) finder.findRequiredView(source, R.id.playCountTextView, "field 'playCountTextView'");
    target.playCountTextView = (TextView) finder.castView(view, R.id.playCountTextView, "field 'playCountTextView'");

    view = (View) finder.findRequiredView(source, R.id.coverImageView1, "field 'coverImageView1'");
    target.coverImageView1 = (ImageView) finder.castView(view, R.id.coverImageView1, "field 'coverImageView1'");

    view = (View) finder.findRequiredView(source, R.id.titleTextView1, "field 'titleTextView1'");
    target.titleTextView1 = (TextView) finder.castView(view, R.id.titleTextView1, "field 'titleTextView1'");

    view = (View) finder.findRequiredView(source, R.id.infoTextView1, "field 'infoTextView1'");
    target.infoTextView1 = (TextView) finder.castView(view, R.id.infoTextView1, "field 'infoTextView1'");

    view = (View) finder.findRequiredView(source, R.id.playCountTextView1, "field 'playCountTextView1'");
    target.playCountTextView1 = (TextView) finder.castView(view, R.id.playCountTextView1, "field 'playCountTextView1'");

  }
  /**
   * Nulls every field that bind set, so the target no longer refers to its child views. A later
   * setUp with a non-null anime would then fail on a null field.
   */
  @Override
  public void unbind(T target) {
    target.innerView = null;

    target.multipleContainer = null;

    target.singleContainer = null;

    target.coverImageView = null;

    target.titleTextView = null;

    target.infoTextView = null;

    target.playCountTextView = null;

    target.coverImageView1 = null;

    target.titleTextView1 = null;

    target.infoTextView1 = null;

    target.playCountTextView1 = null;

  }
}
