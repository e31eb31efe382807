/*
 * Connects the views of the inflated cyber-space layout to a CyberSpaceFragment. bind looks up
 * each required view by id, casts it to the field's type and stores it in the fragment. It also
 * wires four buttons to the fragment's click methods and fills the two four-element view arrays.
 * unbind clears every field that bind set, so bind must run before the fragment touches any of
 * these fields.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.CyberspacePromotionEntranceView;
import in.renvalio.Yuki.view.RoundImageView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * The type parameter lets one binder serve CyberSpaceFragment and its subclasses. The fields it
 * writes have no access modifier in the fragment, so this binder has to stay in the same package.
 */
public class CyberSpaceFragment$$ViewBinder<T extends CyberSpaceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. findRequiredView throws when an id is
   * absent and uses the quoted description in the message, so a layout missing any of these ids
   * fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.gameCountView, "field 'gameCountView'");
    target.gameCountView = (TextView) finder.castView(view, R.id.gameCountView, "field 'gameCountView'");
    view = finder.findRequiredView(source, R.id.gameBannerScrollView, "field 'gameBannerScrollView'");
    target.gameBannerScrollView = (BannerScrollView) finder.castView(view, R.id.gameBannerScrollView, "field 'gameBannerScrollView'");
    // The layout id and the field name differ here (newPictureCountView goes into
    // pictureCountView), as they do for the video and topic counts. The description names the
    // field, so a failure reports the field rather than the id.
    view = finder.findRequiredView(source, R.id.newPictureCountView, "field 'pictureCountView'");
    target.pictureCountView = (TextView) finder.castView(view, R.id.newPictureCountView, "field 'pictureCountView'");
    view = finder.findRequiredView(source, R.id.newVideoCountView, "field 'videoCountView'");
    target.videoCountView = (TextView) finder.castView(view, R.id.newVideoCountView, "field 'videoCountView'");
    view = finder.findRequiredView(source, R.id.groupContainer, "field 'groupContainer'");
    target.groupContainer = (LinearLayout) finder.castView(view, R.id.groupContainer, "field 'groupContainer'");
    view = finder.findRequiredView(source, R.id.newTopicCountView, "field 'topicCountView'");
    target.topicCountView = (TextView) finder.castView(view, R.id.newTopicCountView, "field 'topicCountView'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.promotionView, "field 'promotionView'");
    target.promotionView = (CyberspacePromotionEntranceView) finder.castView(view, R.id.promotionView, "field 'promotionView'");
    view = finder.findRequiredView(source, R.id.promotionGameIcon, "field 'promotionGameIcon'");
    target.promotionGameIcon = (CircleImageView) finder.castView(view, R.id.promotionGameIcon, "field 'promotionGameIcon'");
    // DebouncingOnClickListener ignores further taps on any debounced view until the main thread
    // has handled the first one, so a quick double tap calls the fragment method once.
    view = finder.findRequiredView(source, R.id.pictureButton, "method 'onPictureButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onPictureButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.groupButton, "method 'onGroupButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onGroupButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.videoButton, "method 'onVideoButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onVideoButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.gameButton, "method 'onGameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onGameClick();
        }
      });
    // arrayOf keeps argument order, so groupIconViews[i] is the groupIcon view with suffix i, for
    // i from 0 to 3. The fragment pairs each index with groupNameViews[i] and with the i-th
    // recommended group, so both arrays must keep four entries in matching order.
    target.groupIconViews = ButterKnife.Finder.arrayOf((RoundImageView) finder.findRequiredView(source, R.id.groupIcon0, "field 'groupIconViews'"), (RoundImageView) finder.findRequiredView(source, R.id.groupIcon1, "field 'groupIconViews'"), (RoundImageView) finder.findRequiredView(source, R.id.groupIcon2, "field 'groupIconViews'"), (RoundImageView) finder.findRequiredView(source, R.id.groupIcon3, "field 'groupIconViews'"));
    target.groupNameViews = ButterKnife.Finder.arrayOf((TextView) finder.findRequiredView(source, R.id.groupName0, "field 'groupNameViews'"), (TextView) finder.findRequiredView(source, R.id.groupName1, "field 'groupNameViews'"), (TextView) finder.findRequiredView(source, R.id.groupName2, "field 'groupNameViews'"), (TextView) finder.findRequiredView(source, R.id.groupName3, "field 'groupNameViews'"));
  }

  /**
   * Drops the fragment's references to the views bound above, so a fragment kept after its view is
   * gone does not hold that view tree. Any code that reads these fields afterwards sees null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.gameCountView = null;
    target.gameBannerScrollView = null;
    target.pictureCountView = null;
    target.videoCountView = null;
    target.groupContainer = null;
    target.topicCountView = null;
    target.pullToRefreshLayout = null;
    target.promotionView = null;
    target.promotionGameIcon = null;
    target.groupIconViews = null;
    target.groupNameViews = null;
  }
}
