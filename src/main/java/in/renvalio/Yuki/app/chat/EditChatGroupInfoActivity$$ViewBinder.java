/*
 * Connects the group edit screen to its layout. bind finds the background icon, the icon, the
 * navigation bar, the name and intro fields and the remaining-count label by id, and stores each
 * in the activity. It also attaches the icon's click handler. unbind sets all six fields back to
 * null.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class EditChatGroupInfoActivity$$ViewBinder<T extends EditChatGroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconBgView, "field 'iconBgView'");
    target.iconBgView = finder.castView(view, R.id.iconBgView, "field 'iconBgView'");
    // The description names both the field and the method because this one view also carries the
    // click handler.
    view = finder.findRequiredView(source, R.id.iconView, "field 'iconView' and method 'changeIconClick'");
    target.iconView = finder.castView(view, R.id.iconView, "field 'iconView'");
    // ButterKnife's debouncing listener drops clicks that follow too quickly after one it has just
    // passed on, so a quick double tap runs changeIconClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeIconClick();
        }
      });
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = finder.castView(view, R.id.navi, "field 'navi'");
    view = finder.findRequiredView(source, R.id.nameEdit, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.nameEdit, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.introEdit, "field 'introEdit'");
    target.introEdit = finder.castView(view, R.id.introEdit, "field 'introEdit'");
    view = finder.findRequiredView(source, R.id.wordLeftCountView, "field 'leftWordsCountView'");
    target.leftWordsCountView = finder.castView(view, R.id.wordLeftCountView, "field 'leftWordsCountView'");
  }

  @Override public void unbind(T target) {
    target.iconBgView = null;
    target.iconView = null;
    target.navi = null;
    target.nameEdit = null;
    target.introEdit = null;
    target.leftWordsCountView = null;
  }
}
