/*
 * Binds the four views of AnimeActivity's layout to the activity's fields by resource id and sends
 * item clicks on the list to the activity's onItemClick. bind looks each view up in source, so the
 * layout must already be set when it runs. unbind clears the same four fields.
 */
package in.renvalio.Yuki.app.anime;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ButtonView;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class AnimeActivity$$ViewBinder<T extends AnimeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.navi, "field \'naviBar\'");
        target.naviBar = (ShareNaviBar) finder.castView(view, R.id.navi, "field \'naviBar\'");
        // One lookup serves both the field and the click listener, so its description names both.
        // The same view reference is then cast to AdapterView to attach the listener.
        view = (View) finder.findRequiredView(source, R.id.listView, "field \'listView\' and method \'onItemClick\'");
        target.listView = (PageListView) finder.castView(view, R.id.listView, "field \'listView\'");
        ((AdapterView<?>)view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        target.onItemClick(p0, p1, p2, p3);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.followBtn, "field \'followBtn\'");
        target.followBtn = (ButtonView) finder.castView(view, R.id.followBtn, "field \'followBtn\'");
        view = (View) finder.findRequiredView(source, R.id.downloadBtn, "field \'downloadBtn\'");
        target.downloadBtn = (ButtonView) finder.castView(view, R.id.downloadBtn, "field \'downloadBtn\'");
    }

    @Override
    public void unbind(T target) {
        // unbind clears exactly the fields bind assigned. The item click listener set on the list
        // is not removed here.
        target.naviBar = null;
        target.listView = null;
        target.followBtn = null;
        target.downloadBtn = null;
    }
}
