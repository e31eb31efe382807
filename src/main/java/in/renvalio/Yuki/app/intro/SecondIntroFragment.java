/*
 * Shows the second intro page and turns its two button clicks into bus events. onCreateView
 * inflates the layout and binds the click handlers. Close posts an IntroCloseEvent and next posts
 * an IntroNextEvent on the default EventBus, so whichever subscriber listens decides what happens.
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
import in.renvalio.Yuki.event.IntroNextEvent;

public class SecondIntroFragment extends BaseFragment {

    private View view;

    public static SecondIntroFragment newInstance() {
        return new SecondIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_second_intro, container, false);
        // Binding must come after inflation, because the handlers attach to views inside this
        // root.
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
        IntroNextEvent event = new IntroNextEvent();
        EventBus.getDefault().post(event);
    }

}
