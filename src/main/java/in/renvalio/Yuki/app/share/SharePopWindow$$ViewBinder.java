/*
 * Attaches each button view of the inflated share layout to the matching field of a
 * SharePopWindow, and clears those fields again. bind looks up every id through the ButterKnife
 * finder against the source view and stores the result in the target's field. unbind sets the same
 * twenty-one fields back to null. The two methods must list the same fields so that unbind
 * releases everything bind assigned.
 */
package in.renvalio.Yuki.app.share;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SharePopWindow$$ViewBinder<T extends SharePopWindow> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each found view is copied into its field straight
    // away, before the next lookup overwrites the local.
    View view;
    view = finder.findRequiredView(source, R.id.wave_share_btn, "field 'wave'");
    target.wave = view;
    view = finder.findRequiredView(source, R.id.timeline_share_btn, "field 'timeline'");
    target.timeline = view;
    view = finder.findRequiredView(source, R.id.weibo_share_btn, "field 'weibo'");
    target.weibo = view;
    view = finder.findRequiredView(source, R.id.qq_share_btn, "field 'qq'");
    target.qq = view;
    view = finder.findRequiredView(source, R.id.qzone_share_btn, "field 'qzone'");
    target.qzone = view;
    view = finder.findRequiredView(source, R.id.wechat_share_btn, "field 'wechat'");
    target.wechat = view;
    view = finder.findRequiredView(source, R.id.wechat_moment_share_btn, "field 'moment'");
    target.moment = view;
    view = finder.findRequiredView(source, R.id.uncollect_btn, "field 'uncollect'");
    target.uncollect = view;
    view = finder.findRequiredView(source, R.id.collect_btn, "field 'collect'");
    target.collect = view;
    view = finder.findRequiredView(source, R.id.manage_btn, "field 'manage'");
    target.manage = view;
    view = finder.findRequiredView(source, R.id.apply_btn, "field 'apply'");
    target.apply = view;
    view = finder.findRequiredView(source, R.id.copy_btn, "field 'copy'");
    target.copy = view;
    view = finder.findRequiredView(source, R.id.unstick_btn, "field 'unstick'");
    target.unstick = view;
    view = finder.findRequiredView(source, R.id.stick_btn, "field 'stick'");
    target.stick = view;
    view = finder.findRequiredView(source, R.id.unselect_btn, "field 'unselect'");
    target.unselect = view;
    view = finder.findRequiredView(source, R.id.select_btn, "field 'select'");
    target.select = view;
    view = finder.findRequiredView(source, R.id.remove_btn, "field 'remove'");
    target.remove = view;
    view = finder.findRequiredView(source, R.id.report_btn, "field 'report'");
    target.report = view;
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'delete'");
    target.delete = view;
    view = finder.findRequiredView(source, R.id.download_btn, "field 'download'");
    target.download = view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel'");
    target.cancel = view;
  }

  @Override
  public void unbind(T target) {
    target.wave = null;
    target.timeline = null;
    target.weibo = null;
    target.qq = null;
    target.qzone = null;
    target.wechat = null;
    target.moment = null;
    target.uncollect = null;
    target.collect = null;
    target.manage = null;
    target.apply = null;
    target.copy = null;
    target.unstick = null;
    target.stick = null;
    target.unselect = null;
    target.select = null;
    target.remove = null;
    target.report = null;
    target.delete = null;
    target.download = null;
    target.cancel = null;
  }
}
