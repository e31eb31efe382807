/*
 * Binds AudioListFragment's views with ButterKnife. bind looks up the grid and the pull-to-refresh
 * layout in the source, stores them on the target's fields, and sends grid item clicks to the
 * target's onAudioClick. unbind clears both fields again.
 */
package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AudioListFragment$$ViewBinder<T extends in.renvalio.Yuki.app.audio.AudioListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'gridView' and method 'onAudioClick'");
    target.gridView = finder.castView(view, R.id.ptrWaterfall, "field 'gridView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onAudioClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.ptrLayout = null;
  }
}
