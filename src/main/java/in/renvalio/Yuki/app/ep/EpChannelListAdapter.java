/*
 * Renders each Channel as a CategoryEpsRefreshView and hands it the tracking name plus the episode
 * and album click listeners held here. Views are recycled, so pv and the listeners are applied
 * again on every bind. Changing a listener reaches a row only when that row is next bound.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.view.home.CategoryEpAlbumView;
import in.renvalio.Yuki.view.home.CategoryEpView;
import in.renvalio.Yuki.view.home.CategoryEpsRefreshView;

public class EpChannelListAdapter extends SingleTypeAdapter<Channel> {
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public EpChannelListAdapter(Activity activity) {
        super(activity);
    }

    private CategoryEpView.OnEpClickListener onEpClickListener;
    private CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener;

    public void setOnEpClickListener(CategoryEpView.OnEpClickListener onEpClickListener) {
        this.onEpClickListener = onEpClickListener;
    }

    public void setOnEpAlbumClickListener(CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener) {
        this.onEpAlbumClickListener = onEpAlbumClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new CategoryEpsRefreshView(getActivity());
        }

        // The cast relies on this adapter creating only CategoryEpsRefreshView rows.
        CategoryEpsRefreshView epsView = (CategoryEpsRefreshView) convertView;
        epsView.setPv(pv);
        epsView.setOnEpClickListener(onEpClickListener);
        epsView.setOnEpAlbumClickListener(onEpAlbumClickListener);

        Channel channel = getItem(position);
        // Along with the channel, the view receives its own position and the total row count.
        epsView.setUp(channel, position, getCount());

        return convertView;
    }


}
