/*
 * Binds the four views of an EpCategoryView by id (the layout container, the icon image, the title
 * and the count label), casting each to its field's type, and clears them all on unbind. No click
 * listeners are attached here, because the category view installs its own.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCategoryView$$ViewBinder<T extends EpCategoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails if its id is missing from the inflated layout, so all four ids must be
    // present.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = (LinearLayout) finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.epCountTextView, "field 'epCountTextView'");
    target.epCountTextView = (TextView) finder.castView(view, R.id.epCountTextView, "field 'epCountTextView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.imageView = null;
    target.titleTextView = null;
    target.epCountTextView = null;
  }
}
