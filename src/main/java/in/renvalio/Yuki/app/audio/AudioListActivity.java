/*
 * Shows audio lists in a paged, tabbed screen and lets the user start an upload by picking a local
 * file or by recording. The post button reveals a chooser held in a view stub. Picking a local
 * file returns through onActivityResult, where MediaPlayer reads the clip's length before
 * RecordAudioAddInfoActivity opens. While started, the activity slides the footer bar out on
 * downward scroll events and back in on the others.
 */
package in.renvalio.Yuki.app.audio;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.event.ScrollDirectionChangeEvent;
import in.renvalio.Yuki.misc.SimpleAnimationListener;
import in.renvalio.Yuki.view.ShareNaviTabs;
import in.renvalio.peterson.misc.DensityUtil;

public class AudioListActivity extends BaseActivity {

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private static int ANIMATION_SHOW_HIDE_BAR_TIME = 500;
    @Bind(R.id.footerBar)
    View footerBar;

    @Bind(R.id.stub)
    ViewStub viewStub;

    @Bind(R.id.navi)
    ShareNaviTabs naviTabs;

    /**
     * True while the upload chooser is shown; every path that hides the stub resets it.
     */
    private boolean viewStubVisible;

    /**
     * The running show animator, kept so hideFooterBar can cancel it before its evaluator moves
     * the bar again.
     */
    private ValueAnimator footerAnimator;

    void search() {
        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
        intent.putExtra("searchType", 5);
        startActivity(intent);
    }

    @OnClick(R.id.postButton)
    void selectUploadType() {
        viewStubVisible = true;
        // Making the stub visible inflates its layout the first time, which must happen before the
        // findViewById calls below can find btnLocal, btnRecord and maskView. The listeners are
        // set again on each call, and the request code 701 used below is the one onActivityResult
        // handles.
        viewStub.setVisibility(View.VISIBLE);
        findViewById(R.id.btnLocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStub.setVisibility(View.GONE);
                viewStubVisible = false;
                Intent intent = new Intent(getApplicationContext(), ScannedAudioListActivity.class);
                startActivityForResult(intent, 701);
            }
        });
        findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStub.setVisibility(View.GONE);
                viewStubVisible = false;
                Intent intent = new Intent(getApplicationContext(), RecordAudioActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.maskView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStub.setVisibility(View.GONE);
                viewStubVisible = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        ButterKnife.bind(this);

        naviTabs.setViewPager(viewPager);
        naviTabs.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        viewPager.setAdapter(new AudioListPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration covers only the started state, so ScrollDirectionChangeEvent stops reaching
        // onEventMainThread once the activity is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open upload chooser before the activity itself is allowed to finish.
        if (viewStubVisible) {
            viewStubVisible = false;
            viewStub.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 701: {
                    String url = data.getData().toString();
                    long duration = readDuration(url);
                    // Zero covers both unreadable files and clips shorter than one second, since
                    // readDuration truncates to whole seconds.
                    if (duration <= 0) {
                        showToast("不支持的语音格式~");
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), RecordAudioAddInfoActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("duration", duration);
                    startActivity(intent);
                }
                break;
                default: {
                }
                break;
            }
        }
    }

    /**
     * Prepares a throwaway MediaPlayer on the Uri synchronously and returns its length in whole
     * seconds. Integer division turns 2500 ms into 2, and turns anything under 1000 ms, or the -1
     * MediaPlayer reports for an unknown length, into 0. Any failure is logged and yields 0, and
     * the player is released in every case.
     */
    private long readDuration(String url) {
        long duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url));
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration() / 1000;

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    public void onEventMainThread(ScrollDirectionChangeEvent event) {
        if (event.isScrollDown()) {
            hideFooterBar();
        } else {
            showFooterBar();
        }
    }

    private void hideFooterBar() {
        // Stops a pending slide-out and a running show animator so the two cannot both move the
        // bar.
        footerBar.clearAnimation();
        if (footerAnimator != null) {
            footerAnimator.cancel();
        }
        // The bar slides down by 48dp; height is the content area's height, used as the off-screen
        // Y where the bar rests once hidden.
        final int dp2px = DensityUtil.dip2px(this, 48);
        final int height = getWindow().findViewById(android.R.id.content).getHeight();
        TranslateAnimation animation = new TranslateAnimation(
                footerBar.getX(), footerBar.getX(),
                0, dp2px
        );
        animation.setDuration(ANIMATION_SHOW_HIDE_BAR_TIME);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                footerBar.setVisibility(View.INVISIBLE);
                footerBar.setY(height);
            }
        });
        footerBar.startAnimation(animation);
    }

    private void showFooterBar() {
        footerBar.clearAnimation();
        footerBar.setVisibility(View.VISIBLE);
        final int dp2px = DensityUtil.dip2px(this, 48);
        final int height = getWindow().findViewById(android.R.id.content).getHeight();
        // The evaluator moves the bar itself: with a content height of 1800 px and a 48dp slide of
        // 144 px, fraction 0 gives Y 1800, 0.5 gives 1728 and 1 gives 1656. Its return value is
        // not read.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                float v = height - dp2px * fraction;
                footerBar.setY(v);
                return super.evaluate(fraction, startValue, endValue);
            }
        }, height, height - dp2px);
        valueAnimator.setDuration(ANIMATION_SHOW_HIDE_BAR_TIME);
        valueAnimator.start();
        footerAnimator = valueAnimator;
    }
}
