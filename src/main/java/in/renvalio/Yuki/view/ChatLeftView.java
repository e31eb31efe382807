/*
 * A ChatView variant for the left side that supplies its layout, bubble mask drawable and gray
 * link color through ChatView's overridable hooks. Both constructors pass straight through to
 * ChatView.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;

import in.renvalio.Yuki.R;

public class ChatLeftView extends ChatView {

    public ChatLeftView(Context context) {
        super(context);
    }

    public ChatLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.view_chat_left;
    }

    @Override
    protected int getMaskResource() {
        return R.drawable.bg_chat_left;
    }

    @Override
    protected int getLinkColorResource() {
        return R.color.Gray;
    }
}
