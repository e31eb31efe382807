/*
 * Shows a user's statistics page. It takes the user id from the intent, or else from the signed-in
 * user, fetches that user, and then fetches the statistics. The statistics are drawn as a six-axis
 * hexagon chart with placed labels, four counters and a generation time. They are applied no
 * sooner than minTimeToShow after the activity object was created. The share button is wired only
 * after the statistics are drawn. It captures rootView to a JPEG on external storage with the bar,
 * button and time hidden, and builds the share window once, reusing it on later taps. The bar's
 * right button just clicks the share button.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.api.UserStatisticAPI;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Interest;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.UserStatistic;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.HexagonView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class UserStatisticActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.navi)
	ShareNaviBar naviBar;
    @Bind(R.id.avatarView)
    CircleImageView avatarView;
    @Bind(R.id.nicknameView)
    TextView nicknameView;
    @Bind(R.id.hexagonView)
    HexagonView hexagonView;
    @Bind(R.id.labelView)
    RelativeLayout labelView;
    @Bind(R.id.dayCountView)
    TextView dayCountView;
    @Bind(R.id.animeCountView)
    TextView animeCountView;
    @Bind(R.id.pictureCountView)
    TextView pictureCountView;
    @Bind(R.id.commentCountView)
    TextView commentCountView;
    @Bind(R.id.shareBtn)
    View shareBtn;
    @Bind(R.id.timeView)
    TextView timeView;
    @Bind(R.id.rootView)
    View rootView;

    private UserAPI userAPI;
    private SharePopWindow shareWindow;
    private UserStatisticAPI userStatisticAPI;
    private User currentUser;
    private Handler handler = new Handler();
    /**
     * Set when the activity object is constructed, before onCreate, so the minimum display time is
     * measured from creation rather than from the request.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Milliseconds.
     */
    private long minTimeToShow = 2000;
    private int color;
    private String shareText = "是资深宅就来挑战吧(´･ω･`)→";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_statistic);
        ButterKnife.bind(this);
        String userId = getIntent().getStringExtra("userId");
        
        // No id in the intent falls back to the signed-in user's id.
        if(userId == null) {
            User user = DataReader.getInstance().getCurrentUser();
            if(user != null) {
            	userId = user.get_id();
            }
        }
        
        if (userId != null) {
            userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
            userAPI.getUserInfo(userId, new BaseApiListener<User>() {
            	@Override
				protected void onApiSuccess(User user) {
			    	currentUser = user;
			        // loadData needs the fetched User for colour, nickname, gender and id, so it
			        // runs only after this response arrives.
			        loadData();
				}
				
				@Override
				protected void onApiFailure(ApiErrorMessage message) {
					showToast(getString(R.string.dataLoadError));
				}
			});
        } else {
        	// Reached when no id could be found; if the signed-in user is also null, loadData
        	// returns at once and the screen stays empty.
        	currentUser = DataReader.getInstance().getCurrentUser();
            loadData();
        }

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setUpView has attached this activity as the share button's listener, this
                // forwarded click does nothing.
                shareBtn.performClick();
            }
        });
    }

	@Override
	protected int getBackgroundColorResource() {
		return R.color.Black;
	}
	
    private void loadData() {
    	if(currentUser == null) {
    		return;
    	}
    	
        // This user colour is reused for the hexagon fill, the avatar border and each percentage
        // label.
        color = getResources().getColor(currentUser.getColorResource());
        hexagonView.setFgColor(color);

        nicknameView.setText(currentUser.getNickname());
        avatarView.setBorderColor(color);
        // The avatar is requested at 58 dp, converted to pixels for the current screen density.
        ImageDisplayHelper.displayAvatar(currentUser, avatarView, DensityUtil.dip2px(getApplicationContext(), 58));
        // Any gender value other than male or female gets the "other" button background.
        if(currentUser.getGender() == User.GENDER_MALE) {
        	shareBtn.setBackgroundResource(R.drawable.btn_stat_share_male);
        } else if(currentUser.getGender() == User.GENDER_FEMALE) {
        	shareBtn.setBackgroundResource(R.drawable.btn_stat_share_female);
        } else {
        	shareBtn.setBackgroundResource(R.drawable.btn_stat_share_other);
        }

        userStatisticAPI = RetrofitAdapter.getInstance().create(UserStatisticAPI.class);
        userStatisticAPI.loadUserStatistics(currentUser.get_id(), new BaseApiListener<UserStatistic>() {
            @Override
            protected void onApiSuccess(final UserStatistic userStatistic) {
                // keep the loading state on screen for at least minTimeToShow
                long timeDelta = System.currentTimeMillis() - startTime;
                // For example, a response after 500 ms waits another 1500 ms, while a response
                // after 2500 ms is applied at once.
                long timeToShow = timeDelta < minTimeToShow ? minTimeToShow - timeDelta : 0;

                // The Handler was created during construction on the main thread, so setUpView
                // runs on the main thread where views may be touched.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUpView(userStatistic);
                    }
                }, timeToShow);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
				showToast(getString(R.string.dataLoadError));
            }
        });
    }

    private void setUpView(UserStatistic userStatistic) {
        if(currentUser == null) {
            return;
        }

        // With fewer than six interests nothing is drawn, and the share button never gets its
        // listener.
        if (userStatistic == null || userStatistic.getInterests() == null || userStatistic.getInterests().length < 6) {
            return;
        }

        Interest[] interests = userStatistic.getInterests();

        // Only the first six interest values feed the chart; any extra entries are ignored.
        hexagonView.setData(new float[]{
                interests[0].getValue(), interests[1].getValue(), interests[2].getValue(),
                interests[3].getValue(), interests[4].getValue(), interests[5].getValue(),});

        // Per-label offsets in dp from each hexagon point, matched by index. For example, label 0
        // sits 9 dp right of and 25 dp above point 0, and label 3 sits 49 dp left of and 8 dp
        // above point 3.
        int[] labelXPlus = new int[]{9, 9, 9, -49, -49, -49};
        int[] labelYPlus = new int[]{-25, -13, -8, -8, -13, -25};
        LayoutInflater layoutInflater = getLayoutInflater();
        Point interestPoints[] = hexagonView.getPoints(0, getStatusBarHeight());
        for (int i = 0; i < 6; i++) {
            Interest interest = interests[i];
            if (interest != null) {
                View view = layoutInflater.inflate(R.layout.item_statistics, null);
                TextView titleView = (TextView) view.findViewById(R.id.nameView);
                TextView levelView = (TextView) view.findViewById(R.id.percentView);

                titleView.setText(interest.getName());
                // The value is a fraction shown as a truncated percent, for example 0.756 becomes
                // 75%.
                levelView.setText(((int) (interest.getValue() * 100)) + "%");
                levelView.setTextColor(color);

                view.setX(interestPoints[i].x + DensityUtil.dip2px(getApplicationContext(), labelXPlus[i]));
                view.setY(interestPoints[i].y + DensityUtil.dip2px(getApplicationContext(), labelYPlus[i]));
                labelView.addView(view);
            }
        }

        dayCountView.setText("使用布丁" + userStatistic.getDaysSinceRegistered() + "天");
        animeCountView.setText("看过动画" + userStatistic.getWatchedAnimeCount() + "部");
        pictureCountView.setText("看过集数" + userStatistic.getWatchedEpCount() + "集");
        commentCountView.setText("吐槽" + userStatistic.getCommentedCount() + "条");

        timeView.setText("统计生成时间: " + TimeUtils.format(userStatistic.getUpdatedTime()));

        // Sharing becomes possible only here, once the page holds the real statistics that will be
        // captured.
        shareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == shareBtn) {
            showShareWindow();
        }
    }

    private void showShareWindow() {
    	// The image is captured and saved only on the first tap; later taps reuse the same window
    	// and share.
    	if (shareWindow == null) {
        	final String url = "http://app.example/user/" + currentUser.get_id() + "/user_statistics";
            final String content = shareText;
            // hide the controls while the screen is captured for sharing
            toggleVisiable(View.INVISIBLE);
            Bitmap bmp = loadBitmapFromView(rootView);
            // If saving failed, a toast has already been shown and the share is built with a null
            // image path.
            final String imagePath = saveToDisk(bmp);
            toggleVisiable(View.VISIBLE);

            final Share share = new Share.Builder().setContent(content).setImagePath(imagePath).setUrl(url).get();
            shareWindow = new SharePopWindow(this, new Sharable() {
            	@Override
            	public Share createShare() {
                    return share;
                }
            });

            shareWindow.enableWaveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                    // The message is the share text followed directly by the URL, with no
                    // separator.
                    intent.putExtra("message", share.getContent() + share.getUrl());
                    startActivity(intent);
                }
            });

            shareWindow.enableQZoneBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            shareWindow.enableQQBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            shareWindow.enableWeiboBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            shareWindow.enableCopyBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            shareWindow.enableWechatBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            shareWindow.enableMomentBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            
            shareWindow.enableCancelBtn(null);
        }

        shareWindow.show();
    }

    private void toggleVisiable(int visiable){
        naviBar.setVisibility(visiable);
        shareBtn.setVisibility(visiable);
        timeView.setVisibility(visiable);
    }
    
    /**
     * The view must already be measured, because a zero width or height makes createBitmap throw.
     * layout re-places the view at the origin with its measured size before it is drawn into the
     * bitmap.
     */
    public static Bitmap loadBitmapFromView(View v) {
    	int w = v.getMeasuredWidth();
    	int h = v.getMeasuredHeight();
    	
    	// ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 capture takes about 8.3 MB.
    	Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	Canvas c = new Canvas(bmp);
    	v.layout(0, 0, w, h);
    	v.draw(c);
    	return bmp;
    }

    private String saveToDisk(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            File imageFile = getImageFile("jpg");
            fileOutputStream = new FileOutputStream(imageFile);
            // JPEG stores no alpha channel, so transparent areas of the capture lose their
            // transparency in the saved file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            return imageFile.getAbsolutePath();
        } catch(Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.imageSaveFailure));
            return null;
        } finally {
        	if(fileOutputStream != null) {
	            try {
	                fileOutputStream.flush();
	                fileOutputStream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
        	}
        }
    }

    /**
     * Creates the folder if it is missing and a new file named by a random UUID, so each capture
     * writes its own file instead of overwriting an earlier one.
     */
    private static File getImageFile(String extension) throws IOException {
        String path = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        String fileName = path + "/" + UUID.randomUUID() + "." + extension;
        File image = new File(fileName);
        image.createNewFile();
        return image;
    }
}
