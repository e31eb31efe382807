/*
 * Loads pages of 20 subjects for SubjectListFragment and keeps the paging offset. The style
 * chooses between the hot, newest and followed requests. Results go to the attached view, if there
 * is one.
 */
package in.renvalio.Yuki.app.timeline;

import android.support.annotation.Nullable;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.Presenter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.data.User;

class SubjectListPresenter implements Presenter<SubjectListFragment> {
    @Nullable
    SubjectListFragment view;

    private int style;
    private SubjectAPI api = RetrofitAdapter.getInstance().create(SubjectAPI.class);
    /**
     * Number of subjects delivered since the last reload; the next page starts here.
     */
    private int offset;

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void onTakeView(SubjectListFragment view) {
        this.view = view;
    }

    @Override
    public void load(final boolean reload) {
        // A reload starts again from 0; otherwise paging continues from the stored offset.
        offset = reload ? 0 : offset;
        SimpleApiListener<Subject[]> cb = new SimpleApiListener<Subject[]>() {
            @Override
            protected void onApiSuccess(Subject[] subjects) {
                // The offset moves forward only when a view received the page. Example: two pages
                // of 20 give an offset of 40. A null result or a detached view leaves the offset
                // unchanged.
                if (view != null && subjects != null) {
                    view.showSubjects(subjects, reload);
                    offset += subjects.length;
                }
            }
        };
        if (style == SubjectListFragment.STYLE_HOTEST) {
            api.getOrderByHot(offset, 20, cb);
        } else if (style == SubjectListFragment.STYLE_NEWEST) {
            api.getOrderByTime(offset, 20, cb);
        } else {
            // Reached for STYLE_MY or any other style value; without a signed-in user no request
            // is sent and the view is never called back.
            User currentUser = DataReader.getInstance().getCurrentUser();
            if (currentUser != null) {
                api.getFollowedList(currentUser.get_id(), offset, 20, cb);
            }
        }
    }
}
