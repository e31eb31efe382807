/*
 * Connects EpCommentActivity to its layout by putting the views with the matching ids into its
 * fields, and can clear those fields again. bind looks up each id with ButterKnife's
 * findRequiredView, which fails at once if the view is missing. It then casts the view to the
 * field's type. The description string names the field, so an error points at it. unbind sets the
 * same six fields back to null, so the activity no longer refers to those views.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ReplyInputView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class EpCommentActivity$$ViewBinder<T extends EpCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.replyInputView, "field 'replyInputView'");
    target.replyInputView = finder.castView(view, R.id.replyInputView, "field 'replyInputView'");
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    // The emotion container is kept as a plain View with no cast, because the activity only
    // changes its visibility.
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.activityActionBar, "field 'activityActionBar'");
    target.activityActionBar = finder.castView(view, R.id.activityActionBar, "field 'activityActionBar'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.replyInputView = null;
    target.emotionFragment = null;
    target.activityActionBar = null;
  }
}
