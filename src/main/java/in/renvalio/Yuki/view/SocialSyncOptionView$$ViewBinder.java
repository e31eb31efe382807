/*
 * Binds SocialSyncOptionView's two image views by id into its fields. findRequiredView fails,
 * naming the field in its message, when a view is missing, and unbind clears both references.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SocialSyncOptionView$$ViewBinder<T extends SocialSyncOptionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sinaImage, "field 'sinaImage'");
    target.sinaImage = (ImageView)finder.castView(view, R.id.sinaImage, "field 'sinaImage'");
    view = finder.findRequiredView(source, R.id.qzoneImage, "field 'qzoneImage'");
    target.qzoneImage = (ImageView)finder.castView(view, R.id.qzoneImage, "field 'qzoneImage'");
  }

  @Override public void unbind(T target) {
    target.sinaImage = null;
    target.qzoneImage = null;
  }
}
