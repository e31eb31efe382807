/*
 * Section that lists the gifts of one promoted game inside a container, collapsed to the first
 * gift until the footer is tapped. setUp hides the section when there are no gifts and otherwise
 * rebuilds the gift rows in the container. The footer click flips isExpanded and calls setUp again
 * with the stored data, so each toggle discards and recreates the rows.
 */
package in.renvalio.Yuki.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GameGift;
import in.renvalio.Yuki.data.GameGifts;
import in.renvalio.Yuki.data.GamePromotion;

public class GameGiftsView extends LinearLayout {


    @Bind(R.id.containerLayout)
    LinearLayout containerLayout;
    @Bind(R.id.footerTextView)
    TextView footerTextView;

    private GamePromotion gamePromotion;
    private GameGifts gameGifts;
    /**
     * Starts collapsed and survives setUp calls, so new data keeps the current expanded state.
     */
    private boolean isExpanded = false;

    public GameGiftsView(Context context) {
        super(context);
        init(context);
    }

    public GameGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameGiftsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_gifts, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(GameGifts gameGifts, GamePromotion gamePromotion) {
        if (gameGifts == null
                || gameGifts.getGifts() == null
                || gameGifts.getGifts().length == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            this.gameGifts = gameGifts;
            this.gamePromotion = gamePromotion;

            // With exactly one gift there is nothing to expand, so the footer is hidden.
            if (gameGifts.getGifts().length == 1) {
                footerTextView.setVisibility(View.GONE);
            } else {
                footerTextView.setVisibility(View.VISIBLE);
            }

            if (isExpanded) {
                footerTextView.setText("点击收起");
            } else {
                footerTextView.setText("点击展开");
            }

            // Gift rows are inserted from index maxShowIndex - 1 = 2, and any children beyond
            // three are removed from that index on. For example, 5 children (3 fixed plus 2
            // earlier rows) give removeViews(2, 2), which leaves the three fixed ones.
            int maxShowIndex = 3;

            // gift views sit between the fixed children; drop the ones added before
            int childCount = containerLayout.getChildCount();
            if (childCount > maxShowIndex) {
                containerLayout.removeViews(maxShowIndex - 1, childCount - maxShowIndex);
            }

            int i = 0;
            // While collapsed, the loop breaks after adding the first gift; when expanded, it adds
            // every gift in order at indices 2, 3, 4 and so on.
            for (GameGift gameGift : gameGifts.getGifts()) {
                GameGiftView gameGiftView = new GameGiftView(getContext());
                gameGiftView.setUp(gameGift, gamePromotion);
                gameGiftView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerLayout.addView(gameGiftView, i + maxShowIndex - 1, layoutParams);

                i++;
                if (!isExpanded) {
                    break;
                }
            }

        }
    }

    @OnClick(R.id.footerTextView)
    void onFooterTextViewClick() {
        isExpanded = !isExpanded;
        setUp(gameGifts, gamePromotion);
    }


}
