/*
 * Inflates a game list row into itself and binds its children. It then shows or hides margins and
 * divider lines by the row's place in the list, and hands the promotion to the inner game item
 * view. setPv must come before setUp, because setUp forwards the stored value on each call.
 */
package in.renvalio.Yuki.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GamePromotion;

public class GameListItemView extends RelativeLayout {

    @Bind(R.id.gameItemView) GameItemView gameItemView;
    @Bind(R.id.topMargin) View topMargin;
    @Bind(R.id.topLine) View topLine;
    @Bind(R.id.bottomLine) View bottomLine;
    @Bind(R.id.seperateLine) View seperateLine;

    /**
     * Held only to be passed to gameItemView in setUp; it stays null until setPv is called.
     */
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public GameListItemView(Context context) {
        super(context);
        init(context);
    }

    public GameListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_list_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * isFirst shows the top margin and top line, and isLast shows the bottom line and hides the
     * separator. A one-row list (both true) therefore gets both lines and no separator.
     */
    public void setUp(GamePromotion game, boolean isFirst, boolean isLast) {
        topMargin.setVisibility(isFirst? VISIBLE : GONE);
        topLine.setVisibility(isFirst? VISIBLE : GONE);
        bottomLine.setVisibility(isLast? VISIBLE : GONE);
        seperateLine.setVisibility(isLast? GONE : VISIBLE);
        gameItemView.setPv(pv);
        gameItemView.setUp(game);
    }

}
