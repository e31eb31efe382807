/*
 * Renders a list of game promotions, building or reusing a GameListItemView for each row and
 * giving it the shared pv string plus flags that mark the first and last rows. getView reads pv on
 * every call, so a value set with setPv reaches each row drawn after that.
 */
package in.renvalio.Yuki.app.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.view.game.GameListItemView;

public class GameListAdapter extends SingleTypeAdapter<GamePromotion> {

    private String pv;

    public GameListAdapter(Activity activity) {
        super(activity);
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive as convertView, so a new item view is created only when there is
        // none to reuse.
        if (convertView == null) {
            convertView = new GameListItemView(getActivity());
        }

        GameListItemView itemView = (GameListItemView) convertView;
        itemView.setPv(pv);

        GamePromotion game = getItem(position);
        // With 3 items, position 0 gets first=true and last=false, and position 2 gets last=true
        // since 2 + 1 == 3; a single item gets both flags true.
        itemView.setUp(
                game,
                position == 0,
                position + 1 == getCount()
        );

        return convertView;
    }

}
