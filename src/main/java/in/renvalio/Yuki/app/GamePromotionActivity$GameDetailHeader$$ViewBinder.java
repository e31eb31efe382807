/*
 * Binds the game detail header layout to GameDetailHeader's fields. Each id is looked up as a
 * required view, so a header layout missing any of them fails in bind instead of leaving a field
 * null; typed fields are cast to their declared class. The post button also gets a click listener
 * that calls postActivity(). unbind clears all ten fields, the same set that bind fills.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class GamePromotionActivity$GameDetailHeader$$ViewBinder<T extends GamePromotionActivity.GameDetailHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gameName, "field 'gameNameView'");
    target.gameNameView = finder.castView(view, R.id.gameName, "field 'gameNameView'");
    view = finder.findRequiredView(source, R.id.gameVersion, "field 'gameVersionView'");
    target.gameVersionView = finder.castView(view, R.id.gameVersion, "field 'gameVersionView'");
    view = finder.findRequiredView(source, R.id.gameIntroText, "field 'gameIntroTextView'");
    target.gameIntroTextView = finder.castView(view, R.id.gameIntroText, "field 'gameIntroTextView'");
    view = finder.findRequiredView(source, R.id.gameIcon, "field 'gameIcon'");
    target.gameIcon = finder.castView(view, R.id.gameIcon, "field 'gameIcon'");
    view = finder.findRequiredView(source, R.id.gameScreenShotsCon, "field 'gameScreenShotsCon'");
    target.gameScreenShotsCon = finder.castView(view, R.id.gameScreenShotsCon, "field 'gameScreenShotsCon'");
    view = finder.findRequiredView(source, R.id.gameIntroHeader, "field 'gameIntroHeader'");
    // gameIntroHeader, gameIntroContainer and listheader are plain View fields, so the found view
    // is stored without a cast.
    target.gameIntroHeader = view;
    view = finder.findRequiredView(source, R.id.gameIntroContainer, "field 'gameIntroContainer'");
    target.gameIntroContainer = view;
    view = finder.findRequiredView(source, R.id.listheader, "field 'listheader'");
    target.listheader = view;
    view = finder.findRequiredView(source, R.id.gameDownloadCountView, "field 'downloadCountview'");
    target.downloadCountview = finder.castView(view, R.id.gameDownloadCountView, "field 'downloadCountview'");
    view = finder.findRequiredView(source, R.id.post, "field 'postButton' and method 'postActivity'");
    target.postButton = finder.castView(view, R.id.post, "field 'postButton'");
    // Debounced, so a quick double tap on the post button runs postActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.postActivity();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gameNameView = null;
    target.gameVersionView = null;
    target.gameIntroTextView = null;
    target.gameIcon = null;
    target.gameScreenShotsCon = null;
    target.gameIntroHeader = null;
    target.gameIntroContainer = null;
    target.listheader = null;
    target.downloadCountview = null;
    target.postButton = null;
  }
}
