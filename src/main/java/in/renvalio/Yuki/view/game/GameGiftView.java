/*
 * Row view for one gift of a promoted game, whose button lets a signed-in user claim a code. setUp
 * fills the title and intro and derives the button's label and enabled state from the gift. A
 * click enters download, which checks that the game's package is installed and that a user is
 * signed in before requesting a code. On success the code appears in a dialog with a copy action,
 * the gift is marked claimed locally, and setUp runs again so the button reflects the claim. The
 * installed-package list is a static field shared with GameListFragment and is filled here on
 * first use.
 */
package in.renvalio.Yuki.view.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GameAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.game.GameListFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.GameGift;
import in.renvalio.Yuki.data.GameGiftCode;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.data.UserGameGift;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.List;

public class GameGiftView extends LinearLayout {

    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.infoTextView)
    TextView introTextView;
    @Bind(R.id.downloadButton)
    ProgressButton downloadButton;

    /**
     * Both are kept from setUp for the click handler; gamePromotion supplies the package name and
     * the id for the request.
     */
    private GameGift gameGift;
    private GamePromotion gamePromotion;

    public GameGiftView(Context context) {
        super(context);
        init();
    }

    public GameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_game_gift, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(GameGift gameGift, GamePromotion gamePromotion) {
        // A null gift hides the whole row and leaves the stored gift unchanged.
        if (gameGift == null) {
            setVisibility(View.GONE);
        } else {
            this.gameGift = gameGift;
            this.gamePromotion = gamePromotion;

            titleTextView.setText(gameGift.getTitle());
            introTextView.setText(gameGift.getIntro());

            downloadButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize));
            downloadButton.setRound(DensityUtil.dip2px(getContext(), 2));
            // The button starts disabled at progress 0. Only the unclaimed branch with codes left
            // enables it and sets progress to 1.0, so claimed or exhausted gifts show a button
            // that can't be clicked.
            downloadButton.setEnabled(false);
            downloadButton.setProgress(0);
            // A non-empty user-gift array counts as claimed, and the success handler below sets
            // exactly such an array. Otherwise a remaining-code count of 0 shows the all-claimed
            // label.
            if (gameGift.getUserGameGifts() != null
                    && gameGift.getUserGameGifts().length != 0) {
                if (gameGift.getUserGameGifts() != null
                        && gameGift.getUserGameGifts().length > 0) {
                    downloadButton.setText("已领取");
                }
            } else {
                if (gameGift.getLeftCodeCount() == 0) {
                    downloadButton.setText("已领完");
                } else {
                    downloadButton.setText("领取");
                    downloadButton.setEnabled(true);
                    downloadButton.setProgress(1.0f);
                }
            }
        }
    }

    @OnClick(R.id.downloadButton)
    void download() {
        if (gameGift != null) {
            // Loads the installed-package list once into the static cache shared with
            // GameListFragment, so later clicks and other views reuse it instead of querying the
            // package manager again.
            if (GameListFragment.installedPackages == null) {
                GameListFragment.installedPackages = YukiApplication
                        .getInstance()
                        .getPackageManager()
                        .getInstalledPackages(0);
            }

            List<PackageInfo> packageInfoList = GameListFragment.installedPackages;
            boolean installed = false;
            // A code can be requested only when an installed package's name equals the promotion's
            // Android package name; the version is not checked here.
            if (packageInfoList != null) {
                for (PackageInfo packageInfo : packageInfoList) {
                    if (packageInfo.packageName.equals(gamePromotion.getAndroidPackageName())) {
                        installed = true;
                        break;
                    }
                }
            }

            if (installed) {
                if (DataReader.getInstance().getCurrentUser() != null) {
                    GameAPI api = RetrofitAdapter.getInstance().create(GameAPI.class);
                    api.getGamePromotionGift(gamePromotion.get_id(), gameGift.get_id(), new BaseApiListener<GameGiftCode>() {
                        @Override
                        protected void onApiSuccess(GameGiftCode gameGiftCode) {
                            if (gameGiftCode != null) {
                                showGameGiftCode(gameGiftCode);

                                // One empty UserGameGift is enough to mark the gift as claimed,
                                // because setUp only checks that the array is non-empty.
                                // Re-running setUp then shows the claimed label with the button
                                // disabled.
                                UserGameGift userGameGift = new UserGameGift();
                                UserGameGift[] userGameGifts = {userGameGift};
                                gameGift.setUserGameGifts(userGameGifts);
                                setUp(gameGift, gamePromotion);
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            if (error != null && error.getDescription() != null) {
                                Toast.makeText(GameGiftView.this.getContext(), error.getDescription(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // The view's context is cast to Activity here, so this path needs the view to
                    // have been created with an Activity context.
                    LoginReminderWindow.init((Activity) getContext())
                            .show("登录后才能领取礼包哦~");
                }
            } else {
                Toast.makeText(getContext(), "请先下载" + "【" + gamePromotion.getName() + "】", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a dialog without a title around a new GameGiftCodeAlert. Its copy button puts the
     * code on the clipboard as plain text, confirms with a toast and then dismisses the dialog.
     */
    private void showGameGiftCode(GameGiftCode gameGiftCode) {
        if (gameGiftCode != null) {
            final Dialog dialog = new Dialog(getContext(), R.style.alert_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final GameGiftCodeAlert copyToClipboardAlert = new GameGiftCodeAlert(getContext());
            copyToClipboardAlert.setUp(gameGiftCode);
            copyToClipboardAlert.getCopyCodeButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("兑换码", gameGiftCode.getCode());
                    myClipboard.setPrimaryClip(data);
                    Toast.makeText(getContext(),
                            "复制成功~",
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            dialog.setContentView(copyToClipboardAlert);
            dialog.show();
        }
    }
}
