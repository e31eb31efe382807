/*
 * Shows one subject loaded by id from the intent. onCreate shows a loading view and requests the
 * subject; on arrival it finishes, jumps to the subject's game promotion, or titles the bar and
 * adds a SubjectFragment. The right navi button follows or unfollows the subject and
 * updateRightButton redraws it to match. The footer bar and the join button both open
 * PostTimelineActivity for the subject. Between onStart and onStop the activity listens on
 * EventBus and slides the footer out when scrolling goes down and back in otherwise.
 */
package in.renvalio.Yuki.app.timeline;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.GamePromotionActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.event.ScrollDirectionChangeEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.SimpleAnimationListener;
import in.renvalio.Yuki.misc.SubjectManager;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.DensityUtil;

public class SubjectActivity extends BaseActivity {
    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.footerBar) View footerBar;
    @Bind(R.id.joinButton) View joinButton;

    /**
     * Null until the subject loads, and the follow handler ignores taps until then.
     */
    private Subject subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        ButterKnife.bind(this);
        // Only matters when the loaded subject has a game promotion.
        final boolean jumpToGame = getIntent().getBooleanExtra("jumpToGame", false);
        setUpLoadingView();

        final String subjectId = getIntent().getStringExtra("subjectId");
        final SubjectAPI subjectAPI = RetrofitAdapter.getInstance().create(SubjectAPI.class);
        subjectAPI.show(subjectId, new SimpleApiListener<Subject>() {
            @Override
            protected void onApiSuccess(Subject subject) {
                // The response can arrive after the screen has finished; returning keeps it from
                // touching that screen's views.
                if (isFinished()) {
                    return;
                }

                if (subject == null) {
                    finish();
                } else if (subject.getGamePromotion() != null && jumpToGame) {
                    Intent intent = new Intent(getApplicationContext(), GamePromotionActivity.class);
                    intent.putExtra("gameId", subject.getGamePromotion().get_id());
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.scale_keep);
                    finish();
                } else {
                    // Sets the activity's field, not the parameter, before updateRightButton,
                    // which reads the field.
                    SubjectActivity.this.subject = subject;

                    String subjectName = subject.getName();
                    naviBar.setTitle("#" + subjectName + "#");
                    updateRightButton();

                    SubjectManager.savePostCount(subject);
                    showFragment(subject);
                }
            }
        });

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the subject has loaded and the user is logged in.
                if(subject!=null&&checkLogin("登录后才能加入话题哦~")){
                        if (subject.isFollowed()) {
                            // Leaving needs confirmation and joining does not. In both cases the
                            // toast, local state and button change at once, without waiting for
                            // the server's reply.
                            ProgressDialogHelper.showConfirmAlert(
                                    SubjectActivity.this, "确定要退出话题？",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            subjectAPI.unfollow(subjectId,
                                                    new SimpleApiListener());

                                            showToast("退出话题成功", true);
                                            subject.setFollowed(false);
                                            updateRightButton();

                                            SubjectListActivity.addUnfollowedSubject(subject);
                                        }
                                    });
                        } else {
                            subjectAPI.follow(subjectId, new SimpleApiListener());

                            showToast("加入话题成功", true);
                            subject.setFollowed(true);
                            updateRightButton();

                            SubjectListActivity.addFollowedSubject(subject);
                        }
                    }
            }
        });

        View.OnClickListener joinListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PostTimelineActivity.class);
                intent.putExtra("subjectId", subjectId);
                startActivity(intent);
            }
        };
        footerBar.setOnClickListener(joinListener);
        joinButton.setOnClickListener(joinListener);
    }

    private void showFragment(Subject subject) {
        FragmentManager fm = getSupportFragmentManager();
        // Only adds the fragment when the container is empty, so a restored fragment is kept.
        // commitAllowingStateLoss is used because this runs from a network callback that may come
        // after state is saved, when a plain commit would throw.
        if (fm.findFragmentById(R.id.fragment) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment, SubjectFragment.newInstance(subject))
                    .commitAllowingStateLoss();
        }
        // Ends the loading state begun by setUpLoadingView in onCreate.
        finishLoading();
    }

    private void updateRightButton() {
        if (subject != null) {
            if (subject.isFollowed()) {
                naviBar.setRightSrc(getResources().getDrawable(R.drawable.btn_navi_joined));
            } else {
                naviBar.setRightSrc(getResources().getDrawable(R.drawable.btn_navi_join));
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of the method's name, so the views can be
     * animated directly.
     */
    public void onEventMainThread(ScrollDirectionChangeEvent event) {
        if (event.isScrollDown()) {
            hideFooterBar();
        } else {
            showFooterBar();
        }
    }

    /**
     * Slides the bar down 48 dp (96 px at density 2), then hides it and parks its Y at the content
     * height. showFooterBar slides it up from that spot.
     */
    private void hideFooterBar() {
        footerBar.clearAnimation();
        final int px = DensityUtil.dip2px(this, 48);
        final int height = getWindow().findViewById(android.R.id.content).getHeight();

        // Start and end X are the same, so the bar moves only down, from 0 to px.
        TranslateAnimation animation = new TranslateAnimation(footerBar.getX(), footerBar.getX(), 0, px);
        animation.setDuration(500);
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
        final int px = DensityUtil.dip2px(this, 48);
        final int height = getWindow().findViewById(android.R.id.content).getHeight();

        // The evaluator is used as a per-frame hook that sets Y = height - fraction * px. For
        // example, height 1000 and px 96 at fraction 0.5 give 952, and at the end the bar sits 48
        // dp above the content bottom.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                float currentValue = height - fraction * px;
                footerBar.setY(currentValue);
                return super.evaluate(fraction, startValue, endValue);
            }
        }, height, height - px);
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; the matching unregister in onStop keeps events from
        // reaching a stopped screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
