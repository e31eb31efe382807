/*
 * Shows a single album whose id comes from the launching intent. The album details are fetched
 * first, and only when they arrive are the album's anime items fetched and handed to the list
 * adapter. The list carries a header with the album info and a footer share button. The navigation
 * bar's right button and the footer both open one share popup, built on first use. The album
 * field, set by the first request, gates sharing, and tapping a row opens that anime through the
 * shared router.
 */
package in.renvalio.Yuki.app.anime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.AnimeItem;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageUtil;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.AlbumHeaderView;
import in.renvalio.Yuki.view.AlbumShareButton;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.Arrays;

public class AlbumActivity extends BaseActivity {

    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Bind(R.id.listView)
    PageListView listView;
    private AlbumHeaderView albumHeaderView;
    private AlbumShareButton albumShareButton;
    private AlbumAnimeAdapter adapter;
    private AlbumAPI albumAPI;
    private String albumId;
    /**
     * Null until loadAlbum succeeds; showShareWindow does nothing while it is null.
     */
    private AnimeAlbum album;
    /**
     * Built on the first share request and reused for every later one.
     */
    private SharePopWindow shareWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);
        albumId = getIntent().getStringExtra("albumId");
        // Without an album id there is nothing to request, so the activity closes right away.
        if (albumId == null) {
            this.finish();
        } else {
            albumAPI = RetrofitAdapter.getInstance(getApplication()).create(AlbumAPI.class);
            albumHeaderView = new AlbumHeaderView(this);
            albumShareButton = new AlbumShareButton(this);
            // Header and footer are added as non-selectable, so tapping them does not count as
            // selecting a row, though they still take list positions.
            listView.addHeaderView(albumHeaderView, null, false);
            listView.addFooterView(albumShareButton, null, false);
            adapter = new AlbumAnimeAdapter(this);
            listView.setAdapter(adapter);
            naviBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareWindow();
                }
            });
            // Starts the chain: album details first, then the items from inside that success
            // callback.
            loadAlbum();
        }
    }

    private void loadAlbumItem() {
        // Only one batch of items is requested, and no later page is loaded in this class. The
        // footer share button is wired up only after this request succeeds.
        albumAPI.loadAlbumItemById(albumId, "0", 20, 0, new BaseApiListener<AnimeItem[]>() {
            @Override
            protected void onApiSuccess(AnimeItem[] album) {
                loadAlbum(album);
                listView.hideLoadingFooter();
                albumShareButton.setUp();
                albumShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareWindow();
                    }
                });
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                // On failure the loading indicator is stopped and the list is marked as finished,
                // so it does not keep waiting for more rows.
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    private void loadAlbum() {
        albumAPI.loadAlbumById(albumId, new SimpleApiListener<AnimeAlbum>() {
            @Override
            protected void onApiSuccess(AnimeAlbum album) {
                // A successful call with an empty body is treated as a missing album and closes
                // the screen.
                if (album == null) {
                    finish();
                } else {
                    AlbumActivity.this.album = album;
                    naviBar.setTitle(album.getTitle());
                    albumHeaderView.setUp(album);
                    // Items are requested only after the album is stored, so the footer button can
                    // never open sharing while album is still null.
                    loadAlbumItem();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    private void showShareWindow() {
        if (album != null) {
            if (shareWindow == null) {
                Image image = album.getImage();
                // A snapshot of the root view is taken on the first build; it is used only when
                // the album has no image or the image has no URL.
                final String tempImageUrl = ImageUtil.saveViewAsImage(findViewById(R.id.root));
                final String imageUrl = image == null || image.getUrl() == null ? tempImageUrl : image.getUrl();
                if (shareWindow == null) {

                    // The Share is built once and captured by the callbacks below, so later opens
                    // reuse the title, intro and image chosen on the first one.
                    final Share share = new Share.Builder()
                            .setImageUrl(imageUrl)
                            .setTitle(album.getTitle())
                            .setContent(album.getIntro())
                            .setWeiboContent(album.getTitle())
                            .setUrl("http://app.example/album/" + albumId).get();

                    shareWindow = new SharePopWindow(this, new Sharable() {
                        @Override
                        public Share createShare() {
                            return share;
                        }
                    });

                    shareWindow.enableWaveBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                            // The chat screen receives the share content with the album URL
                            // appended directly after it, with no separator.
                            intent.putExtra("message", share.getContent() + share.getUrl());
                            startActivity(intent);
                        }
                    });

                    shareWindow.enableQZoneBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    shareWindow.enableQQBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    shareWindow.enableWeiboBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    shareWindow.enableWechatBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    shareWindow.enableMomentBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    shareWindow.enableCopyBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    shareWindow.enableCancelBtn(null);
                }
            }
            // Reached both right after the first build and on every later call, which reuses the
            // stored window.
            shareWindow.show();
        }
    }

    /**
     * Overload that takes the fetched items. A null array leaves the adapter and the click
     * listener untouched.
     */
    private void loadAlbum(final AnimeItem[] album) {
        if (album != null) {
            // Arrays.asList wraps the array in a fixed-size list backed by it; the adapter then
            // reads this list in getCount and getView.
            adapter.setAlbumItems(Arrays.asList(album));
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the header view
                    if (position > 0 && album.length >= position) {
                        Router.sharedRouter().open("anime/" + album[position - 1].getItem().get_id() + "?source=album");
                    }
                }
            });
        }
    }


}
