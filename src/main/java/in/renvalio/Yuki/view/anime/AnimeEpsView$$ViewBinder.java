/*
 * Wires AnimeEpsView's nine child views to its fields by resource id. The finder locates each id
 * under source, failing when one is missing, and casts the view to the field type. innerView and
 * epSeperateLine are the exceptions and are stored as plain View. unbind sets every one of the
 * nine fields back to null.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeEpsView$$ViewBinder<T extends in.renvalio.Yuki.view.anime.AnimeEpsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.epLabel, "field 'epLabel'");
    target.epLabel = finder.castView(view, R.id.epLabel, "field 'epLabel'");
    view = finder.findRequiredView(source, R.id.onairTextView, "field 'onairTextView'");
    target.onairTextView = finder.castView(view, R.id.onairTextView, "field 'onairTextView'");
    view = finder.findRequiredView(source, R.id.epTextView, "field 'epTextView'");
    target.epTextView = finder.castView(view, R.id.epTextView, "field 'epTextView'");
    view = finder.findRequiredView(source, R.id.epSelectIcon, "field 'epSelectIcon'");
    target.epSelectIcon = finder.castView(view, R.id.epSelectIcon, "field 'epSelectIcon'");
    view = finder.findRequiredView(source, R.id.epSeperateLine, "field 'epSeperateLine'");
    target.epSeperateLine = view;
    view = finder.findRequiredView(source, R.id.epsContainer, "field 'epsContainer'");
    target.epsContainer = finder.castView(view, R.id.epsContainer, "field 'epsContainer'");
    view = finder.findRequiredView(source, R.id.epsViewPager, "field 'epsViewPager'");
    target.epsViewPager = finder.castView(view, R.id.epsViewPager, "field 'epsViewPager'");
    view = finder.findRequiredView(source, R.id.epIndicator, "field 'epIndicator'");
    target.epIndicator = finder.castView(view, R.id.epIndicator, "field 'epIndicator'");
  }

  /**
   * After this call the target holds no child views, so it must be bound again before any field is
   * read.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.epLabel = null;
    target.onairTextView = null;
    target.epTextView = null;
    target.epSelectIcon = null;
    target.epSeperateLine = null;
    target.epsContainer = null;
    target.epsViewPager = null;
    target.epIndicator = null;
  }
}
