/*
 * Connects the repost screen's layout to its view fields. bind looks up each of the eight views by
 * resource id in the given source and stores it in the matching field of the target activity, and
 * unbind clears the same eight fields. The activity binds right after setting its layout, so every
 * id has to exist in that layout by then.
 */
package in.renvalio.Yuki.app.repost;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ContentPostActionBar;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.SocialSyncOptionView;
import in.renvalio.Yuki.view.timeline.RepostContentView;

public class RepostActivityActivity$$ViewBinder<T extends RepostActivityActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing id stops binding with an error naming the
   * quoted field description; castView then converts the found view to the field's declared type,
   * using the same id and description in its error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.syncOptionView, "field 'syncOptionView'");
    target.syncOptionView = finder.castView(view, R.id.syncOptionView, "field 'syncOptionView'");
    view = finder.findRequiredView(source, R.id.actionView, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.actionView, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.wordLeftCountView, "field 'wordLeftCountView'");
    target.wordLeftCountView = finder.castView(view, R.id.wordLeftCountView, "field 'wordLeftCountView'");
    view = finder.findRequiredView(source, R.id.repostContentView, "field 'repostContentView'");
    target.repostContentView = finder.castView(view, R.id.repostContentView, "field 'repostContentView'");
    view = finder.findRequiredView(source, R.id.inputView, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.inputView, "field 'inputView'");
    // The emotion container field is declared as a plain View, so the found view is stored without
    // a cast.
    view = finder.findRequiredView(source, R.id.emotionFragment, "field 'emotionFragment'");
    target.emotionFragment = view;
    view = finder.findRequiredView(source, R.id.isSyncToOrigin, "field 'isSyncToOriginCheckBox'");
    target.isSyncToOriginCheckBox = finder.castView(view, R.id.isSyncToOrigin, "field 'isSyncToOriginCheckBox'");
  }

  /**
   * Clearing the fields drops the activity's references to the views of the bound layout.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.syncOptionView = null;
    target.actionBar = null;
    target.wordLeftCountView = null;
    target.repostContentView = null;
    target.inputView = null;
    target.emotionFragment = null;
    target.isSyncToOriginCheckBox = null;
  }
}
