/*
 * Shows one tappable promotion row. It inflates its layout and binds three child views. setUp then
 * fills the icon, text and tip from a PromotionEntrance, and makes a tap record a tracking event
 * and open the entry's URL. CyberspacePromotionEntranceView creates one row per entry and calls
 * setUp on each.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.PromotionEntrance;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

public class CyberspacePromotionEntranceItemView extends LinearLayout{
    @Bind(R.id.iconView) ImageView iconView;
    @Bind(R.id.textView) TextView textView;
    @Bind(R.id.tipView) TextView tipView;

    public CyberspacePromotionEntranceItemView(Context context) {
        super(context);
        init(context);
    }

    public CyberspacePromotionEntranceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CyberspacePromotionEntranceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors share this method, so the row works the same whether it is built in
     * code or from XML.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_cyberspace_promotion_entrance_item, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(final PromotionEntrance item){
        ImageDisplayHelper.displayImage(item.getIcon(), iconView);
        textView.setText(item.getText());
        tipView.setText(item.getTip());

        // Each setUp call replaces the previous listener, so a reused row opens only the latest
        // item it was given.
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The event label is the entry text plus ".click"; for example, the text "Games"
                // is logged as "Games.click" under the category "explore".
                TrackUtil.trackEvent("explore", item.getText() + ".click");
                YukiApplication.getInstance().openUrl(item.getUrl());
            }
        });
    }
}
