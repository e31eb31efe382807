package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ActivityGamePromotionView$$ViewBinder<T extends in.renvalio.Yuki.view.timeline.ActivityGamePromotionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
    target.userView = finder.castView(view, R.id.userView, "field 'userView'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    // A layout without this id makes findRequiredView fail with an error naming
    // relatedGamePromotionView, and the cast fails if the view is not a RelatedGamePromotionView.
    view = finder.findRequiredView(source, R.id.relatedGamePromotionView, "field 'relatedGamePromotionView'");
    target.relatedGamePromotionView = finder.castView(view, R.id.relatedGamePromotionView, "field 'relatedGamePromotionView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
  }

  @Override public void unbind(T target) {
    target.userView = null;
    target.contentView = null;
    target.relatedGamePromotionView = null;
    target.actionView = null;
  }
}
