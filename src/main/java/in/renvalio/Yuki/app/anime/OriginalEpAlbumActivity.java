/*
 * Shows one episode album. The album id comes from the intent extra. The album record loads first,
 * and only when it arrives does the first page of items load, so the header and share button are
 * ready before the list fills. Later pages load when the list asks for more, using the adapter's
 * count as the offset. Each page becomes episodes that are added to the adapter and to a running
 * array. A row click opens the episode screen with the chosen id and every id shown so far. The
 * share window is built from the loaded album on first use.
 */
package in.renvalio.Yuki.app.anime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.IJKPlayerActivity;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.ep.EpListAdapter;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.EpItem;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.EpAlbumHeaderView;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class OriginalEpAlbumActivity extends BaseActivity {
    private static final int LIMIT = 10;
    private static final String EP_ALBUM_PV = "ep.album.info";

    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.navi) ShareNaviBar naviBar;
    private EpListAdapter adapter;
    private EpAlbumHeaderView albumHeaderView;

    private String albumId;
    private AlbumAPI albumAPI;
    private SharePopWindow shareWindow;
    private EpAlbum album;
    /**
     * Every episode appended so far, in list order; it starts empty so the first page has nothing
     * before it to copy.
     */
    private Ep[] shownEps = new Ep[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_ep_album);

        ButterKnife.bind(this);

        albumId = getIntent().getStringExtra("albumId");
        // With no id nothing can load, so the screen closes and the else branch skips all setup.
        if (albumId == null) finish();
        else {
            albumAPI = RetrofitAdapter.getInstance(getApplication()).create(AlbumAPI.class);

            albumHeaderView = new EpAlbumHeaderView(this);
            adapter = new EpListAdapter(this);
            listView.setAdapter(adapter);
            // Adding the header makes it row 0, so episode rows start at position 1.
            listView.addHeaderView(albumHeaderView);

            listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    // The first page is started by loadAlbum, so this guard keeps the list from
                    // asking for a page before any item has arrived.
                    if (adapter.getCount() > 0) loadAlbumItem();
                }
            });

            // Stays hidden until the album has loaded, which is when showShareWindow has data to
            // build from.
            naviBar.setRightVisible(false);
            naviBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareWindow();
                }
            });
            naviBar.setTitle("专辑详情");
	        loadAlbum();
	        TrackUtil.trackPageView(EP_ALBUM_PV);
        }
    }

    private void loadAlbumItem() {
        // Asks for up to 20 items, with the adapter's count as the offset; after two full pages
        // the offset is 40.
        albumAPI.loadEpAlbumItemById(albumId, "1", 20, adapter.getCount(), new BaseApiListener<EpItem[]>() {
            @Override
            protected void onApiSuccess(EpItem[] item) {
                loadAlbum(item);
                listView.loadingMoreFinish();
                // A null page or one shorter than 20 means there is no more, so paging stops; a
                // page of exactly 20 leaves paging open, and the next request may come back empty.
                if (item == null || item.length < 20) listView.loadingMoreReachEnd();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                listView.loadingMoreFinish();
                // On failure paging simply stops, with no retry.
                listView.loadingMoreReachEnd();
            }
        });
    }

	private void loadAlbum() {
        albumAPI.loadEpAlbumById(albumId, new SimpleApiListener<EpAlbum>() {
            @Override
            protected void onApiSuccess(EpAlbum album) {
                // A missing album closes the screen instead of showing an empty header.
                if (album == null) finish();
                else {
                    // Stored for showShareWindow, which does nothing while this is null.
                    OriginalEpAlbumActivity.this.album = album;
                    albumHeaderView.setUp(album);
                    naviBar.setRightVisible(true);
                    loadAlbumItem();
                }
            }

	        @Override
	        protected void onApiFailure(ApiErrorMessage error) {
		        listView.loadingMoreFinish();
		        // If the album fails to load, the item list is never requested and loading is
		        // marked finished, so the list stays empty.
		        listView.loadingMoreReachEnd();
	        }
        });
    }

    private void showShareWindow() {
        if (album == null) return;

        // The window is built once and reused, so later album changes do not reach it.
        if (shareWindow == null) {
            Image image = album.getImage();
            // A snapshot of the root view is the fallback image; the album's own image URL
            // replaces it when both the image and its URL are present.
            String imageUrl = ImageUtil.saveViewAsImage(findViewById(R.id.root));
            if (image != null && image.getUrl() != null) {
                imageUrl = image.getUrl();
            }

            if (shareWindow == null) {
                // Title, intro and a URL built from the album id make up the share; the same share
                // object is returned on every createShare call.
                final Share share = new Share.Builder()
                        .setImageUrl(imageUrl)
                        .setTitle(album.getTitle())
                        .setContent(album.getIntro())
                        .setWeiboContent(album.getTitle())
                        .setUrl("http://share.example/album/" + albumId)
                        .get();
                shareWindow = new SharePopWindow(this, new Sharable() {
                    @Override
                    public Share createShare() {
                        return share;
                    }
                });
                // Opens the chat screen with the share content followed directly by its URL, with
                // no separator, as the message.
                shareWindow.enableWaveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                        String content = share.getContent() + share.getUrl();
                        intent.putExtra("message", content);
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
        shareWindow.show();
    }

    /**
     * Converts one page of items to episodes, appends them, and sets a list click listener over
     * every episode shown so far.
     */
    private void loadAlbum(EpItem[] items) {
        // A null page adds nothing; the caller has already ended paging in that case.
        if (items != null) {
	        final Ep[] page = new Ep[items.length];
	        for (int i = 0; i < page.length; i++) {
                // Each item wraps one episode, which getItem unwraps.
                page[i] = items[i].getItem();
            }
            adapter.add(page);
            adapter.notifyDataSetChanged();
            // A new array is built instead of reusing shownEps, so each listener keeps its own
            // fixed copy; with 20 shown and a page of 7, eps holds 27, with the new episodes at 20
            // to 26.
            final Ep[] eps = new Ep[shownEps.length + page.length];
            System.arraycopy(shownEps, 0, eps, 0, shownEps.length);
            System.arraycopy(page, 0, eps, shownEps.length, page.length);
            shownEps = eps;

            // Each page replaces the listener, so the one in effect covers every episode shown so
            // far.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the album header view
					if (position > 0 && eps.length >= position) {
						Intent intent;
						// Both branches open the same screen; only the IJK player path also passes
						// the cover image URL.
						if(VideoPlayer.get() == IJKPlayerActivity.class) {
							intent =new Intent(OriginalEpAlbumActivity.this, UniversalEpActivity.class);
							if (eps[position - 1].getImage() != null
									&& eps[position - 1].getImage().getUrl() != null) {
								intent.putExtra("coverImage",
										eps[position - 1].getImage().getUrl());
							}
						} else {
							intent =new Intent(OriginalEpAlbumActivity.this, UniversalEpActivity.class);
						}

						// The receiving screen gets the ids of every episode shown so far along
						// with the selected one.
						String[] epIds = new String[eps.length];
						for (int k = 0; k < eps.length; k++) {
							epIds[k] = eps[k].getId();
						}
						TrackUtil.trackEvent(EP_ALBUM_PV, "ep_single.click");
						// Row position minus one gives the episode index, so position 3 opens
						// eps[2].
						intent.putExtra("epId", eps[position-1].getId());
						intent.putExtra("epIds", epIds);
						startActivity(intent);
					}
                }
            });
        }
    }
}
