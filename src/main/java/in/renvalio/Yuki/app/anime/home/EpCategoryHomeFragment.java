/*
 * Shows a staggered grid of episode subcategories with a submit button as its footer, and the
 * button opens a popup placed near it. The creation step binds the grid, builds the footer, the
 * adapter and the API client, then starts one category request. The footer stays hidden until that
 * request returns, whether it succeeds or fails. On success the category tree is flattened to its
 * non-anime children, which are added to the adapter.
 */
package in.renvalio.Yuki.app.anime.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.ep.EpCategoryHomeAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ep.EpCategoriesTip;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PostAnimePopup;
import in.renvalio.Yuki.view.StaggeredGridView;
import in.renvalio.Yuki.view.home.SubmitButton;

import java.util.ArrayList;

public class EpCategoryHomeFragment extends BaseFragment{

    @Bind(R.id.ptrWaterfall)
    StaggeredGridView waterfall;

    private View view;

    private EpCategoryAPI epCategoryAPI;

    private EpCategoryHomeAdapter adapter;

    private SubmitButton submitButton;

    /**
     * Tracking key passed to the adapter and used as the category of the submit click event.
     */
    private String pv = "home.category";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ep_category_home, container, false);

        ButterKnife.bind(this, view);

        submitButton = new SubmitButton(getActivity());
        // Hidden so the button does not sit under an empty grid while categories load.
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "ep.submit.click");
                showPopup();
            }
        });
        waterfall.addFooterView(submitButton, null, false);

        epCategoryAPI = RetrofitAdapter.getInstance().create(EpCategoryAPI.class);
        adapter = new EpCategoryHomeAdapter(getActivity());
        adapter.setPv(pv);
        waterfall.setAdapter(adapter);

        loadEpCategories();

        return view;
    }

    private void loadEpCategories() {
        epCategoryAPI.loadEpCategories(new BaseApiListener<EpCategoriesTip>() {
            @Override
            protected void onApiSuccess(EpCategoriesTip epCategoriesTip) {
                // Revealed before the checks, so the button appears even when the response carries
                // no categories.
                submitButton.setVisibility(View.VISIBLE);
                if (epCategoriesTip == null || epCategoriesTip.getCategories() == null ||
                        epCategoriesTip.getCategories().length == 0){
                    return;
                }
                ArrayList<EpCategory> temp = new ArrayList<>();
                // 只保留非动画类的子分类
                for (EpCategory epc : epCategoriesTip.getCategories()){
                    for (EpCategory epCategory : epc.getChildren()){
                        if (!epCategory.isAnimeCategory()) {
                            temp.add(epCategory);
                        }
                    }
                }
                // Appends to the adapter's current contents. This runs once per view creation.
                adapter.add(temp.toArray(new EpCategory[temp.size()]));
            }
            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public static EpCategoryHomeFragment newInstance() {
        return new EpCategoryHomeFragment();
    }

    public void smoothScrollToTop() {
        waterfall.smoothScrollToPosition(0);
    }

    private void showPopup() {
        PopupWindow pop = new PostAnimePopup(getActivity());

        // The popup spans the real screen width and is 150dp tall.
        int popHeight = (int) ScreenUtil.dp2px(150);
        int popWidth = ScreenUtil.getRealWidth();
        int popX = 0;
        // Vertical offset from the top: the button's top plus 8dp, minus the popup's own 150dp
        // height so it sits above that point, plus 64dp, 48dp and the bar height from ScreenUtil.
        int popY = (int) (submitButton.getTop() + ScreenUtil.dp2px(8) - ScreenUtil.dp2px(150) + ScreenUtil.dp2px(64)
                + ScreenUtil.dp2px(48) + ScreenUtil.getBarHeight(getActivity()));

        pop.setHeight(popHeight);
        pop.setWidth(popWidth);
        // The background drawable, together with the focusable and outside-touchable settings,
        // lets a touch outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.setAnimationStyle(R.style.popup_animation_style);
        pop.showAtLocation(submitButton, Gravity.TOP, popX, popY);
    }

}
