/*
 * Shows a chat group's member roles and member levels in one list with a footer note, for the
 * group id passed as "chatGroupId". onCreate loads the roles first, then the levels, and tells the
 * adapter where each section starts. If the group reply shows the user is owner or admin, the nav
 * bar gets a button that toggles the adapter's edit mode; leaving edit mode saves the modified
 * entries through ChatGroupAPI and then starts a member sync. chatGroupAPI is shared by the load
 * and save calls and is set in onCreate before any of them run.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.MemberBaseLevel;
import in.renvalio.Yuki.data.chat.MemberLevel;
import in.renvalio.Yuki.data.chat.MemberRole;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelInfoActivity extends BaseActivity {

    private String chatGroupId;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.navi)
    ShareNaviBar shareNaviBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_level_info);
        ButterKnife.bind(this);
        setUpLoadingView();

        // The footer is added before setAdapter and passed as not selectable, so taps on it do
        // nothing.
        listView.addFooterView(getLevelGuideView(), null, false);
        final MemberLevelInfoAdapter adapter = new MemberLevelInfoAdapter(this);
        listView.setAdapter(adapter);

        chatGroupId = getIntent().getStringExtra("chatGroupId");

        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        // The edit button appears only when the reply includes the user's membership and it marks
        // the user as owner or admin; otherwise the page stays read-only.
        chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
            @Override
            protected void onApiSuccess(ChatGroup object) {
                if(object != null && object.getUserChatGroup() != null){
                    if(object.getUserChatGroup().isOwner()
                    || object.getUserChatGroup().isAdmin())
                        showEditButton(adapter);
                }
            }
        });

        chatGroupAPI.getMemberRoleText(chatGroupId, new SimpleApiListener<MemberRole[]>() {
            @Override
            protected void onApiSuccess(MemberRole[] object) {
                if(object != null){
                    // Roles take positions 0 to length-1 and levels start right after them; for
                    // example, 3 roles put the first level at position 3.
                    adapter.setRoleStartPosition(0);
                    adapter.setMemberStartPosition(object.length);

                    adapter.add(object);
                    // Levels are requested only after the roles arrive, so the level section
                    // follows the roles; a null role reply finishes loading without requesting
                    // levels.
                    chatGroupAPI.getMemberLevelText(chatGroupId, new SimpleApiListener<MemberLevel[]>() {
                        @Override
                        protected void onApiSuccess(MemberLevel[] object) {
                            if(object != null){
                                //反转数组
                                for(int i = 0; i < object.length / 2; i++){
                                    MemberLevel level = object[i];
                                    object[i] = object[object.length - i - 1];
                                    object[object.length - i - 1] = level;
                                }
                                adapter.add(object);
                            }
                            // Finishes loading even when the level reply is null.
                            MemberLevelInfoActivity.this.finishLoading();
                        }
                    });
                } else {
                    MemberLevelInfoActivity.this.finishLoading();
                }
            }
        });
    }

    /**
     * The first tap enters edit mode and the next tap saves and leaves it; the adapter passed in
     * is the one built in onCreate.
     */
    private void showEditButton(final MemberLevelInfoAdapter adapter) {
        shareNaviBar.setRightTextVisible(true);
        shareNaviBar.setRightText("修改");
        shareNaviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.isEditMode()){
                    // The save runs before edit mode is turned off, and leaving edit mode does not
                    // wait for the server reply.
                    doSave(adapter);
                    adapter.setEditMode(false);
                    shareNaviBar.setRightText("修改");
                } else {
                    adapter.setEditMode(true);
                    shareNaviBar.setRightText("保存");
                }
            }
        });
    }

    protected void doSave(MemberLevelInfoAdapter adapter) {
        final List<MemberBaseLevel> memberUpdated = new ArrayList<>();
        final List<MemberBaseLevel> roleUpdated = new ArrayList<>();
        List<MemberBaseLevel> data = adapter.getData();
        // Each modified entry's draft text is copied into its text before sending, so the list
        // shows the new text whatever the server replies.
        for (MemberBaseLevel memberLevel:data) {
            if(memberLevel.isModified()
            && memberLevel instanceof MemberLevel){
                memberLevel.setText(memberLevel.getDraftText());
                memberUpdated.add(memberLevel);


            } else if (memberLevel.isModified()
                    && memberLevel instanceof MemberRole) {
                memberLevel.setText(memberLevel.getDraftText());
                roleUpdated.add(memberLevel);
            }
        }

        // With nothing modified, returns before any dialog is shown or any member sync is started.
        if(roleUpdated.isEmpty() && memberUpdated.isEmpty())
            return;

        final Dialog dialog = ProgressDialogHelper.showProgressWithRim(this, "正在保存...");
        // Roles are saved first, and levels only after the role save succeeds; a role failure
        // skips the level save. Each path ends by showing a toast and dismissing the one dialog.
        if(!roleUpdated.isEmpty()){
            chatGroupAPI.saveMemberRoleText(chatGroupId, JSONUtil.toJSON(roleUpdated), new SimpleApiListener<MemberRole[]>() {
                @Override
                protected void onApiSuccess(MemberRole[] object) {
                    if(!memberUpdated.isEmpty()){
                        chatGroupAPI.saveMemberLevelText(chatGroupId, JSONUtil.toJSON(memberUpdated), new SimpleApiListener<MemberLevel[]>() {
                            @Override
                            protected void onApiSuccess(MemberLevel[] object) {
                                MemberLevelInfoActivity.this.showToast("保存成功~", true);
                                dismiss(dialog);


                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                MemberLevelInfoActivity.this.showToast(ApiErrorMessage.toString("", errorMessage), true);
                                dismiss(dialog);
                            }
                        });
                    } else {//only roleupdated
                        MemberLevelInfoActivity.this.showToast("保存成功~", true);
                        dismiss(dialog);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    MemberLevelInfoActivity.this.showToast(ApiErrorMessage.toString("", errorMessage), true);
                    dismiss(dialog);
                }
            });
        } else if (!memberUpdated.isEmpty()) {
            chatGroupAPI.saveMemberLevelText(chatGroupId, JSONUtil.toJSON(memberUpdated), new SimpleApiListener<MemberLevel[]>() {
                @Override
                protected void onApiSuccess(MemberLevel[] object) {
                    MemberLevelInfoActivity.this.showToast("保存成功~", true);
                    dismiss(dialog);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    MemberLevelInfoActivity.this.showToast(ApiErrorMessage.toString("", errorMessage), true);
                    dismiss(dialog);
                }
            });
        } else {
            dismiss(dialog);
        }

        // The sync starts right after the save requests are sent, without waiting for their
        // replies.
        MemberSyncer memberSyncer = new MemberSyncer(this);
        memberSyncer.sync(chatGroupId, true);
    }

    /**
     * Dismisses after a 500 ms delay posted on the list view, so the dialog stays up briefly after
     * the toast.
     */
    private void dismiss(final Dialog dialog){
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.dismiss(dialog);
            }
        }, 500);
    }

    private View getLevelGuideView(){
        TextView view = new TextView(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Padding is 12 dp top and bottom and 20 dp left and right, converted to pixels.
        int v = DensityUtil.dip2px(this, 12);
        int h = DensityUtil.dip2px(this, 20);
        view.setPadding(h, v,h, v);
        view.setTextColor(getResources().getColor(R.color.LightGray));
        // Converts the pixel dimension back to density-independent units, because
        // setTextSize(float) reads its argument as sp.
        view.setTextSize(getResources().getDimensionPixelSize(R.dimen.SmallFontSize) / getResources().getDisplayMetrics().density);
        view.setText("等级依据成员在群组内活跃度计算，每日更新。");
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private ChatGroupAPI chatGroupAPI;
}
