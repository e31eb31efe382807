/*
 * Assigns the six view fields of EpSourceSelectionView from the views of an inflated layout
 * through ButterKnife's Finder, and clears the same fields again on unbind.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The bound on T lets one binder serve EpSourceSelectionView and its subclasses. It can write the
 * fields directly because they are package-private and it sits in the same package.
 */
public class EpSourceSelectionView$$ViewBinder<T extends EpSourceSelectionView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails, naming the quoted field, when source has no view with that id, so
   * binding stops at the first id the layout lacks. castView converts the found view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.authFullSourceContainer, "field 'authFullSourceContainer'");
    target.authFullSourceContainer = finder.castView(view, R.id.authFullSourceContainer, "field 'authFullSourceContainer'");
    view = finder.findRequiredView(source, R.id.authFullSourceLayout, "field 'authFullSourceLayout'");
    target.authFullSourceLayout = finder.castView(view, R.id.authFullSourceLayout, "field 'authFullSourceLayout'");
    view = finder.findRequiredView(source, R.id.authSearchSourceContainer, "field 'authSearchSourceContainer'");
    target.authSearchSourceContainer = finder.castView(view, R.id.authSearchSourceContainer, "field 'authSearchSourceContainer'");
    view = finder.findRequiredView(source, R.id.authSearchSourceLayout, "field 'authSearchSourceLayout'");
    target.authSearchSourceLayout = finder.castView(view, R.id.authSearchSourceLayout, "field 'authSearchSourceLayout'");
    // seperateLine is declared as a plain View, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
    target.seperateLine = view;
  }

  /**
   * Nulling the fields drops this view's references to its children; dereferencing them after
   * unbind throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.authFullSourceContainer = null;
    target.authFullSourceLayout = null;
    target.authSearchSourceContainer = null;
    target.authSearchSourceLayout = null;
    target.seperateLine = null;
  }
}
