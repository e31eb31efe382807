/*
 * Extends ChatView's binder. bind first lets the parent bind ChatView's shared fields, then adds
 * the resend button and the sending indicator. unbind clears the parent's fields first, then these
 * two.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ChatRightView$$ViewBinder<T extends ChatRightView> extends in.renvalio.Yuki.view.ChatView$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, R.id.resendButton, "field 'resendButton'");
        target.resendButton = (View) view;
        view = (View) finder.findRequiredView(source, R.id.sendingView, "field 'sendingView'");
        target.sendingView = (View) view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.resendButton = null;
        target.sendingView = null;
    }
}
