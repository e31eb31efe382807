/*
 * Overlays a menu on an activity's content area. The constructor inflates and attaches it with
 * every action button hidden, and each enable method reveals one button and routes its clicks to a
 * caller callback. The enable methods return this so they can be chained. Tapping the mask, the
 * report button or the apply-group-owner button hides the whole overlay, and nothing in this class
 * makes it visible again.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;

public class MenuPopup {

    private View view;

    @Bind(R.id.maskView)
    public View maskView;
    @Bind(R.id.downloadButton)
    public Button downloadButton;
    @Bind(R.id.manageGroupButton)
    public Button manageGroupButton;
    @Bind(R.id.reportButton)
    public Button reportButton;
    @Bind(R.id.applyGroupOwnerButton)
    public Button applyGroupOwnerButton;

    /**
     * Inflating with attachToRoot false and then calling addView keeps the layout params taken
     * from the content parent. Binding must come before the visibility calls, because those fields
     * are null until bound.
     */
    public MenuPopup(Activity activity) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        view =
                activity.getLayoutInflater().inflate(R.layout.item_menu_popup, viewGroup, false);
        viewGroup.addView(view);
        ButterKnife.bind(this, view);

        reportButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        manageGroupButton.setVisibility(View.GONE);
        applyGroupOwnerButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.maskView)
    void hide() {
        view.setVisibility(View.GONE);
    }

    public interface OnClickListener {
        public void onClick(View view);
    }

    public MenuPopup enableReportButton(final OnClickListener onClickListener) {
        reportButton.setVisibility(View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);

                hide();
            }
        });

        return this;
    }

    public MenuPopup enableApplyGroupOwnerButton(final OnClickListener onClickListener) {
        applyGroupOwnerButton.setVisibility(View.VISIBLE);
        applyGroupOwnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);

                hide();
            }
        });

        return this;
    }

    /**
     * Unlike the other enable methods, this click does not call hide, so the overlay stays open
     * after the callback runs.
     */
    public MenuPopup enableManageGroupButton(final OnClickListener onClickListener) {
        manageGroupButton.setVisibility(View.VISIBLE);
        manageGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
            }
        });

        return this;
    }
}
