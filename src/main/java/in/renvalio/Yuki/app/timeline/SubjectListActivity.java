/*
 * Subject hub screen with three sections: the user's followed subjects, popular subjects and new
 * subjects. Each section fills with clickable views that route to "subject/<id>". loadData sends
 * three independent requests, both on create and on pull-to-refresh, and any section hides itself
 * when its request fails or returns nothing. Static lists let other screens record follows and
 * unfollows, and onResume folds these into the followed section locally without a new request. The
 * loading view ends only when the new-subjects request returns.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.MySubjectView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.SubjectSectionView;
import in.renvalio.Yuki.view.SubjectView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SubjectListActivity extends BaseActivity {

    /**
     * Static, so they are shared by every instance and fed through addFollowedSubject and
     * addUnfollowedSubject. onResume consumes both lists and then empties them.
     */
    private static List<Subject> newFollowedSubjects = new ArrayList<Subject>(0);
    private static List<Subject> newUnfollowedSubjects = new ArrayList<Subject>(0);

    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    @Bind(R.id.mySubjectView)
    SubjectSectionView mySubjectView;
    @Bind(R.id.popularSubjectView)
    SubjectSectionView popularSubjectView;
    @Bind(R.id.newSubjectView) SubjectSectionView newSubjectView;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout ptrLayout;

    private SubjectAPI subjectAPI;
    /**
     * Followed subjects currently shown. It stays null until the followed request succeeds, and
     * onResume keeps it in step with pending follows.
     */
    private Subject[] mySubjects;

    @OnClick(R.id.mySubjectView)
    void onMySubjectViewClick() {
        Intent intent = new Intent(getApplicationContext(), MySubjectListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.popularSubjectView)
    void onPopularSubjectViewClick() {
        Intent intent = new Intent(getApplicationContext(), PopularSubjectListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.newSubjectView)
    void onNewSubjectViewClick() {
        Intent intent = new Intent(getApplicationContext(), NewSubjectListActivity.class);
        startActivity(intent);
    }

    /**
     * A subject that is already pending is not added again; the check uses Subject.equals.
     */
    public static void addFollowedSubject(Subject subject) {
        if (!newFollowedSubjects.contains(subject)) {
            newFollowedSubjects.add(subject);
        }
    }

    public static void addUnfollowedSubject(Subject subject) {
        if (!newUnfollowedSubjects.contains(subject)) {
            newUnfollowedSubjects.add(subject);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        ButterKnife.bind(this);
        setUpLoadingView();
        subjectAPI = RetrofitAdapter.getInstance().create(SubjectAPI.class);
        setUpPullToRefreshLayout(ptrLayout);
        loadData();
    }



    /**
     * Rebuilds the followed section from pending changes. Newly followed subjects come first,
     * followed by the current ones. Example: mySubjects [A, B], followed [C], unfollowed [B] gives
     * [C, A, B] after the merge, then [C, A] after removal, which is stored and shown. On the
     * first resume nothing is pending and mySubjects is empty, so the section stays hidden until
     * the followed request fills it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mySubjects == null) {
            mySubjects = new Subject[0];
        }
        for (Subject subject : mySubjects) {
            if (!newFollowedSubjects.contains(subject)) {
                newFollowedSubjects.add(subject);
            }
        }
        for (Subject subject : newUnfollowedSubjects) {
            newFollowedSubjects.remove(subject);
        }
        if (newFollowedSubjects.size() > 6) {
            // Caps the section at 6, the same size as the followed request. The sublist is copied
            // into a new list, which replaces the static field.
            newFollowedSubjects = new ArrayList<Subject>(newFollowedSubjects.subList(0, 6));
        }
        mySubjects = newFollowedSubjects.toArray(new Subject[newFollowedSubjects.size()]);
        // Clearing both lists makes each follow or unfollow apply only once.
        newFollowedSubjects.clear();
        newUnfollowedSubjects.clear();
        setUpSubjectSectionView(mySubjectView, mySubjects, true, "latest.single.click");
    }

    /**
     * The indicator is closed at once, not when the requests finish; each section updates as its
     * own callback arrives.
     */
    @Override
    protected void onRefreshStarted(View view) {
        loadData();
        ptrLayout.setRefreshComplete();
    }

    private void loadData() {
        User currentUser = DataReader.getInstance().getCurrentUser();
        // Without a signed-in user the followed section is hidden and no request is sent.
        if (currentUser == null) {
            mySubjectView.setVisibility(View.GONE);
        }
        else {
            // Fetches the first 6 followed subjects and keeps them so that onResume can merge
            // later changes into them.
            subjectAPI.getFollowedList(currentUser.get_id(), 0, 6, new SimpleApiListener<Subject[]>() {
                @Override
                protected void onApiSuccess(Subject[] subjects) {
                    mySubjects = subjects;
                    setUpSubjectSectionView(mySubjectView, subjects, true, "joined.single.click");
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    mySubjectView.setVisibility(View.GONE);
                }
            });
        }

        subjectAPI.getOrderByHot(0, 6, new SimpleApiListener<Subject[]>() {
            @Override
            protected void onApiSuccess(Subject[] subjects) {
                setUpSubjectSectionView(popularSubjectView, subjects, false, "hot.single.click");
            }
            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                popularSubjectView.setVisibility(View.GONE);
            }
        });

        // Only this request ends the loading view, on both success and failure, even if the other
        // two requests are still pending. It asks for 20 subjects where the other sections ask for
        // 6.
        subjectAPI.getOrderByTime(0, 20, new SimpleApiListener<Subject[]>() {
            @Override
            protected void onApiSuccess(Subject[] subjects) {
                setUpSubjectSectionView(newSubjectView, subjects, false, "latest.single.click");
                finishLoading();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                newSubjectView.setVisibility(View.GONE);
                finishLoading();
            }
        });
    }

    /**
     * A null or empty array hides the section. Otherwise every child is removed and rebuilt, so
     * repeated calls from a refresh or resume replace the content instead of adding to it.
     */
    private void setUpSubjectSectionView(SubjectSectionView sectionView, Subject[] subjects, boolean isMy, String trackEvent) {
        if (subjects == null || subjects.length == 0) {
            sectionView.setVisibility(View.GONE);
        } else {
            sectionView.setVisibility(View.VISIBLE);
            sectionView.removeAllViews();
            for (Subject subject : subjects) {
                View view = createSubjectView(subject, isMy, trackEvent);
                sectionView.addView(view);
            }
        }
    }

    /**
     * isMy picks the MySubjectView variant; both kinds are set up from the subject and open its
     * route when tapped.
     */
    private View createSubjectView(final Subject subject, boolean isMy, String trackEvent) {
        SubjectView view;
        if (isMy) {
            view = new MySubjectView(getApplicationContext());
        } else {
            view = new SubjectView(getApplicationContext());
        }
        view.setUp(subject);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                Router.sharedRouter().open("subject/" + subject.get_id());
            }
        });
        return view;
    }
}
