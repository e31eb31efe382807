/*
 * A compact user tile showing an avatar and a nickname, inflated from its own layout and filled by
 * setUp. The whole tile dims while it is pressed.
 */
package in.renvalio.Yuki.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;

public class SearchUserView extends LinearLayout {
    public CircleImageView getAvatarView() {
        return avatarView;
    }

    @Bind(R.id.avatarView)
    CircleImageView avatarView;

    @Bind(R.id.nicknameView)
    TextView nicknameView;

    public SearchUserView(Context context) {
        super(context);
        init();
    }

    public SearchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this. Inflating into this view must come before binding, because
     * binding looks up avatarView and nicknameView among the children that were just inflated.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_user, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null user leaves the tile unchanged, so it keeps whatever it showed before. avatarViewSize
     * is handed to the image helper as the display size.
     */
    public void setUp(User user, int avatarViewSize) {
        if (user != null) {
            nicknameView.setText(user.getNickname());
            ImageDisplayHelper.displayAvatar(user, avatarView, avatarViewSize, false);
        }
    }

    /**
     * Pressed sets the tile to half opacity and released restores full opacity, which gives
     * visible touch feedback on the whole tile.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            this.setAlpha(0.5f);
        } else {
            this.setAlpha(1.0f);
        }
    }
}
