/*
 * Looks up the at and emoji buttons by id as required views, stores them as plain views, and
 * unbind clears both.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ContentPostActionBar$$ViewBinder<T extends ContentPostActionBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.atBtn, "field 'atBtn'");
    target.atBtn = view;
    view = finder.findRequiredView(source, R.id.emojiBtn, "field 'emojiBtn'");
    target.emojiBtn = view;
  }

  @Override public void unbind(T target) {
    target.atBtn = null;
    target.emojiBtn = null;
  }
}
