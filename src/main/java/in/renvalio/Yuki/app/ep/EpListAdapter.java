/*
 * Draws each episode in an EpView and reuses the recycled view when one is given. Flags set
 * through the setters decide which EpView.setUp overload runs: rank mode passes the rank flag, and
 * the normal mode passes the background and owner flags instead.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.view.ep.EpView;

public class EpListAdapter extends SingleTypeAdapter<Ep> {
    private boolean isOwner;
    private boolean isRank;
    /**
     * White is the default, so only a non-white background needs setIsBackgroundWhite(false).
     */
    private boolean isBackgroundWhite = true;

    public EpListAdapter(Activity activity) {
        super(activity);
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setIsRank(boolean isRank) {
        this.isRank = isRank;
    }

    public void setIsBackgroundWhite(boolean isBackgroundWhite) {
        this.isBackgroundWhite = isBackgroundWhite;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // getView only ever creates EpViews, so a non-null recycled view is cast to EpView
        // directly.
        if (convertView == null) {
            view = new EpView(getActivity());
        }
        EpView epView = (EpView) view;
        Ep ep = getItem(position);
        // In rank mode isBackgroundWhite and isOwner are ignored; true is passed fixed, and isRank
        // is always true in this branch.
        if (isRank) {
            epView.setUp(ep, true, position, getCount(), isRank);
        } else {
            epView.setUp(ep, position, getCount(), isBackgroundWhite, isOwner);
        }
        return view;
    }
}
