/*
 * Shows a grid of pictures, optionally filtered by anime, user or hashtag, and lets the user post
 * a new picture into it. onCreate reads the filters from the Intent extras, then initView creates
 * or re-attaches the PictureListFragment and wires the nav bar and footer. When the grid reports a
 * scroll direction, the footer bar slides in or out. Tapping the footer or post button opens the
 * image picker (request 700). The chosen image goes to PicturePostActivity (request 1300), and its
 * result is built into a Picture and added to the fragment's list.
 */
package in.renvalio.Yuki.app.picture;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.app.SearchFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.misc.SimpleAnimationListener;
import in.renvalio.Yuki.view.ScrollDirectionDetectableGridView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.DensityUtil;

public class PictureListActivity extends BaseActivity implements View.OnClickListener, ScrollDirectionDetectableGridView.OnDirectionChangeListener{
    //different navi titles
    private String naviTitle;
    private String animeName;
    private String animeId;
    private String userId;
    private String hashtag;
    /**
     * Set from naviTitle at the end of onCreate and sent to PicturePostActivity as
     * "pictureTagName"; a title fetched later by loadNaviTitle does not update it.
     */
    private String pictureTagName;

    private PictureListFragment pictureListFragment;
    private ShareNaviBar naviBar;
    private View footerBar;
    private View uploadButton;

    /**
     * From the "picIndex" extra; passed to the fragment and, when true, replaces the nav title
     * with the fixed picture string.
     */
    private boolean isPicIndex;

    private AnimeAPI animeApi;
    /**
     * Duration in milliseconds, shared by the hide and show footer animations so both move at the
     * same pace.
     */
    private static int ANIMATION_SHOW_HIDE_BAR_TIME = 500;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        animeId = getIntent().getStringExtra("animeId");
        userId = getIntent().getStringExtra("userId");
        animeName = getIntent().getStringExtra("animeName");
        naviTitle = getIntent().getStringExtra("naviTitle");
        hashtag = getIntent().getStringExtra("hashtag");
        isPicIndex = getIntent().getBooleanExtra("picIndex", false);

        // A hashtag takes priority over any "naviTitle" extra, so hashtag lists are always titled
        // by the tag.
        if ( hashtag != null)
            naviTitle = hashtag;

