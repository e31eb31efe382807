/*
 * Inflates a fixed layout with an icon and a text into this LinearLayout; setUp fills both from a
 * drawable resource id and a string.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * One entry of MenuPopupView: an icon and a text.
 */
public class MenuItemView extends LinearLayout {
    protected ImageView menuIcon;
    protected TextView menuText;

    public MenuItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_menu_item, this);
        menuIcon = (ImageView) findViewById(R.id.menuIcon);
        menuText = (TextView) findViewById(R.id.menuText);
    }

    /**
     * Returns this so an entry can be created, filled and added in one expression.
     */
    public MenuItemView setUp(int icon, String text) {
        menuIcon.setImageResource(icon);
        menuText.setText(text);
        return this;
    }
}
