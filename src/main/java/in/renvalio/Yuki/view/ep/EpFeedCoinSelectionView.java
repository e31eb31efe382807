/*
 * A compound view for one coin amount in the selection dialog. It inflates its own layout, binds a
 * title, an inner container and an icon, and holds an amount that is shown as the title text.
 * Setting the amount enables or disables the view against the current user's balance. The selected
 * and enabled states are pushed down to the title and inner container so their own state visuals
 * follow the parent.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;

public class EpFeedCoinSelectionView extends RelativeLayout {

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        titleTextView.setText(String.valueOf(coinCount));

        // Compared with the balance at call time: with 4 coins, amounts 5, 10 and 20 are disabled,
        // while 1, 2 and 3 stay enabled.
        if (User.current().getCoinCount() < coinCount) {
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
        }
    }

    private int coinCount;

    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.innerView) LinearLayout innerView;
    @Bind(R.id.iconImageView) ImageView iconImageView;

    public EpFeedCoinSelectionView(Context context) {
        super(context);
        init(context, null);
    }

    public EpFeedCoinSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpFeedCoinSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation has to happen before binding, since the bound ids live in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_ep_feed_coin_selection, this);
        ButterKnife.bind(this, this);
    }//init

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The icon is visible only while the view is selected.
        iconImageView.setVisibility(selected ? VISIBLE : GONE);
        titleTextView.setSelected(selected);
        innerView.setSelected(selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both branches hide the icon, so a later setSelected(true) is what shows it again.
        iconImageView.setVisibility(GONE);
        titleTextView.setEnabled(enabled);
        innerView.setEnabled(enabled);
    }
}