        initView();
        // initView has already set a null title by this point, so the async callback in
        // loadNaviTitle has to set the nav bar title itself.
        if(naviTitle == null){
            loadNaviTitle();
        }
        pictureTagName = naviTitle;
    }


    private void loadNaviTitle(){
        // A title can be fetched only with an anime id; with only a user id the title stays null.
        // An API failure leaves the title unchanged.
        if(animeId != null){
            animeApi = RetrofitAdapter.getInstance().create(AnimeAPI.class);
            animeApi.loadAnime(animeId, new BaseApiListener<Anime>() {
                @Override
                protected void onApiSuccess(Anime data) {
                    naviTitle = data.getName();
                    naviBar.setTitle(naviTitle);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
        }
    }


    private void initView(){
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is reused rather than added a second time.
        pictureListFragment = (PictureListFragment) fm.findFragmentById(R.id.fragment);
        if (pictureListFragment==null){

            String sort = "lastCommentedTime DESC, insertedTime DESC";

            // Only when no filter extra was given does the fragment show every picture; any one of
            // the three ids narrows it.
            boolean showAllPictures = hashtag==null && userId==null && animeId==null;

            pictureListFragment = PictureListFragment.newInstance(animeId, userId, hashtag, sort, showAllPictures, isPicIndex);

            fm.beginTransaction().add(R.id.fragment, pictureListFragment).commit();
        }

        naviBar = (ShareNaviBar) findViewById(R.id.naviBar);
        naviBar.setRightClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
                intent.putExtra("searchType", SearchFragment.SEARCH_TYPE_PICTURE);
                startActivity(intent);
            }
        });

        footerBar = findViewById(R.id.footerBar);
        footerBar.setOnClickListener(this);

        findViewById(R.id.postButton).setOnClickListener(this);

        uploadButton = findViewById(R.id.postButton);
        uploadButton.setOnClickListener(this);

        if (isPicIndex)
            naviBar.setTitle(getString(R.string.picture));
        else
            naviBar.setTitle(naviTitle);

        // The scroll-direction listener is attached on every initView, including when the fragment
        // is reused, because the new activity instance must receive the callbacks.
        if (pictureListFragment!=null)
            pictureListFragment.setOnDirectionChangeListener(this);
    }


    @Override
    public void onClick(View view) {
        // The footer bar and the post button both start the same pick flow.
        if(view.getId() == R.id.postButton || view.getId() == R.id.footerBar)
            selectAlbum();
    }

    private void selectAlbum(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 700 is matched in onActivityResult to continue to the posting screen.
        startActivityForResult(photoPickerIntent, 700);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Besides RESULT_OK, result code 300 is also let through to the switch below; any other
        // code ends here.
        if ( resultCode != RESULT_OK && resultCode != 300 )
            return;

        switch (requestCode) {
            case 700:
                // A picker result without a URI does nothing, so no posting screen opens.
                Uri FilePath = data.getData();
                if ( FilePath != null ) {
                    final Intent intent = new Intent(this, PicturePostActivity.class);
                    intent.putExtra("imageUri", FilePath.toString());
                    intent.putExtra("animeId", animeId);
                    intent.putExtra("animeName", animeName);
                    intent.putExtra("pictureTagName", pictureTagName);

                    startActivityForResult(intent, 1300);
                }
                break;

            case 1300:
                // The posting screen returns only the image URL, content and id, so the Picture is
                // rebuilt locally rather than reloaded from the server.
                String imgUrl = data.getStringExtra("imageUrl");
                String content = data.getStringExtra("content");

                Image img = new Image();
                img.setUrl(imgUrl);

                Picture post = new Picture();
                post.set_id(data.getStringExtra("pictureId"));
                post.setImage(img);
                post.setContent(content);
                // The insert time is the local clock at the moment the result arrives, and the
                // author is the current user.
                post.setInsertedTime(System.currentTimeMillis());
                post.setUser(DataReader.getInstance().getCurrentUser());

                Log.i("fuluchii", "add pic" + post.getImage().getUrl());

                if (pictureListFragment != null)
                    pictureListFragment.addPic(post);

                break;

        }
    }

    @Override
    public void onScrollDirectionChanged(boolean isScrollingUp) {
        if(isScrollingUp){
            showFooterBar();
        }else{
            hideFooterBar();
        }
    }

    private void hideFooterBar(){
        footerBar.clearAnimation();
        // Both the hide and show animations travel the same distance: the value from
        // DensityUtil.dip2px for 48.
        int distance = DensityUtil.dip2px(this, 48);

        // The content view height is read before the animation starts and is final, so the end
        // callback uses that value even if the layout changes later.
        final int height = getWindow().findViewById(android.R.id.content).getHeight();
        TranslateAnimation animation = new TranslateAnimation(footerBar.getX(), footerBar.getX(), 0, distance);
        animation.setDuration(ANIMATION_SHOW_HIDE_BAR_TIME);
        animation.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                footerBar.setVisibility(View.INVISIBLE);
                // Parking the bar at the content height matches the start point of showFooterBar,
                // so the next show slides up from the same place.
                footerBar.setY(height);
            }
        });
        footerBar.startAnimation(animation);
    }

    private void showFooterBar(){
        // Cancels a hide still in progress, so its end callback cannot make the bar invisible
        // again after it is shown.
        footerBar.clearAnimation();
        footerBar.setVisibility(View.VISIBLE);
        final int distance = DensityUtil.dip2px(this, 48);
        final int height = getWindow().findViewById(android.R.id.content).getHeight();

        // the evaluator moves the footer bar up as the animation progresses
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator(){
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                // Positions the bar directly for each frame. For example, with height 1000 and
                // distance 100, fraction 0.5 puts the bar at y 950, and fraction 1 at 900.
                float value = height - distance * fraction;
                footerBar.setY(value);
                // The returned value is not used for layout; the setY call above is what moves the
                // bar.
                return super.evaluate(fraction, startValue, endValue);
            }
        }, height, height - distance);
        valueAnimator.setDuration(ANIMATION_SHOW_HIDE_BAR_TIME);
        valueAnimator.start();
    }

}
