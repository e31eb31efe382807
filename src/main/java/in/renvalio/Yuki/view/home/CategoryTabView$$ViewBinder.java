/*
 * Connects a CategoryTabView to its inflated layout. bind finds innerView and the two buttons by
 * id, casts them to the field types and stores them on the target, and unbind clears those
 * references. Each button also gets a debouncing click listener that forwards to its own handler:
 * latestCollectBtn to latestCollectBtnOnClick and latelyCloseBtn to latelyCloseBtnOnClick. A
 * missing id makes findRequiredView fail, naming the field and method in the message.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ThemeImageView;

public class CategoryTabView$$ViewBinder<T extends CategoryTabView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.latestCollectBtn, "field 'latestCollectBtn' and method 'latestCollectBtnOnClick'");
    target.latestCollectBtn = finder.castView(view, R.id.latestCollectBtn, "field 'latestCollectBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.latestCollectBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.latelyCloseBtn, "field 'latelyCloseBtn' and method 'latelyCloseBtnOnClick'");
    target.latelyCloseBtn = finder.castView(view, R.id.latelyCloseBtn, "field 'latelyCloseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.latelyCloseBtnOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.latestCollectBtn = null;
    target.latelyCloseBtn = null;
  }
}
