/*
 * Fills the dialog's view fields and click handlers from a layout root, and clears the fields
 * again. bind looks up each id in the source, casts it to the field's type, and stores it on the
 * target. It also attaches click listeners that forward to the dialog's confirm, custom-count and
 * cancel handlers. The six coin option views are gathered into one array in id order 0 to 5.
 * unbind nulls every field it set but leaves the click listeners on the views.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class EpFeedCoinSelectionDialog$$ViewBinder<T extends EpFeedCoinSelectionDialog> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails if the id is absent, and its description string names the
   * field or method for that error. The array at the end keeps id order, because the dialog pairs
   * array index i with its own coin-amount table at the same index.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.epContainer, "field 'epContainer'");
    ((EpFeedCoinSelectionDialog) target).epContainer = view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    ((EpFeedCoinSelectionDialog) target).coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    ((EpFeedCoinSelectionDialog) target).titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    ((EpFeedCoinSelectionDialog) target).infoView = finder.castView(view, R.id.infoView, "field 'infoView'");
    view = finder.findRequiredView(source, R.id.userContainer, "field 'userContainer'");
    ((EpFeedCoinSelectionDialog) target).userContainer = view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    ((EpFeedCoinSelectionDialog) target).avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    ((EpFeedCoinSelectionDialog) target).nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    // One lookup serves both the mConfirmButton field and the onConfirmBtnClick listener, so the
    // description names both.
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmBtnClick'");
    ((EpFeedCoinSelectionDialog) target).mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
    // The debouncing listener passes a click to doClick, which forwards the clicked view to the
    // dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmBtnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coinCountTextView, "field 'coinCountTextView'");
    ((EpFeedCoinSelectionDialog) target).coinCountTextView = finder.castView(view, R.id.coinCountTextView, "field 'coinCountTextView'");
    view = finder.findRequiredView(source, R.id.customCountTextView, "field 'customCountTextView' and method 'onCustomCountTextViewClick'");
    ((EpFeedCoinSelectionDialog) target).customCountTextView = finder.castView(view, R.id.customCountTextView, "field 'customCountTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCustomCountTextViewClick(p0);
      }
    });
    // The cancel button gets a listener only: the dialog keeps no field for it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelBtnClick(p0);
      }
    });
    ((EpFeedCoinSelectionDialog) target).epFeedCoinSelectionViews = Finder.arrayOf(finder.<EpFeedCoinSelectionView>findRequiredView(source, R.id.epFeedCoinSelectionView0, "field 'epFeedCoinSelectionViews'"), finder.<EpFeedCoinSelectionView>findRequiredView(source, R.id.epFeedCoinSelectionView1, "field 'epFeedCoinSelectionViews'"), finder.<EpFeedCoinSelectionView>findRequiredView(source, R.id.epFeedCoinSelectionView2, "field 'epFeedCoinSelectionViews'"), finder.<EpFeedCoinSelectionView>findRequiredView(source, R.id.epFeedCoinSelectionView3, "field 'epFeedCoinSelectionViews'"), finder.<EpFeedCoinSelectionView>findRequiredView(source, R.id.epFeedCoinSelectionView4, "field 'epFeedCoinSelectionViews'"), finder.<EpFeedCoinSelectionView>findRequiredView(source, R.id.epFeedCoinSelectionView5, "field 'epFeedCoinSelectionViews'"));
  }

  /**
   * Only fields are reset here, so a view still holding a listener keeps its reference to the
   * target.
   */
  @Override public void unbind(T target) {
    ((EpFeedCoinSelectionDialog) target).epContainer = null;
    ((EpFeedCoinSelectionDialog) target).coverImageView = null;
    ((EpFeedCoinSelectionDialog) target).titleView = null;
    ((EpFeedCoinSelectionDialog) target).infoView = null;
    ((EpFeedCoinSelectionDialog) target).userContainer = null;
    ((EpFeedCoinSelectionDialog) target).avatarView = null;
    ((EpFeedCoinSelectionDialog) target).nicknameView = null;
    ((EpFeedCoinSelectionDialog) target).mConfirmButton = null;
    ((EpFeedCoinSelectionDialog) target).coinCountTextView = null;
    ((EpFeedCoinSelectionDialog) target).customCountTextView = null;
    ((EpFeedCoinSelectionDialog) target).epFeedCoinSelectionViews = null;
  }
}
