/*
 * Shows one audio post with its cover, author header, vote avatars and a scrolling danmaku
 * overlay, and drives playback of that audio through AudioService. When the view is created it
 * requests the first danmaku page, and only after that request finishes, whether it succeeds or
 * fails, does it load the audio and then its vote list. setUpHeaderView then fills the header.
 * Playback itself runs in AudioService: the fragment starts or commands the service and listens on
 * the default EventBus for progress, buffering, finish and error events. It registers only while
 * its audio is the service's current one, and it unregisters in onStop. Progress events also
 * advance the danmaku view and trigger loading of later 600-second danmaku pages ahead of time. A
 * reply box with the keyboard and an emotion panel lets the user post a danmaku stamped at the
 * second captured when input opened.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.DanmukuAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.event.DataLoadedEvent;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.BufferingUpdateEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.PlayErrorEvent;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.SeekCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.DanmukuView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.UserFollowButton;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, AudioActivity.OnKeyboardShowHide, EmotionFragment.OnEmotionClickListener {
    private static final String TAG = AudioFragment.class.getSimpleName();
    private Audio audio;
    private String audioId;
    private AudioAPI audioAPI;
    private boolean showKeyboardAfterLoad;
    /**
     * Keyed by danmaku page offset in seconds, it records whether that page has been requested;
     * isLoaded reads a missing key as not requested.
     */
    private SparseBooleanArray offsetLoadInfo = new SparseBooleanArray();
    private List<Vote> votes = new ArrayList<Vote>();
    private InputMethodManager imm;
    /**
     * Danmaku are fetched in pages that each cover this many seconds of audio, so every page
     * offset is a multiple of it.
     */
    private static final int SECONDS_PER_PAGE = 600;
    /**
     * How many seconds before a page boundary the next page is requested, so its danmaku arrive
     * before playback reaches them.
     */
    private static final int DANMAKU_PRELOAD_IN_SECOND = 30;
    /**
     * The last whole second seen by loadDanmakuIfNeed. It makes the page check run at most once
     * per second of playback, even though progress events arrive more often.
     */
    private int previousSecond;
    private DanmukuAPI danmukuAPI;
    /**
     * Screen width in pixels, read once in onCreate. It is used as both the width and the height
     * of the square cover.
     */
    private int width;
    /**
     * The playback second at which the next danmaku will be inserted, captured when the keyboard
     * or emotion panel opens. A value of 0 means nothing has been captured, so setDanmakuTime will
     * take the current time again.
     */
    private int danmakuTime;
    private SharePopWindow shareWindow;

    @Bind(R.id.audioView)
    View audioView;

    @Bind(R.id.replyEditText)
    EditText replyInput;

    @Bind(R.id.replyBox)
    View replyBox;

    /**
     * Posts the reply text as a danmaku at danmakuTime, the second captured when input opened, not
     * the current position. Guests get a login prompt instead. The button is disabled for the
     * whole request and re-enabled on both success and failure, so the same text cannot be sent
     * twice while the request is pending.
     */
    @OnClick(R.id.replySendBtn)
    void sendDanmaku(final View btn) {
        User currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            LoginReminderWindow.init(getActivity()).show("登录后才能发弹幕哦~");
        } else {
            btn.setEnabled(false);
            imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
            String text = replyInput.getText().toString();
            danmukuAPI.post(audioId, DataReader.getInstance().getCurrentUser().get_id(),
                text, danmakuTime, new BaseApiListener<Danmuku>(this) {

                    @Override
                    protected void onApiSuccess(Danmuku danmaku) {
                        btn.setEnabled(true);
                        replyInput.setText("");
                        showToast("发送弹幕成功~~");
                        // The sent danmaku is added to the view locally rather than reloaded. It
                        // is placed at the view's current time plus 5 so it appears on screen
                        // shortly, whatever second it was stamped at on the server. The bullet
                        // counter is bumped, and the emotion panel and captured time are reset.
                        danmaku.setTimePoint(danmukuView.getTime() + 5);
                        danmaku.setUser(DataReader.getInstance().getCurrentUser());
                        danmukuView.addDanmakus(danmaku);
                        danmukuView.setVisibleHeight(DanmukuView.DANMAKU_VISIBLE_HEIGHT_FULL);
                        audio.setBulletCount(audio.getBulletCount() + 1);
                        dankamuCountView.setText(String.valueOf(audio.getBulletCount()) + " 弹幕");
                        emotionFragment.setVisibility(View.GONE);
                        emotionButton.setSelected(false);
                        clearDanmakuTime();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        btn.setEnabled(true);
                        showToast(ApiErrorMessage.toString("抱歉，发送弹幕失败 ~", message), true);
                        danmukuView.setVisibleHeight(DanmukuView.DANMAKU_VISIBLE_HEIGHT_FULL);
                        clearDanmakuTime();
                    }
                });
        }
    }

    /**
     * Opens the repost screen for the audio's activity. It does nothing until the audio is loaded,
     * has an activity id and the fragment is attached. It is reached only from the share window's
     * timeline button.
     */
    void repost() {
        if(audio != null && audio.getActivityId() != null && getActivity() != null){
            Intent intent = new Intent(getActivity(), RepostActivityActivity.class);
            intent.putExtra("activityId", audio.getActivityId());
            startActivity(intent);
        }
    }

    @Bind(R.id.coverView)
    ImageView coverView;

    @Bind(R.id.coverWrapper)
    View coverWrapper;

    @Bind(R.id.seekBar)
    SeekBar seekBar;

    @Bind(R.id.avatarView)
    CircleImageView avatarView;

    @Bind(R.id.nicknameView)
    TextView nicknameView;

    @Bind(R.id.postTimeView)
    TextView postTimeView;

    @Bind(R.id.followBtn)
    UserFollowButton followBtn;

    /**
     * Does nothing until the audio and its user are loaded. If the button is selected, the click
     * sends unfollow; otherwise it sends follow. On success the locally held user's follower count
     * goes down or up by one, the following flag is updated, and the button is redrawn from that
     * user, so nothing is reloaded. Following also marks the user as replied in Rong.
     */
    @OnClick(R.id.followBtn)
    void followUser(View v) {
        if(audio == null || audio.getUser() == null) return ;
        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        if(v.isSelected()) {
            userAPI.unfollow(audio.getUser().get_id(),new SimpleApiListener<Void>(this) {
                @Override
                protected void onApiSuccess(Void aVoid) {

                    showToast("已取消关注 @" + audio.getUser().getNickname());

                    audio.getUser().setFollowerCount(audio.getUser().getFollowerCount() - 1);
                    audio.getUser().setIsFollowing(false);
                    followBtn.setUp(audio.getUser());
                }
            });
        } else {
            userAPI.follow(audio.getUser().get_id(), new SimpleApiListener<Void>(this) {
                @Override
                protected void onApiSuccess(Void aVoid) {

                    showToast("已关注"+ " @" + audio.getUser().getNickname());
                    audio.getUser().setFollowerCount(audio.getUser().getFollowerCount() + 1);
                    audio.getUser().setIsFollowing(true);
                    followBtn.setUp(audio.getUser());

                    Rong.markAsReplied(audio.getUser().get_id());

                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    // The server's description is shown only when one exists; an error without a
                    // description shows nothing.
                    if(error!=null
                            && error.getDescription()!=null) {
                        Toast.makeText(getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }
    }

    @Bind(R.id.contentView)
    TextView contentView;

    @Bind(R.id.titleView)
    TextView titleView;

    @Bind(R.id.voteCountView)
    TextView voteCountView;

    @Bind(R.id.voteIcon)
    View voteIcon;

    @Bind(R.id.voteAvatarList)
    LinearLayout voteContainer;

    /**
     * Chooses unvote or vote from voteIcon's selected state, which setUpVoteList keeps in step
     * with audio.isVoted(). Each success adjusts the local vote list, the count by one and the
     * voted flag, then rebuilds the avatar row instead of reloading from the server. Guests get a
     * login prompt.
     */
    @OnClick(R.id.voteButton)
    void voteUnvote() {
        User currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            LoginReminderWindow.init(getActivity()).show("登录后才能点赞哦~");
        } else {
            if (voteIcon.isSelected()) {
                audioAPI.unvoteAudio(audioId, "", new BaseApiListener<Vote>(this) {
                    @Override
                    protected void onApiSuccess(Vote aVote) {
                        votes.remove(aVote);
                        audio.setVoteCount(audio.getVoteCount()-1);
                        audio.setVoted(!audio.isVoted());
                        setUpVoteList();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        showToast(ApiErrorMessage.toString("取消点赞失败 ~", message), true);
                    }
                });
            } else {
                audioAPI.voteAudio(audioId, "", new BaseApiListener<Vote>(this) {
                    @Override
                    protected void onApiSuccess(Vote aVote) {
                        votes.add(aVote);
                        audio.setVoteCount(audio.getVoteCount()+1);
                        audio.setVoted(!audio.isVoted());
                        setUpVoteList();
                        // setUpVoteList posts its work, so this toggle runs first, and the posted
                        // runnable then sets the icon again from audio.isVoted().
                        voteIcon.setSelected(!voteIcon.isSelected());
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        showToast(ApiErrorMessage.toString("点赞失败 ~", message), true);
                    }
                });
            }
        }
    }

    @Bind(R.id.durationView)
    TextView durationView;

    @Bind(R.id.dankamuCountView)
    TextView dankamuCountView;

    @Bind(R.id.itemCountView)
    TextView playCountView;

    @Bind(R.id.playBtn)
    ImageView playBtn;

    @Bind(R.id.danmakuView)
    DanmukuView danmukuView;

    @Bind(R.id.bufferingView)
    View bufferingView;

    @Bind(R.id.emotionButton)
    View emotionButton;

    @Bind(R.id.emotionFragment)
    View emotionFragment;

    @Bind(R.id.editBtn)
    View editButton;

    @Bind(R.id.shareBtn)
    View shareButton;

    @Bind(R.id.forbiddenImage)
    ImageView forbiddenButton;

    /**
     * Asks the server to block this audio's cover, and on success replaces the cover locally with
     * the blocked placeholder. The button is shown only to users whose authorities include
     * procurator (see onCreateView).
     */
    @OnClick(R.id.forbiddenImage)
    void forbiddenImage() {
        audioAPI.forbiddenAudioCover(audioId, new BaseApiListener<Serializable>(this) {
            @Override
            protected void onApiSuccess(Serializable serializable) {
                Toast.makeText(getActivity(),"成功吃掉封面",Toast.LENGTH_SHORT).show();

                coverView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.image_blocked));
            }


            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                showToast(ApiErrorMessage.toString("没吃下去 555 ~", message), true);
            }
        });
    }

    /**
     * A selected playBtn means not playing: setUpHeaderView sets it to !isPlaying, a PlayCommand
     * clears it and a StopCommand sets it. In that state the click registers for service events
     * first, so the fragment is already listening when the service reports. It then either starts
     * AudioService with this audio or, if the service already runs, posts a PlayCommand. The
     * buffering indicator stays visible until a BufferingUpdateEvent hides it. Otherwise the click
     * posts a StopCommand.
     */
    @OnClick(R.id.playBtn)
    void playPauseAudio() {
        if (playBtn.isSelected()) {
            registerEventBus();
            if (!AudioService.isRunning()) {
                Intent intent = new Intent(getActivity().getApplicationContext(), AudioService.class);
                intent.putExtra("audio", audio);
                getActivity().startService(intent);
            } else {
                EventBus.getDefault().post(new PlayCommand(audio));
            }
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post(new StopCommand());
            bufferingView.setVisibility(View.GONE);
        }
    }

    /**
     * The isRegistered guard stops repeated calls from registering twice, but
     * AudioService.setEventBusOk(true) is called on every call regardless.
     */
    private void registerEventBus() {
        Log.d(TAG, "registerEventBus");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AudioService.setEventBusOk(true);


    }

    /**
     * Safe to call when not registered, as onStop does unconditionally. setEventBusOk(false) is
     * sent to the service on every call.
     */
    private void unregisterEventBus() {
        Log.d(TAG, "unregisterEventBus");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AudioService.setEventBusOk(false);
    }

    /**
     * Reads the arguments written by newInstance. The audio passed in may be null, and it is
     * replaced by the one loadAudio fetches by audioId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            audio = (Audio) args.getSerializable("audio");
            audioId = args.getString("audioId");
            showKeyboardAfterLoad = args.getBoolean("showKeyboardAfterLoad");
        }
        audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
        danmukuAPI = RetrofitAdapter.getInstance().create(DanmukuAPI.class);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        width = ScreenUtil.getWidth();
    }

    /**
     * Registers again only when this fragment's audio equals the one AudioService currently holds,
     * so a page showing another audio does not apply that playback's progress.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (audio != null && audio.equals(AudioService.getCurrentAudio())) {
            registerEventBus();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        setUpLoadingView(view.findViewById(R.id.audioWrapper));

        ButterKnife.bind(this, view);

        User currentUser = DataReader.getInstance().getCurrentUser();
        // The cover-blocking button stays hidden unless the signed-in user's authorities include
        // procurator.
        if (currentUser != null && Arrays.asList(currentUser.getAuthorities()).contains("procurator")) {
            forbiddenButton.setVisibility(View.VISIBLE);
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment emotionFragment = fm.findFragmentById(R.id.emotionFragment);
        // The emotion picker is added only when the fragment manager holds none in that container,
        // so a recreated view does not get a second instance.
        if (emotionFragment == null) {
            fm.beginTransaction().replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this)).commit();
        }

        // Starts the load chain: the first danmaku page is fetched before the audio itself, and
        // loadAudio runs from that request's callback.
        loadDanmaku(0);

        return view;
    }

    /**
     * Fetches the audio by id, announces it with a DataLoadedEvent, replaces the field and fills
     * the header, then requests the vote list. The vote list therefore loads only after the audio
     * loads successfully.
     */
    private void loadAudio() {
        audioAPI.findAudio(audioId, new BaseApiListener<Audio>(this) {
            @Override
            protected void onApiSuccess(Audio audio) {
                EventBus.getDefault().post(new DataLoadedEvent(audio));
                AudioFragment.this.audio = audio;
                setUpHeaderView();
                loadVoteList();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                AudioFragment.this.showToast(ApiErrorMessage.toString("加载失败 ~", message), true);
            }
        });
    }

    /**
     * Requests the page of danmaku that starts at offset seconds. Offset 0 is the first request,
     * made from onCreateView, and it continues to loadAudio on either outcome, so a danmaku
     * failure does not stop the page from loading.
     */
    private void loadDanmaku(final int offset) {
        // The page is marked before the request, so another progress tick for the same page does
        // not start a second request while this one is pending.
        offsetLoadInfo.append(offset, true);
        danmukuAPI.findByAudioId(audioId, offset,
                SECONDS_PER_PAGE, new BaseApiListener<Danmuku[]>(this) {

                    @Override
                    protected void onApiSuccess(Danmuku[] danmakus) {
                        danmukuView.addDanmakus(danmakus);
                        danmukuView.start();

                        if (offset == 0) {
                            loadAudio();
                        }

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // Clearing the mark lets loadDanmakuIfNeed request this page again on a
                        // later second.
                        offsetLoadInfo.append(offset, false);
                        if (offset == 0) {
                            loadAudio();
                        }
                    }
                });

    }

    /**
     * Fills every header view from audio. It runs after loading and again after an edit, and it
     * skips everything until the audio and its user are known.
     */
    private void setUpHeaderView() {
        if (audio != null && audio.getUser() != null) {

            followBtn.setUp(audio.getUser());

            // If the service holds a different audio or none, this page stops listening and shows
            // a zeroed seek bar and a 00:00 position. If the service holds this audio, the page
            // listens again and replays the service's last progress event, so the seek bar and
            // time catch up at once.
            if (!audio.equals(AudioService.getCurrentAudio())) {
                unregisterEventBus();
                seekBar.setSecondaryProgress(0);
                seekBar.setProgress(0);
                resetDurationView();
            } else {
                registerEventBus();
                EventBus.getDefault().post(AudioService.getPreviousProgressUpdateEvent());
            }

            loadingIndicator.setVisibility(View.GONE);

            preloadAudio(audio);

            if(audio != null && audio.getActivityId() != null) {
                shareButton.setVisibility(View.VISIBLE);
            }

            if (audio.getUser().equals(DataReader.getInstance().getCurrentUser())) {
                editButton.setVisibility(View.VISIBLE);
            }

            audioView.setVisibility(View.VISIBLE);
            // Selected means not playing, which is the state in which a click on the button starts
            // playback.
            playBtn.setSelected(!AudioService.isPlaying(audio));
            // The cover is square: the wrapper's height is set to the screen width, and the image
            // is requested at width by width.
            coverWrapper.getLayoutParams().height = width;
            ImageDisplayHelper.displayImage(audio.getCover().getUrl(width, width), coverView);
            ImageDisplayHelper.displayAvatar(audio.getUser(), avatarView, 100);
            nicknameView.setText(audio.getUser().getNickname());
            titleView.setText(audio.getTitle());


            contentView.setText(audio.getContent());
            // With no description, the content view shrinks to 8dp so that only a small gap
            // remains.
            if (TextUtils.isEmpty(audio.getContent())){
                //没有描述
                contentView.getLayoutParams().height= DensityUtil.dip2px(getActivity().getApplicationContext(),8);
            }
            voteCountView.setText(String.valueOf(audio.getVoteCount()));
            seekBar.setOnSeekBarChangeListener(this);
            postTimeView.setText(TimeUtils.format(audio.getInsertedTime()));
            voteIcon.setSelected(audio.isVoted());
            dankamuCountView.setText(String.valueOf(audio.getBulletCount()) + " 弹幕");
            // Counts below 10000 get the suffix with a leading space; larger counts get it without
            // one.
            playCountView.setText(audio.getFormatedViewedCount() + (audio.getViewedCount() < 10000 ? " 次":"次") );
            // Set when the page was opened to reply: it focuses the reply box and asks for the
            // soft keyboard once the header is filled.
            if (showKeyboardAfterLoad) {
                replyInput.requestFocus();
                imm.showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Acts only when the service holds no current audio. It then starts the service with the
     * preload action and this file's URL, so audio already held by the service is not disturbed.
     */
    private void preloadAudio(Audio audio) {
        if (AudioService.getCurrentAudio() == null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), AudioService.class);
            intent.putExtra("url", audio.getFile().getUrl());
            intent.setAction(AudioService.ACTION_PRELOAD);
            getActivity().startService(intent);
        }
    }

    /**
     * Shows 00:00 against the file's full duration. It is used whenever the page is not following
     * live playback or when playback has finished.
     */
    private void resetDurationView() {
        durationView.setText("00:00 / " + TimeUtils.formatDuration(audio.getFile().getDuration()));
    }

    /**
     * Appends the fetched votes to the list rather than replacing it, then rebuilds the avatar
     * row.
     */
    private void loadVoteList() {
        audioAPI.findVotes(audioId, new BaseApiListener<Vote[]>(this) {
            @Override
            protected void onApiSuccess(Vote[] votes) {
                AudioFragment.this.votes.addAll(Arrays.asList(votes));
                setUpVoteList();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                AudioFragment.this.showToast(ApiErrorMessage.toString("加载点赞列表失败 ~", message), true);
            }
        });
    }

    /**
     * Rebuilds the vote icon, the count and the avatar row from audio and votes. The work is
     * posted to audioView's message queue, so it runs later on the UI thread, and it stops adding
     * avatars if the fragment has been detached by then. Each avatar is a 30dp square with a small
     * left margin.
     */
    private void setUpVoteList() {
        audioView.post(new Runnable() {
            @Override
            public void run() {
                voteIcon.setSelected(audio.isVoted());
                voteCountView.setText(String.valueOf(audio.getVoteCount()));
                voteContainer.removeAllViews();
                for (Vote vote : votes) {
                    if (getActivity() == null) {
                        return;
                    }
                    CircleImageView avatarView = (CircleImageView) getActivity().getLayoutInflater().inflate(R.layout.circleimage_item, null);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(),30), DensityUtil.dip2px(getActivity(),30));

                    int xSmallMargin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);
                    params.setMargins(xSmallMargin, 0, 0, 0);

                    avatarView.setLayoutParams(params);
                    ImageDisplayHelper.displayAvatar(vote.getUser(), avatarView, 100);
                    voteContainer.addView(avatarView);
                }

            }
        });
    }

    /**
     * audio may be null, but audioId is needed because every request uses it. The id is stored
     * with putSerializable and read back with getString, which works because the value is a
     * String.
     */
    public static AudioFragment newInstance(@Nullable Audio audio, String audioId, boolean showKeyboardAfterLoad) {
        Bundle args = new Bundle();
        args.putSerializable("audio", audio);
        args.putSerializable("audioId", audioId);
        args.putBoolean("showKeyboardAfterLoad", showKeyboardAfterLoad);
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Treats the service's position and duration as milliseconds, as the division by 1000 for
     * display shows, and converts them into a 0–100 seek bar value: for example, 30000 of 120000
     * gives 25. Only events flagged fresh advance the danmaku view and check whether the next page
     * is needed.
     */
    public void onEventMainThread(ProgressUpdateEvent event) {
        final int duration = event.getDuration();
        final int currentPosition = event.getCurrentPosition();
        int percent = currentPosition * 100 / duration;
        seekBar.setProgress(percent);
        durationView.setText(TimeUtils.formatDuration(currentPosition / 1000) + " / " + TimeUtils.formatDuration(duration / 1000));
        if (event.isFresh()) {
            danmukuView.update(duration, currentPosition);
            loadDanmakuIfNeed(currentPosition);
        }
    }

    /**
     * The PlayCommand and StopCommand handlers mirror play and stop commands, including the ones
     * this fragment posts itself, onto the button's selected state.
     */
    public void onEventMainThread(PlayCommand event) {
        playBtn.setSelected(false);
    }

    public void onEventMainThread(StopCommand event) {
        playBtn.setSelected(true);
    }

    /**
     * Converts the position to whole seconds and acts only on a new second. It looks 30 seconds
     * ahead and rounds down to a page start. At second 575, (575+30)/600*600 = 600, so page 600 is
     * requested 25 seconds before playback reaches it. At second 100 the result is 0, a page that
     * is already requested.
     */
    private void loadDanmakuIfNeed(int currentPosition) {
        currentPosition = currentPosition / 1000;
        if (currentPosition != previousSecond) {
            previousSecond = currentPosition;
            int offset = (currentPosition + DANMAKU_PRELOAD_IN_SECOND) / SECONDS_PER_PAGE * SECONDS_PER_PAGE;
            if (!isLoaded(offset)) {
                loadDanmaku(offset);
            }
        }
    }

    private boolean isLoaded(int offset) {
        return offsetLoadInfo.get(offset, false);
    }

    /**
     * Any buffering report also ends the waiting state: the buffering indicator hides and the play
     * button is enabled.
     */
    public void onEventMainThread(BufferingUpdateEvent event) {
        seekBar.setSecondaryProgress(event.getPercent());
        bufferingView.setVisibility(View.GONE);
        playBtn.setEnabled(true);
    }

    /**
     * The isAdded check guards getString, which needs the fragment to be attached.
     */
    public void onEventMainThread(PlayErrorEvent event) {
        if (isAdded()) {
            showToast(getString(R.string.audioPlayFailure));
        }
    }

    /**
     * When playback finishes, the seek bar returns to 0, the button shows the not-playing state
     * and the time text resets.
     */
    public void onEventMainThread(AudioFinishEvent event) {
        seekBar.setProgress(0);
        playBtn.setSelected(true);
        resetDurationView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A seek is sent only when the user releases the thumb. It carries the bar's progress, on the
     * same 0–100 scale the progress handler writes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EventBus.getDefault().post(new SeekCommand(seekBar.getProgress()));
    }

    @OnClick(R.id.shareBtn)
    void share() {
        showShareWindow();
    }

    /**
     * Opens the edit screen with request code 702, the code onActivityResult checks for.
     */
    @OnClick(R.id.editBtn)
    void edit() {
        if (audio != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), RecordAudioEditInfoActivity.class);
            intent.putExtra("audio", audio);
            startActivityForResult(intent, 702);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 702:
                    // Only the title, content and cover are copied into the existing audio before
                    // the header is rebuilt, so locally adjusted counts and vote state are kept.
                    if (audio != null && data != null && data.getSerializableExtra("audio") != null) {
                        Audio audioNew = (Audio) data.getSerializableExtra("audio");
                        audio.setTitle(audioNew.getTitle());
                        audio.setContent(audioNew.getContent());
                        audio.setCover(audioNew.getCover());
                        setUpHeaderView();
                    }
                    break;
            }
        }
    }

    /**
     * The window is built once and reused, so its buttons are decided the first time it is shown;
     * the timeline button is added only when the audio has an activity id. The wave button opens
     * the chat screen prefilled with the share content followed by its URL.
     */
    private void showShareWindow() {
        if (audio != null) {
            if (shareWindow == null) {
                shareWindow = new SharePopWindow(getActivity(), audio);

                shareWindow.enableWaveBtn(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity().getApplicationContext(),LatestWaveActivity.class);
                        intent.putExtra("message",audio.createShare().getContent() + audio.createShare().getUrl());
                        AudioFragment.this.startActivity(intent);
                    }
                });
                if(audio != null && audio.getActivityId() != null && getActivity() != null) {
                    shareWindow.enableTimelineBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            repost();
                        }
                    });
                }
                shareWindow.enableQZoneBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                shareWindow.enableQQBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                shareWindow.enableWeiboBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                shareWindow.enableWechatBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                shareWindow.enableMomentBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                shareWindow.enableCopyBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                shareWindow.enableCancelBtn(null);
            }
            shareWindow.show();
        }
    }


    @OnClick(R.id.emotionButton)
    void showEmotionInput() {
        emotionButton.setSelected(true);
        showEmotionView();
    }

    /**
     * Captures the insertion time, hides the keyboard, then waits 200 ms before showing the panel.
     * It measures in a further post, after the panel is visible, because the panel's measured
     * height is needed. The danmaku area is shrunk to the height left above the reply box and the
     * panel.
     */
    private void showEmotionView() {
        setDanmakuTime();
        imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
        replyInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionFragment.setVisibility(View.VISIBLE);
                emotionFragment.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = getVisibleRect().height() - replyBox.getMeasuredHeight() - emotionFragment.getMeasuredHeight();
                        danmukuView.setVisibleHeight(height);
                    }
                });
            }
        }, 200);

    }

    /**
     * Opening the keyboard captures the insertion time, closes the emotion panel and shrinks the
     * danmaku area to the visible height above the reply box.
     */
    @Override
    public void onKeyboardShow() {
        setDanmakuTime();
        emotionFragment.setVisibility(View.GONE);
        emotionButton.setSelected(false);
        final int height = getVisibleRect().height() - replyBox.getMeasuredHeight();
        danmukuView.setVisibleHeight(height);
    }

    /**
     * Captures the time only when none is held, so switching between the keyboard and the emotion
     * panel keeps the first captured second. The hint shows that second, formatted.
     */
    private void setDanmakuTime() {
        if (danmakuTime == 0) {
            danmakuTime = danmukuView.getTime();
            replyInput.setHint("在 " + TimeUtils.formatDuration(danmakuTime) + " 处插入弹幕");
        }
    }

    /**
     * Restores the full danmaku area and drops the captured time.
     */
    @Override
    public void onKeyboardHide() {
        danmukuView.setVisibleHeight(DanmukuView.DANMAKU_VISIBLE_HEIGHT_FULL);
        clearDanmakuTime();
    }

    /**
     * Emotion picks are appended at the end of the input text, not inserted at the cursor.
     */
    @Override
    public void onClick(String emotion) {
        replyInput.append(emotion);
    }

    /**
     * Returns to the 0 value that means nothing is captured, and restores the default hint.
     */
    private void clearDanmakuTime() {
        danmakuTime = 0;
        replyInput.setHint("来一发弹幕");
    }

    /**
     * Always drops the captured time. It returns true only if the emotion panel was open and has
     * now been closed, so the caller can tell whether the action was used.
     */
    public boolean hideEmotionInputView() {
        clearDanmakuTime();
        if (emotionFragment != null && emotionFragment.getVisibility() == View.VISIBLE) {
            emotionFragment.setVisibility(View.GONE);
            danmukuView.setVisibleHeight(DanmukuView.DANMAKU_VISIBLE_HEIGHT_FULL);
            emotionButton.setSelected(false);
            return true;
        }
        return false;
    }
}
