/*
 * Adapter that renders each Timetable as a row with a title, a date line and a grid of anime
 * tiles. Rows are recycled through a ViewHolder, but the grid's tiles are removed and inflated
 * again on every getView, one per anime after the timetable is sorted. Tile size comes from the
 * screen width. Each tile shows a cover, a name, an episode label and a no-source marker, and a
 * tap routes to "anime/" plus the anime id. Data enters only through setListData, which replaces
 * the list and refreshes.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimetableListAdapter extends BaseAdapter implements IHHListAdapter<Timetable> {

    /**
     * Null until setListData is called; getCount and getItem treat null as an empty list.
     */
    private List<Timetable> timetables;

    @Override
    public int getCount() {
        return timetables == null ? 0 : timetables.size();
    }

    @Override
    public Object getItem(int position) {
        return timetables == null ? null : timetables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Resources and the inflater come from the application context, not from the parent view.
        Context context = YukiApplication.getInstance();
        LayoutInflater inflater =
                (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_timetable, null);
            viewHolder = new ViewHolder();

            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
            viewHolder.animesView = (GridLayout) convertView.findViewById(R.id.animesView);
            viewHolder.lineTextView = (TextView)convertView.findViewById(R.id.lineTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Timetable timetable = (Timetable)getItem(position);

        viewHolder.titleTextView.setText(timetable.getDateChineseDescription());
        viewHolder.lineTextView.setText(timetable.getDataJapaneseDescription());

        // Only the first row's date line is marked selected; the else branch clears the flag on
        // recycled views that were row 0 before.
        if (position == 0){
            viewHolder.lineTextView.setSelected(true);
        }else{
            viewHolder.lineTextView.setSelected(false);
        }

        // Clears tiles left by the recycled row before this timetable's tiles are added.
        viewHolder.animesView.removeAllViews();
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = DensityUtil.dip2px(context, 24);
        // A third of the screen width minus 24dp, with height 1.33 times that. For example, a
        // 1080px screen at density 3 gives 1080/3 - 72 = 288px wide and (int)(288 * 1.33) = 383px
        // tall.
        final int imageWith = windowWidth / 3 - margin;
        final int imageHeight = (int)(imageWith * 1.33);

        // Sorts the timetable before its anime are iterated; this happens again on every bind.
        timetable.sort();
        for (final Anime anime : timetable.getAnimes()) {
            View tiemtableAnimeView = inflater.inflate(R.layout.element_timetable_anime, null);
            viewHolder.animesView.addView(tiemtableAnimeView);

            final RoundImageView imageView = (RoundImageView)tiemtableAnimeView.findViewById(R.id.imageView);
            // The image view is given that fixed pixel size, and the image URL is requested at the
            // same dimensions.
            imageView.getLayoutParams().width = imageWith;
            imageView.getLayoutParams().height = imageHeight;
            if(anime.getImage()!=null){
                String url = anime.getImage().getUrl(imageWith, imageHeight);
                ImageDisplayHelper.displayImage(url, imageView);
            }

            // The view with id onairEp gets the anime name and the one with id animeName gets the
            // episode label.
            final TextView nameView = (TextView)tiemtableAnimeView.findViewById(R.id.onairEp);
            nameView.setText(anime.getName());
            final TextView epLabelView = (TextView)tiemtableAnimeView.findViewById(R.id.animeName);
            // A non-empty tip wins, then an upcoming episode shows onair+1, then a reached nonzero
            // total shows the full count, and otherwise the current episode. For example, onair 12
            // of 12 gives "12 话全", while onair 5 with a total of 0 gives "更新到 5 话".
            if(anime.getTip() != null && anime.getTip().length() != 0 ){
                epLabelView.setText(anime.getTip());
            }else if(anime.isNewEpUpComming()){
                epLabelView.setText("即将更新 " + (anime.getOnairEpNumber()+1)+" 话");
            }else if(anime.getOnairEpNumber() >= anime.getTotalEpCount() && anime.getTotalEpCount()!=0){
                if(anime.getOnairEpNumber() >= anime.getTotalEpCount())
                    epLabelView.setText(anime.getOnairEpNumber()+" 话全");
            } else {
                epLabelView.setText("更新到 "+ anime.getOnairEpNumber() +" 话");
            }
            // The label gets the same width as the image so it stays within the tile.
            epLabelView.getLayoutParams().width = imageWith;

            tiemtableAnimeView.findViewById(R.id.animeNoSourceView).setVisibility(anime.isSourceAvailable() ? View.GONE : View.VISIBLE);
            tiemtableAnimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route is built from the anime id and opened through the shared Routable
                    // router.
                    String url = "anime/" + anime.get_id();
                    Router.sharedRouter().open(url);
                }
            });

        }

        return convertView;
    }

    /**
     * Returns a new empty list when unset, so adding to the result does not change the adapter
     * until setListData is called.
     */
    @Override
    public List<Timetable> getListData() {
        return (timetables == null ? new ArrayList<Timetable>() : timetables);
    }

    @Override
    public boolean setListData(List<Timetable> data) {
        timetables = data;
        notifyDataSetChanged();
        return true;
    }

    /**
     * Holds only row-level views; tile views are not cached because they are rebuilt on every
     * bind.
     */
    private class ViewHolder {
        public TextView titleTextView;
        public GridLayout animesView;
        public TextView lineTextView;
    }
}
