/*
 * Shows one goods album. The activity reads an album id from the intent that launched it, fetches
 * the album once through the product API, and fills a header view and a list adapter from the
 * result. The header is added as the list's first row, so list positions are one higher than
 * adapter indexes. The click listener undoes that shift before it opens the product detail screen
 * with the tapped goods' id and url.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsAlbum;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ProductAlbumActivity extends BaseActivity {

    @Bind(R.id.listView)
    PageListView listView;

    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;

    private ProductAlbumAdapter adapter;
    private ProductAPI productAPI;
    private String albumId;
    private GoodsAlbum album;
    private ProductAlbumHeader headerView;
    /**
     * Category name passed to the tracking call on each goods click.
     */
    private String pv = "shop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_album);
        // Must come after setContentView so the bound views exist; listView and naviBar are null
        // until this runs.
        ButterKnife.bind(this, this);

        albumId = getIntent().getStringExtra("albumId");
        productAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(ProductAPI.class);
        headerView = new ProductAlbumHeader(this);
        adapter = new ProductAlbumAdapter();
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        loadData();

        listView.setOnItemClickListener(itemClickListener);
    }

    private void loadData() {
        productAPI.loadGoodsAlbum(albumId, new BaseApiListener<GoodsAlbum>() {
            @Override
            protected void onApiSuccess(GoodsAlbum album) {
                // The whole album arrives in one response, so the list is told at once that it has
                // reached its end and that loading has finished.
                ProductAlbumActivity.this.album = album;
                adapter.add(album.getGoods());
                listView.loadingMoreReachEnd();
                listView.loadingMoreFinish();
                render(album);
            }

            // On failure the list stays empty and the title stays unset; a load error is shown.
            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                listView.loadingMoreFinish();
                showToast(getString(R.string.dataLoadError));
            }
        });
    }

    private void render(GoodsAlbum album) {
        headerView.render(album);
        naviBar.setTitle(album.getNoticeTitle());
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the header view
            if (position != 0) {
                TrackUtil.trackEvent(pv, "good.click");
                // Subtract one for the header row: tapping list position 3 opens adapter item 2.
                Goods goods = (Goods) adapter.getItem(position - 1);
                Intent intent = new Intent(ProductAlbumActivity.this, ProductDetailActivity.class);
                intent.putExtra("productId", goods.get_id());
                intent.putExtra("url", goods.getUrl());
                startActivity(intent);
            }
        }
    };

}
