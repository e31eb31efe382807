/*
 * Binds the views of an inflated layout to the matching fields of a UniversalEpInfoView, and later
 * releases them. bind looks up each of 21 ids in the source through the Finder and stores the
 * result on the target. Fields typed narrower than View go through castView first. unbind sets
 * those same 21 fields back to null. bind must run before anything reads the fields, and after
 * unbind the fields stay null until bind runs again.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.UserFollowButton;

/**
 * Writing the target's fields directly means every bound field must be non-private and reachable
 * from this package, as the target's fields are. Typing on T lets one binder serve subclasses too.
 */
public class UniversalEpInfoView$$ViewBinder<T extends UniversalEpInfoView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an error naming the quoted field when its id is missing from
   * source, so a layout lacking any one of these ids cannot be bound. The quoted text is used only
   * for that message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // innerView, contentWrapper, userSection, infoSection, animeSection and channelSection are
    // plain View fields, so they are stored without castView.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.postTimeView, "field 'postTimeView'");
    target.postTimeView = finder.castView(view, R.id.postTimeView, "field 'postTimeView'");
    // Field and id names differ here: id itemCountView fills playCountView. The same happens
    // below, with actionView going into infoSection and infoTextView into introTextView.
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.danmakuCountView, "field 'danmakuCountView'");
    target.danmakuCountView = finder.castView(view, R.id.danmakuCountView, "field 'danmakuCountView'");
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatarView, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.nicknameView = finder.castView(view, R.id.nicknameView, "field 'nicknameView'");
    view = finder.findRequiredView(source, R.id.followBtn, "field 'followBtn'");
    target.followBtn = finder.castView(view, R.id.followBtn, "field 'followBtn'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.contentWrapper, "field 'contentWrapper'");
    target.contentWrapper = view;
    view = finder.findRequiredView(source, R.id.userSection, "field 'userSection'");
    target.userSection = view;
    view = finder.findRequiredView(source, R.id.actionView, "field 'infoSection'");
    target.infoSection = view;
    view = finder.findRequiredView(source, R.id.animeSection, "field 'animeSection'");
    target.animeSection = view;
    view = finder.findRequiredView(source, R.id.animeUpdateStateView, "field 'animeUpdateStateView'");
    target.animeUpdateStateView = finder.castView(view, R.id.animeUpdateStateView, "field 'animeUpdateStateView'");
    view = finder.findRequiredView(source, R.id.animeCoverView, "field 'animeCoverView'");
    target.animeCoverView = finder.castView(view, R.id.animeCoverView, "field 'animeCoverView'");
    view = finder.findRequiredView(source, R.id.animeNameView, "field 'animeNameView'");
    target.animeNameView = finder.castView(view, R.id.animeNameView, "field 'animeNameView'");
    view = finder.findRequiredView(source, R.id.animeCategoryView, "field 'animeCategoryView'");
    target.animeCategoryView = finder.castView(view, R.id.animeCategoryView, "field 'animeCategoryView'");
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'introTextView'");
    target.introTextView = finder.castView(view, R.id.infoTextView, "field 'introTextView'");
    view = finder.findRequiredView(source, R.id.sourceSelectionView, "field 'sourceSelectionView'");
    target.sourceSelectionView = finder.castView(view, R.id.sourceSelectionView, "field 'sourceSelectionView'");
    view = finder.findRequiredView(source, R.id.channelSection, "field 'channelSection'");
    target.channelSection = view;
    view = finder.findRequiredView(source, R.id.channelNameView, "field 'channelNameView'");
    target.channelNameView = finder.castView(view, R.id.channelNameView, "field 'channelNameView'");
  }

  /**
   * Clears exactly the fields bind assigned, so the target keeps no references to the views; any
   * later use of them sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.titleView = null;
    target.postTimeView = null;
    target.playCountView = null;
    target.danmakuCountView = null;
    target.avatarView = null;
    target.nicknameView = null;
    target.followBtn = null;
    target.contentView = null;
    target.contentWrapper = null;
    target.userSection = null;
    target.infoSection = null;
    target.animeSection = null;
    target.animeUpdateStateView = null;
    target.animeCoverView = null;
    target.animeNameView = null;
    target.animeCategoryView = null;
    target.introTextView = null;
    target.sourceSelectionView = null;
    target.channelSection = null;
    target.channelNameView = null;
  }
}
