/*
 * Fetches subject pages for PickSubjectActivity, ten at a time, either ordered by popularity or
 * matching a keyword, and tracks how far paging has gone. The activity attaches itself with
 * onTakeView, then calls load or search. The callbacks push results to the view only while one is
 * attached. offset and keyword are shared by both request kinds. Each page shown moves offset
 * forward by the number of results the server returned.
 */
package in.renvalio.Yuki.app.timeline;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.Presenter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Subject;

class PickSubjectPresenter implements Presenter<PickSubjectActivity> {

    private SubjectAPI api = RetrofitAdapter.getInstance().create(SubjectAPI.class);

    @Nullable
    PickSubjectActivity view;

    /**
     * Count of server results passed to the view since the last reset, used as the start of the next page.
     */
    private int offset;

    private String keyword;

    @Override
    public void onTakeView(PickSubjectActivity view) {
        this.view = view;
    }

    @Override
    public void load(final boolean reload) {
        // A reload asks from 0; otherwise it continues from the results counted so far.
        int start = reload ? 0 : offset;
        api.getOrderByHot(start, 10, new SimpleApiListener<Subject[]>() {
            @Override
            protected void onApiSuccess(Subject[] subjects) {
                if (view != null && subjects != null) {
                    view.showHotSubjects(subjects, reload);
                    offset += subjects.length;
                }
            }
        });
    }

    public void search(final String keyword, final boolean reload) {
        this.keyword = keyword;
        // Resets before the empty-keyword check, so the keyword search below also starts at 0.
        if (reload) {
            offset = 0;
        }
        // A null or empty keyword falls back to the hot list.
        if (TextUtils.isEmpty(keyword)) {
            load(reload);
        } else {
            api.search(keyword, offset, 10, new SimpleApiListener<Subject[]>() {
                @Override
                protected void onApiSuccess(Subject[] subjects) {
                    if (view != null && subjects != null) {
                        // Counted before the keyword entry is added, so offset tracks server
                        // results only: 10 results on a reload show 11 rows but move offset
                        // forward by 10.
                        int count = subjects.length;
                        if (reload) {
                            // Fake subject
                            Subject fakeSubject = new Subject();
                            fakeSubject.setName(keyword);
                            Subject[] newSubjects = new Subject[subjects.length + 1];
                            System.arraycopy(subjects, 0, newSubjects, 1, subjects.length);
                            newSubjects[0] = fakeSubject;
                            subjects = newSubjects;
                        }
                        view.showSearchResult(subjects, reload);
                        offset += count;
                    }
                }
            });
        }
    }

    public void search(final boolean reload) {
        search(this.keyword, reload);
    }
}
