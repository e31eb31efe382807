/*
 * Shows a user's homepage as a single row: the signature, content counts and identity labels, with
 * buttons that open the matching list screens. getView inflates a new row on every call and fills
 * it only after setUser has supplied a user. The adapter is itself the click listener for every
 * button, and onClick routes by view id to video, audio, board, picture, comment or topic screens.
 * The audio button opens a notice dialog instead of a list, except when the user is the current
 * user and has no audio.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.audio.AudioManagerActivity;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.app.picture.BoardListActivity;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.misc.StringUtil;

public class UserHomepageAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Stays null until setUser. While it is null the row keeps the layout's default contents and
     * no buttons get listeners.
     */
    private User user;
    private Activity activity;



    public UserHomepageAdapter(Activity activity) {
        this.activity = activity;

    }

    @Override
    public int getCount() {
        // Always one row, even before a user is set.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the same user, possibly null, for any position.
        return user;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) YukiApplication
                .getInstance().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // The recycled view is ignored and a new row is inflated each time, so no visibility,
        // colour or listener carries over from an earlier bind.
        view = inflater.inflate(R.layout.element_user_signature, null);

        TextView introTextView = (TextView) view
                .findViewById(R.id.infoTextView);
        TextView commentCountView = (TextView) view.findViewById(R.id.commentCountView);
        TextView boardCountView = (TextView) view.findViewById(R.id.boardCountView);
        TextView pictureCountView = (TextView) view.findViewById(R.id.pictureCountView);
        TextView topicCountView = (TextView) view.findViewById(R.id.topicCountView);
        TextView audioCountView = (TextView) view.findViewById(R.id.audioCountView);
        TextView videoCountView = (TextView) view.findViewById(R.id.videoCountView);
        if (user != null) {

            introTextView.setText(user.getIntro());
            // A null or empty intro is replaced with placeholder text in a lighter colour. The
            // fresh inflation above means the colour never needs resetting.
            if (user.getIntro() == null || user.getIntro().length() == 0) {
                introTextView.setText("还没有个性签名呢...");
                introTextView.setTextColor(activity.getResources().getColor(R.color.LightLightGray));
            }

            boardCountView.setText(String.valueOf(user.getBoardCount()));
            // The listeners are attached only in this non-null branch, so onClick runs only after
            // a user was present at bind time.
            view.findViewById(R.id.boardListBtn).setOnClickListener(this);

            pictureCountView.setText(String.valueOf(user.getPicCount()));
            view.findViewById(R.id.pictureListBtn).setOnClickListener(this);

            commentCountView.setText(String.valueOf(user.getCommentCount()));
            view.findViewById(R.id.commentListBtn).setOnClickListener(this);

            topicCountView.setText(String.valueOf(user.getTopicCount()));
            view.findViewById(R.id.topicListBtn).setOnClickListener(this);
            // INVISIBLE keeps the topic button's space in the layout, so the other counts stay
            // where they are.
            if (YukiApplication.isGroupForbidden) {
                view.findViewById(R.id.topicListBtn).setVisibility(View.INVISIBLE);
                topicCountView.setVisibility(View.INVISIBLE);
            }

            audioCountView.setText(String.valueOf(user.getAudioCount()));
            view.findViewById(R.id.audioListBtn).setOnClickListener(this);

            videoCountView.setText(String.valueOf(user.getEpCount()));
            view.findViewById(R.id.videoListBtn).setOnClickListener(this);

            // A non-empty array is joined with ", ", so ["A","B"] shows "A, B". A null or empty
            // array removes the identity view with GONE.
            if (user.getAuthorityDes() != null && user.getAuthorityDes().length != 0) {
                view.findViewById(R.id.identityView).setVisibility(View.VISIBLE);

                TextView identityTextView = (TextView) view.findViewById(R.id.identityTextView);
                String identity = StringUtil.implode(user.getAuthorityDes(), ", ");
                identityTextView.setText(identity);
            } else {
                view.findViewById(R.id.identityView).setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * This does not refresh the view. The caller must call notifyDataSetChanged to rebind.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Ids with no matching case do nothing.
        switch(view.getId()) {
            case R.id.videoListBtn:
                intent = new Intent(activity, EpListActivity.class);
                intent.putExtra("userId", this.user.get_id());
                // The current user's own video list gets the isOwner flag. Anyone else's gets
                // their name as the title. Equality is whatever User.equals defines against
                // User.current().
                if (this.user != null && this.user.equals(User.current())) {
                    intent.putExtra("isOwner", true);
                }
                else {
                    intent.putExtra("title", this.user.getName());
                }
                this.activity.startActivity(intent);
                break;

            case R.id.audioListBtn:
                // On your own profile with audio, the only visible button is the cancel button. It
                // opens the audio manager and closes the dialog, while the confirm button is
                // hidden and its listener does nothing. With no audio the manager opens directly.
                if (this.user.equals(User.current())) {
                    if (user.getAudioCount() > 0) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this.activity, 10);
                        sweetAlertDialog.setContentText("为了统一的用户体验，语音功能已迁移至视频的音乐区，请将您的语音迁移到音乐区。");
                        sweetAlertDialog.setCancelText("知道了");
                        sweetAlertDialog.showCancelButton(true);
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.setCanceledOnTouchOutside(true);
                        sweetAlertDialog.hideConfirmButton();
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                            }
                        });
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = new Intent(activity, AudioManagerActivity.class);
                                // The whole user object goes into the intent, not just the id.
                                intent.putExtra("user", user);
                                activity.startActivity(intent);
                                sDialog.dismissWithAnimation();
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        intent = new Intent(this.activity, AudioManagerActivity.class);
                        intent.putExtra("user", this.user);
                        this.activity.startActivity(intent);
                    }
                } else {
                    // For other users the confirm button opens their video list with their id and
                    // name, and the cancel button only closes the dialog.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this.activity, 10);
                    sweetAlertDialog.setContentText("为了统一的用户体验，语音功能已迁移至视频的音乐区。");

                    sweetAlertDialog.setConfirmText("查看 TA 的视频");
                    sweetAlertDialog.setCancelText("知道了");
                    sweetAlertDialog.showCancelButton(true);
                    sweetAlertDialog.setCancelable(true);
                    sweetAlertDialog.setCanceledOnTouchOutside(true);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(activity, EpListActivity.class);
                            intent.putExtra("userId", user.get_id());
                            intent.putExtra("title", user.getName());
                            activity.startActivity(intent);

                            sDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlertDialog.show();
                }
                break;

            case R.id.boardListBtn:
                // The board and picture lists take the nickname as their title, while the video
                // list above uses getName.
                intent = new Intent(this.activity, BoardListActivity.class);
                intent.putExtra("userId", this.user.get_id());
                intent.putExtra("naviTitle", this.user.getNickname());
                this.activity.startActivity(intent);
                break;

            case R.id.pictureListBtn:
                intent = new Intent(this.activity, PictureListActivity.class);
                intent.putExtra("userId", this.user.get_id());
                intent.putExtra("naviTitle", this.user.getNickname());
                this.activity.startActivity(intent);
                break;

            // The comment and topic buttons open the same activity list screen, each filtered to
            // one activity type through the "types" array.
            case R.id.commentListBtn:
                intent = new Intent(this.activity, ActivityListActivity.class);
                intent.putExtra("userId", this.user.get_id());
                intent.putExtra("types", new int[]{ in.renvalio.Yuki.data.Activity.TYPE_USER_EP_COMMENT });
                intent.putExtra("naviTitle", "吐槽");
                this.activity.startActivity(intent);
                break;

            case R.id.topicListBtn:
                intent = new Intent(this.activity, ActivityListActivity.class);
                intent.putExtra("userId", this.user.get_id());
                intent.putExtra("types", new int[] { in.renvalio.Yuki.data.Activity.TYPE_USER_TOPIC });
                intent.putExtra("naviTitle", "小组");
                this.activity.startActivity(intent);
                break;
        }

    }


}
