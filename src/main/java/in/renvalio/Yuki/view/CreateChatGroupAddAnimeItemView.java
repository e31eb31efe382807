/*
 * Builds a list row for picking an anime for a chat group. It inflates its layout into itself and
 * binds the check mark and name views. setUp then shows the anime's name and shows or hides the
 * check mark from its checked flag.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;

public class CreateChatGroupAddAnimeItemView extends RelativeLayout {
    @Bind(R.id.checkBox) View checkBox;
    @Bind(R.id.animeNameTextView) TextView animeNameTextView;

    public CreateChatGroupAddAnimeItemView(Context context) {
        super(context);
        init();
    }

    public CreateChatGroupAddAnimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_create_chat_group_add_anime_item, this);
        // Binding must come after inflation, because the bound views exist only once the layout is
        // inflated into this view.
        ButterKnife.bind(this, this);
        setBackgroundResource(R.drawable.bg_white_gray);
        // Children cannot take focus, so focus stays with the row itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setUp(Anime data, int position, int itemcount){
        // INVISIBLE rather than GONE keeps the check mark's space, so the row's layout does not
        // shift when the mark toggles.
        checkBox.setVisibility(data.isChecked()? VISIBLE : INVISIBLE);
        animeNameTextView.setText(data.getName());
    }
}
