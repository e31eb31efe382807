/*
 * Binds ImagePickActivity's navi bar and view pager from its layout. Each id is looked up as a
 * required view, so a missing one is reported with its field name, and is then cast to the field's
 * type. unbind sets both fields back to null.
 */
package in.renvalio.Yuki.picker;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ImagePickActivity$$ViewBinder<T extends ImagePickActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.navi, "field 'navi'");
        target.navi = (ShareNaviBar) finder.castView(view, R.id.navi, "field 'navi'");
        view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    }


    @Override
    public void unbind(T target) {
        target.navi = null;
        target.viewPager = null;
    }
}
