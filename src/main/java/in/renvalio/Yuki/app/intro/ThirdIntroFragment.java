/*
 * Shows the last intro page, where both buttons end the intro. Close and next each post an
 * IntroCloseEvent on the default EventBus, so this page sends no IntroNextEvent. onCreateView
 * inflates the layout and binds both click handlers to it.
 */
package in.renvalio.Yuki.app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.event.IntroCloseEvent;

public class ThirdIntroFragment extends BaseFragment {

    private View view;

    public static ThirdIntroFragment newInstance() {
        return new ThirdIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_third_intro, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.closeBtn)
    void onCloseBtnClick() {
        IntroCloseEvent event = new IntroCloseEvent();
        EventBus.getDefault().post(event);
    }

    @OnClick(R.id.nextBtn)
    void onNextBtnClick() {
        // Posting the close event makes next on this final page end the intro the same way close
        // does.
        IntroCloseEvent event = new IntroCloseEvent();
        EventBus.getDefault().post(event);
    }

}
