/*
 * Connects ChatGroupInfoActivity to its inflated layout. bind looks up each view id under the
 * given source, casts it to the type of the matching field, stores it on the target, and attaches
 * click listeners that call the target's handler methods. unbind later clears the stored view
 * fields. Every lookup is required, so bind can only succeed once a layout holding all of these
 * ids is in place.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.BannerButton;
import in.renvalio.Yuki.view.ImageButtonView;
import in.renvalio.Yuki.view.MemberBriefView;
import in.renvalio.Yuki.view.ShareNaviBar;

/**
 * The type parameter lets the same binder serve ChatGroupInfoActivity or any subclass, and it
 * writes the target's package-visible fields directly rather than through setters.
 */
public class ChatGroupInfoActivity$$ViewBinder<T extends ChatGroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are resolved through finder against source, so this code binds whatever root the finder
   * searches. Each lookup reuses the one local view variable. Each description string names the
   * field or handler involved, so a missing id or a wrong type produces an error saying which
   * binding failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so a layout lacking any id below stops
    // binding at that point. castView then checks that the found view really has the field's
    // declared type, here ImageView.
    view = (View) finder.findRequiredView(source, R.id.iconBgView, "field 'iconBgView'");
    target.iconBgView = (ImageView) finder.castView(view, R.id.iconBgView, "field 'iconBgView'");
    view = (View) finder.findRequiredView(source, R.id.iconView, "field 'iconView'");
    target.iconView = (ImageView) finder.castView(view, R.id.iconView, "field 'iconView'");
    view = (View) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.nameView, "field 'nameView'");
    view = (View) finder.findRequiredView(source, R.id.numberView, "field 'numberView'");
    target.numberView = (TextView) finder.castView(view, R.id.numberView, "field 'numberView'");
    view = (View) finder.findRequiredView(source, R.id.memberCountView, "field 'memberCountView'");
    target.memberCountView = (TextView) finder.castView(view, R.id.memberCountView, "field 'memberCountView'");
    view = (View) finder.findRequiredView(source, R.id.levelView, "field 'levelView'");
    target.levelView = (TextView) finder.castView(view, R.id.levelView, "field 'levelView'");
    view = (View) finder.findRequiredView(source, R.id.introView, "field 'introView'");
    target.introView = (TextView) finder.castView(view, R.id.introView, "field 'introView'");
    view = (View) finder.findRequiredView(source, R.id.memberBriefView, "field 'memberBriefView'");
    target.memberBriefView = (MemberBriefView) finder.castView(view, R.id.memberBriefView, "field 'memberBriefView'");
    // pushSwitch is both a field and a click target: the field receives the cast view, and the
    // listener goes on the same view object.
    view = (View) finder.findRequiredView(source, R.id.pushSwitch, "field 'pushSwitch' and method 'pushSetting'");
    target.pushSwitch = (ImageButtonView) finder.castView(view, R.id.pushSwitch, "field 'pushSwitch'");
    // The debouncing listener ignores further clicks until the main thread's next pass, so a fast
    // double tap calls pushSetting once instead of sending two toggle requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.pushSetting();
        }
      });
    // modifyButton is declared as a plain View, so the found view is stored without a cast.
    view = (View) finder.findRequiredView(source, R.id.modifyButton, "field 'modifyButton' and method 'modify'");
    target.modifyButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.modify();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.modifyButtonUnderline, "field 'modifyButtonUnderline'");
    target.modifyButtonUnderline = view;
    // The description names the handler reportConservation exactly as the activity declares it; a
    // different spelling there would not match this call.
    view = (View) finder.findRequiredView(source, R.id.reportButton, "field 'reportButton' and method 'reportConservation'");
    target.reportButton = (TextView) finder.castView(view, R.id.reportButton, "field 'reportButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.reportConservation();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.searchSwitchView, "field 'searchSwitchView'");
    target.searchSwitchView = view;
    view = (View) finder.findRequiredView(source, R.id.searchSwitchUnderline, "field 'searchSwitchUnderline'");
    target.searchSwitchUnderline = view;
    // Same field-plus-listener pattern as pushSwitch; searchSetting reads this field's selected
    // state, so the field is assigned before the listener is attached.
    view = (View) finder.findRequiredView(source, R.id.searchSwitch, "field 'searchSwitch' and method 'searchSetting'");
    target.searchSwitch = (ImageButtonView) finder.castView(view, R.id.searchSwitch, "field 'searchSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.searchSetting();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.searchSwitchTip, "field 'searchSwitchTip'");
    target.searchSwitchTip = (TextView) finder.castView(view, R.id.searchSwitchTip, "field 'searchSwitchTip'");
    view = (View) finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'navi'");
    view = (View) finder.findRequiredView(source, R.id.settingLayout, "field 'settingLayout'");
    target.settingLayout = (LinearLayout) finder.castView(view, R.id.settingLayout, "field 'settingLayout'");
    view = (View) finder.findRequiredView(source, R.id.applyButton, "field 'applyButton' and method 'applyClick'");
    target.applyButton = (BannerButton) finder.castView(view, R.id.applyButton, "field 'applyButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.applyClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.applyLayout, "field 'applyLayout'");
    target.applyLayout = view;
    // quitButton and the section views after it are click targets only. No field keeps them, so
    // unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.quitButton, "method 'quit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.quit();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.numberSection, "method 'numberClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.numberClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.memberSection, "method 'memberClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.memberClick();
        }
      });
    // The handler levelClicK is called with its capital K, matching the activity's declaration.
    view = (View) finder.findRequiredView(source, R.id.levelSection, "method 'levelClicK'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.levelClicK();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.introSection, "method 'introClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.introClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.conversationBgButton, "method 'changeBgClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.changeBgClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.memberLevelButton, "method 'memberLevelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.memberLevelClick();
        }
      });
  }

  /**
   * Only the twenty bound fields are nulled. The listeners set in bind stay attached to their
   * views and still hold the target captured when they were created.
   */
  @Override public void unbind(T target) {
    target.iconBgView = null;
    target.iconView = null;
    target.nameView = null;
    target.numberView = null;
    target.memberCountView = null;
    target.levelView = null;
    target.introView = null;
    target.memberBriefView = null;
    target.pushSwitch = null;
    target.modifyButton = null;
    target.modifyButtonUnderline = null;
    target.reportButton = null;
    target.searchSwitchView = null;
    target.searchSwitchUnderline = null;
    target.searchSwitch = null;
    target.searchSwitchTip = null;
    target.navi = null;
    target.settingLayout = null;
    target.applyButton = null;
    target.applyLayout = null;
  }
}
