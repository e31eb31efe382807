/*
 * Dialog content view that shows a gift code with its tips text. Each constructor inflates the
 * layout into this view and binds the three views; setUp then fills the texts.
 */
package in.renvalio.Yuki.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GameGiftCode;

public class GameGiftCodeAlert extends LinearLayout {
    @Bind(R.id.tipsTextView)
    TextView tipsTextView;

    @Bind(R.id.codeTextView)
    TextView codeTextView;

    /**
     * Exposed so the owner can attach the copy action, since this view sets no listener on the
     * button itself.
     */
    public TextView getCopyCodeButton() {
        return copyCodeButton;
    }

    @Bind(R.id.copyCodeButton)
    TextView copyCodeButton;

    private GameGiftCode gameGiftCode;

    public GameGiftCodeAlert(Context context) {
        super(context);

        init();
    }

    public GameGiftCodeAlert(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.alert_game_gift_code, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null code is ignored, and whatever text was shown before stays.
     */
    public void setUp(GameGiftCode gameGiftCode) {
        if (gameGiftCode != null) {
            this.gameGiftCode = gameGiftCode;

            tipsTextView.setText(gameGiftCode.getTips());
            codeTextView.setText(gameGiftCode.getCode());
        }

    }

}
