/*
 * Wires the child views of an inflated member level row into the matching package-private fields
 * of MemberLevelItemView and clears them again. ButterKnife.bind locates this binder by the target
 * class name and runs bind after the row layout is inflated; unbind drops the references so the
 * target no longer holds the views.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class MemberLevelItemView$$ViewBinder<T extends in.renvalio.Yuki.view.MemberLevelItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required: findRequiredView fails with the quoted field description if
        // the id is absent from the inflated layout, so each listed id must exist in it.
        view = finder.findRequiredView(source, R.id.paddingView, "field 'paddingView'");
        target.paddingView = view;
        view = finder.findRequiredView(source, R.id.levelView, "field 'levelView'");
        target.levelView = (TextView) finder.castView(view, R.id.levelView, "field 'levelView'");
        view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = (TextView) finder.castView(view, R.id.textView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.editTextView, "field 'editText'");
        target.editText = (EditText) finder.castView(view, R.id.editTextView, "field 'editText'");
        view = finder.findRequiredView(source, R.id.seperateTop, "field 'seperateTop'");
        target.seperateTop = view;
        view = finder.findRequiredView(source, R.id.seperateBottom, "field 'seperateBottom'");
        target.seperateBottom = view;
        view = finder.findRequiredView(source, R.id.seperate, "field 'seperate'");
        target.seperate = view;
    }

    @Override
    public void unbind(T target) {
        target.paddingView = null;
        target.levelView = null;
        target.textView = null;
        target.editText = null;
        target.seperateTop = null;
        target.seperateBottom = null;
        target.seperate = null;
    }
}
