/*
 * Supplies the rows of the album list, one AnimeItem per row. The activity calls setAlbumItems and
 * then notifyDataSetChanged, and a null list counts as empty. getView either inflates a row and
 * stores a ViewHolder in its tag or reuses a tagged convertView. It then sets every field, either
 * with a value or by hiding or clearing it, so a recycled row shows nothing left over from its
 * previous item. Entries that are null, or that have no anime inside, get a blank placeholder view
 * instead of a row.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.AnimeItem;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.EvaluatorView;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.StringUtil;

import java.util.List;

public class AlbumAnimeAdapter extends BaseAdapter {

    /**
     * Stays null until the activity supplies the fetched items. It is held by reference, so later
     * changes to the list show up after the next notifyDataSetChanged.
     */
    private List<AnimeItem> albumItems;
    private Activity activity;

    public AlbumAnimeAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<AnimeItem> getAlbumItems() {
        return albumItems;
    }

    public void setAlbumItems(List<AnimeItem> albumItems) {
        this.albumItems = albumItems;
    }

    @Override
    public int getCount() {
        if (albumItems == null) {
            return 0;
        } else {
            Log.i("AlbumDebug", "count" + albumItems.size());
            return albumItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null both when no list is set and when the position is past its end.
        return albumItems == null || albumItems.size() <= position ? null : albumItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the activity's click handler works from the position rather
        // than this id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        ViewHolder viewHolder;
        // A convertView without a tag is inflated anew. This covers the blank placeholders
        // returned below, which carry no ViewHolder and so are never reused as real rows.
        if (convertView == null || convertView.getTag() == null) {
            view = inflater.inflate(R.layout.element_album_anime, null);
            viewHolder = new ViewHolder();
            viewHolder.animeImage = (RoundImageView) view.findViewById(R.id.animeImage);
            viewHolder.animeIntroText = (TextView) view.findViewById(R.id.animeIntro);
            viewHolder.animeNameText = (TextView) view.findViewById(R.id.animeNameText);
            viewHolder.evaluatorView = (EvaluatorView) view.findViewById(R.id.evaluatorView);
            viewHolder.categoryText = (TextView) view.findViewById(R.id.categoryText);
            viewHolder.onairTextView = (TextView) view.findViewById(R.id.playCountText);
            viewHolder.animeNoSourceView = view.findViewById(R.id.animeNoSourceView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The position comes from the list within getCount, and getCount is zero when the list is
        // null, so this read stays in range.
        AnimeItem item = albumItems.get(position);
        if (item == null) {
            Log.i("AlbumDebug", "get" + " album " + item);
            // A plain untagged view stands in for the missing entry, so the row appears empty
            // instead of failing.
            return new View(activity);
        }
        if (item.getItem() == null) {
            Log.i("AlbumDebug", "get" + " album anime" + item.getItem());
            return new View(activity);
        }
        String imageUrl = null;
        Anime anime = item.getItem();
        Image image = anime.getImage();
        if (image != null) {
            // The image is requested at the size the row layout gives the image view, so the URL
            // matches the displayed dimensions.
            int width = viewHolder.animeImage.getLayoutParams().width;
            int height = viewHolder.animeImage.getLayoutParams().height;
            imageUrl = image.getUrl(width, height);
        }
        // Called even when imageUrl is null, so a recycled row still has its old image replaced.
        ImageDisplayHelper.displayImage(imageUrl, viewHolder.animeImage);
        viewHolder.animeNoSourceView.setVisibility(anime.isSourceAvailable() ? View.GONE : View.VISIBLE);
        viewHolder.animeNameText.setText(item.getItem().getName());

        // 动画分类
        if (anime.getCategoryNames() != null && anime.getCategoryNames().length > 0) {
            viewHolder.categoryText.setText(StringUtil.implode(anime.getCategoryNames(), " / "));
            viewHolder.categoryText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.categoryText.setVisibility(View.GONE);
        }

        // 评分
        if (anime.getScore() == null || anime.getScore() == 0) {
            viewHolder.evaluatorView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.evaluatorView.setVisibility(View.VISIBLE);
            viewHolder.evaluatorView.setEvaluator(anime.getScore());
        }

        // With a total of 12 and 12 aired, the row shows the complete count; with 12 total and 5
        // aired it shows episode 5 of 12. With no total but 5 aired it shows episode 5; otherwise
        // it shows the tip or nothing.
        if (anime.getTotalEpCount() > 0) {
            if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                viewHolder.onairTextView.setText(anime.getTotalEpCount() + " 话全");
            } else {
                viewHolder.onairTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话"
                        + " / 共 " + anime.getTotalEpCount() + "话");
            }
        } else if (anime.getOnairEpNumber() > 0) {
            viewHolder.onairTextView.setText("更新至第 " + anime.getOnairEpNumber()+ " 话");
        } else if (anime.getTip() != null) {
            viewHolder.onairTextView.setText(anime.getTip());
        } else {
            // The text is cleared so that a recycled row does not keep the previous item's episode
            // text.
            viewHolder.onairTextView.setText("");
        }

        // The intro comes from the album item, not from the anime, so each entry can carry its own
        // note within the album.
        if (item.getIntro() != null) {
            viewHolder.animeIntroText.setText(item.getIntro());
            viewHolder.animeIntroText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.animeIntroText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds a row's child views after the first lookup, so a reused row skips the findViewById
     * calls.
     */
    class ViewHolder {
        private RoundImageView animeImage;
        private View animeNoSourceView;
        private TextView animeNameText;
        private TextView onairTextView;
        private EvaluatorView evaluatorView;
        private TextView categoryText;
        private TextView animeIntroText;

    }
}
