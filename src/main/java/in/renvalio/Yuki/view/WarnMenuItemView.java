package in.renvalio.Yuki.view;

import android.content.Context;

import in.renvalio.Yuki.R;

/**
 * A MenuPopupView entry in the warning style: its text is red.
 */
public class WarnMenuItemView extends MenuItemView {

    public WarnMenuItemView(Context context) {
        super(context);
        menuText.setTextColor(getResources().getColor(R.color.Red));
    }
}
