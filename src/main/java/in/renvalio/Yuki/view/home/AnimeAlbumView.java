/*
 * Album card with a title, an intro, an item count and up to three anime covers. setUp fills the
 * covers from the start of the item list, hides the unused ones and tags each filled cover with
 * its index. One shared click listener turns a cover click into onItemClick with that index, for
 * whatever listener setOnItemClickListener last stored.
 */
package in.renvalio.Yuki.view.home;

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
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.AnimeItem;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.AnimeCoverView;
import in.renvalio.Yuki.view.OnItemClickListener;

import java.util.List;

public class AnimeAlbumView extends RelativeLayout {

    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.descriptionView) TextView descriptionView;
    @Bind(R.id.subtitleView) TextView subtitleView;
    @Bind({R.id.anime0, R.id.anime1, R.id.anime2}) AnimeCoverView[] animeCoverViews;

    private OnItemClickListener onItemClickListener;
    /**
     * Shared by all covers. It reports nothing when no listener is set or the tag is not an
     * Integer, so only covers tagged in setUp report clicks.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null && v.getTag() instanceof Integer) {
                onItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    };

    public AnimeAlbumView(Context context) {
        super(context);
        init(context);
    }

    public AnimeAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_album, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(AnimeAlbum album) {
        // Cover images are requested to match a third of the screen width.
        int imageWidth = ScreenUtil.getWidth() / 3;

        titleView.setText(album.getTitle());
        descriptionView.setText(album.getIntro());
        subtitleView.setText("共 " + album.getItemCount().getAnime() + " 部");

        List<AnimeItem> albumItemList = album.getItems();
        // len stays 0 for a null item list, so the final loop hides every cover.
        int len = 0;
        if (albumItemList != null) {
            len = Math.min(albumItemList.size(), animeCoverViews.length);
            for (int i = 0; i < len; ++i) {
                AnimeItem albumItem = albumItemList.get(i);
                // A null item is skipped but still counts within len. Its cover keeps its earlier
                // content, visibility and tag, and the final loop does not hide it.
                if (albumItem == null)
                    continue;
                Anime anime = albumItem.getItem();
                animeCoverViews[i]
                        .setUp(anime.getImage().getUrlMatchWidth(imageWidth),
                                anime.getName(), anime.isSourceAvailable());
                animeCoverViews[i].setVisibility(VISIBLE);
                animeCoverViews[i].setTag(i);
                animeCoverViews[i].setOnClickListener(onClickListener);
            }
        }

        // Example: 2 items fill and show covers 0 and 1 and set cover 2 to GONE. With 5 items, len
        // is 3 and the last two items are ignored.
        for (int i = len; i < animeCoverViews.length; ++i) {
            animeCoverViews[i].setVisibility(GONE);
        }
    }

    /**
     * The shared listener reads this field at click time, so this can be called before or after
     * setUp.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
