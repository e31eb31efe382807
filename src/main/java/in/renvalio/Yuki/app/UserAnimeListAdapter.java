/*
 * Backs the user-anime list with an in-memory List of UserAnime and binds each entry to a recycled
 * row through ViewHolder. The fragment feeds it pages with add and clear. setListData and
 * removeItem also write the whole list to settings under cacheKey, once setUpCache has supplied
 * one. Each row shows the cover, title, last-watched episode, airing status, a no-source marker
 * and a new-episode badge; edit mode changes only the delete button's visibility.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.misc.AnimeUpdateHelper;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserAnimeListAdapter extends BaseAdapter implements IHHListAdapter<UserAnime>, PageAdapter<UserAnime> {

    /**
     * Can only become null through setListData(null), which the null checks below guard against.
     */
    private List<UserAnime> userAnimes = new ArrayList<>();
    private String cacheKey; // null disables caching
    private boolean editable = false;
    public void setUpCache(String cacheKey){
        this.cacheKey = cacheKey;
    }

    /**
     * Stores the entire current list with a timestamp as one setting under cacheKey.
     */
    private void saveCacheData(){
        if(cacheKey != null) {
            CachedData cachedData = new CachedData();
            cachedData.setData(userAnimes);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            DataMgr.getInstance().updateSetting(new Setting(cacheKey, cachedData));
        }
    }

    public void setEditable(boolean editable){
        this.editable = editable;
        // Triggers a rebind so visible rows show or hide their delete buttons at once.
        this.notifyDataSetChanged();
    }

    public void removeItem(UserAnime userAnime){
        if(userAnimes != null && userAnime != null) {
            // List.remove drops only the first element equal to the argument.
            userAnimes.remove(userAnime);
            this.notifyDataSetChanged();
            saveCacheData();
        }
    }
    @Override
    public int getCount() {
        return userAnimes == null ? 0 : userAnimes.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes List.get throw.
        return userAnimes == null ? null : userAnimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts after a removal above it.
        return position;
    }

    @Override
    public List<UserAnime> getListData() {
        // Returns the live list rather than a copy, so changes made through it reach the adapter.
        return userAnimes == null ? new ArrayList<UserAnime>() : userAnimes;
    }

    @Override
    public boolean setListData(List<UserAnime> data) {
        userAnimes = data;
        notifyDataSetChanged();
        saveCacheData();
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The inflater comes from the application context, not from the hosting activity.
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_user_anime, null);

            viewHolder = new ViewHolder();


            viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
            viewHolder.imageView = (RoundImageView) convertView.findViewById(R.id.imageView);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.categoriesTextView = (TextView) convertView.findViewById(R.id.categoriesTextView);
            viewHolder.onairTextView = (TextView) convertView.findViewById(R.id.onairTextView);
            viewHolder.iconEpNewView = convertView.findViewById(R.id.iconEpNewView);
            viewHolder.bottom = convertView.findViewById(R.id.bottom);
            viewHolder.top = convertView.findViewById(R.id.top);
            viewHolder.seperate = convertView.findViewById(R.id.seperate);
            viewHolder.animeNoSourceView = convertView.findViewById(R.id.animeNoSourceView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row is reset to CENTER before its new image is displayed.
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        // The top and bottom decorations appear only on the first and last rows; a one-item list
        // shows both.
        if (position == userAnimes.size() - 1) {
            viewHolder.bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottom.setVisibility(View.GONE);
        }

        if (position == 0) {
            viewHolder.top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.top.setVisibility(View.GONE);
        }

        UserAnime userAnime = (UserAnime) getItem(position);

        if (editable) {
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }

        if (userAnime.getAnime() != null) {
            String imageUrl = null;

            Image image = userAnime.getAnime().getImage();

            if (image != null) {
                // The cover URL asks for the view's layout size in pixels.
                int width = viewHolder.imageView.getLayoutParams().width;
                int height = viewHolder.imageView.getLayoutParams().height;
                imageUrl = image.getUrl(width, height);
            }

            ImageDisplayHelper.displayImage(imageUrl, viewHolder.imageView);
            // 提醒no source
            viewHolder.animeNoSourceView.setVisibility(userAnime.getAnime().isSourceAvailable() ? View.GONE : View.VISIBLE);

            String name = userAnime.getAnime().getName();
            viewHolder.titleTextView.setText(name);

            // The last-watched episode appears only when it is known and at least one episode has
            // aired.
            if(userAnime.getLatestWatchedEpNumber() != null && userAnime.getAnime().getOnairEpNumber() > 0){
                viewHolder.categoriesTextView.setText("看到第 " + userAnime.getLatestWatchedEpNumber() + " 话");
            } else {
                viewHolder.categoriesTextView.setText("");
            }

            // The checks run in order. Total 12 with 12 aired shows "12 话全"; total 12 with 5 aired
            // shows "更新到 5 话". With total and aired both 0, the tip is shown if there is one;
            // otherwise the text is empty.
            if ((userAnime.getAnime().getTotalEpCount() != 0 && userAnime.getAnime().getTotalEpCount() <= userAnime.getAnime().getOnairEpNumber())) {
                viewHolder.onairTextView.setText(userAnime.getAnime().getTotalEpCount() + " 话全");
            } else if (userAnime.getAnime().getOnairEpNumber() > 0) {
                viewHolder.onairTextView.setText("更新到 " + userAnime.getAnime().getOnairEpNumber() + " 话");
            } else if (userAnime.getAnime().getTip() != null) {
                viewHolder.onairTextView.setText(userAnime.getAnime().getTip());
            } else {
                viewHolder.onairTextView.setText("");
            }

            int currentNumber = AnimeUpdateHelper.getCurrentNumber(userAnime.getAnime().get_id());
            // The badge appears when the stored current number is positive and below the aired
            // count. For example, current 5 with 7 aired shows it, and a current number of 0 hides
            // it.
            if (currentNumber > 0 && currentNumber < userAnime.getAnime().getOnairEpNumber()) {
                viewHolder.iconEpNewView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconEpNewView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void clear() {
        // Unlike setListData and removeItem, clear and add leave the cache untouched.
        userAnimes.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(UserAnime[] data) {
        // A null page is ignored; otherwise its entries are appended in array order.
        if (data != null) {
            userAnimes.addAll(Arrays.asList(data));
            notifyDataSetChanged();
        }
    }

    /**
     * Holds each row's child views so findViewById runs only once per inflated row.
     */
    public class ViewHolder {
        ImageView deleteBtn;
        RoundImageView imageView;

        TextView titleTextView;
        TextView categoriesTextView;
        TextView onairTextView;
        View iconEpNewView;
        View seperate;
        View top;
        View bottom;
        View animeNoSourceView;

    }

}
