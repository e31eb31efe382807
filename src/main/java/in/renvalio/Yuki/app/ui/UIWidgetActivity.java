/*
 * Demonstration screen that opens three kinds of dialog from ProgressDialogHelper: a progress
 * dialog, a confirm alert with placeholder title and body text, and an icon-and-item menu.
 * ButterKnife fills the three button fields and wires their clicks once the layout is set in
 * onCreate.
 */
package in.renvalio.Yuki.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.ProgressDialogHelper;

public class UIWidgetActivity extends BaseActivity {

    @Bind(R.id.showProgressDilogBtn)
    View progressBtn;

    @Bind(R.id.showConfirmDilogBtn)
    View confirmDialogBtn;

    @Bind(R.id.showMenuDilogBtn)
    View menuBtn;

    private View doubleButtonSection;
    private TextView singleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ui_widget);
        // Must come after setContentView, because binding looks the buttons up in the inflated
        // layout.
        ButterKnife.bind(this);
    }


    @OnClick(R.id.showConfirmDilogBtn)
    void showConfirmDialog() {
        // Both listener arguments are null, so neither the confirm button nor the cancel button
        // runs extra code here.
        ProgressDialogHelper.showConfirmAlertWithTitle(
                this,
                "这是标题",
                "这是内容",
                "确认",
                "取消",
                null,
                null);
    }

    @OnClick(R.id.showProgressDilogBtn)
    void showProgressDialog() {
        // The empty third argument leaves the dialog with only the title text.
        ProgressDialogHelper.showProgressWithRim(this, "这是标题", "");
    }

    @OnClick(R.id.showMenuDilogBtn)
    void showMenuDialog() {

        // The copy and delete rows are made visible on the dialog before show is called, so they
        // are already in place when the menu opens.
        Dialog dialog = ProgressDialogHelper.showIconAndItemMenuDialog(this);
        View copyItem = dialog.findViewById(R.id.replyCopyButton);
        copyItem.setVisibility(View.VISIBLE);
        View deleteReplyButton = dialog.findViewById(R.id.replyDeleteButton);
        deleteReplyButton.setVisibility(View.VISIBLE);
        dialog.show();
    }
}
