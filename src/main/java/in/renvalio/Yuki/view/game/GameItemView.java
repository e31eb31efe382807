/*
 * List row for one promoted game, whose button either opens the installed game or drives its
 * download. setUp shows the icon, name and summary and picks the button's label, progress and
 * selected state. It bases these on the installed-package cache in GameListFragment and on the
 * download status held by the GameDownloadManager singleton. download acts on the same inputs to
 * launch, start, pause or resume, then calls setUp so the label follows the new status. The
 * package cache is only read here, so while it is null every game is treated as not installed.
 */
package in.renvalio.Yuki.view.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.game.GameListFragment;
import in.renvalio.Yuki.data.DownloadGameStatus;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.misc.GameDownloadManager;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.List;

public class GameItemView extends RelativeLayout {
    @Bind(R.id.iconView)
    ImageView iconView;
    @Bind(R.id.nameView)
    TextView nameView;
    @Bind(R.id.summery)
    TextView summery;
    @Bind(R.id.downloadButton)
    ProgressButton downloadButton;
    private GamePromotion game;
    private GameDownloadManager gameDownloadManager = GameDownloadManager.getInstance();
    /**
     * Tracking page value passed as the first argument of each click event; it stays null unless
     * setPv is called.
     */
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public GameItemView(Context context) {
        super(context);
        init(context);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @OnClick(R.id.downloadButton)
    void download() {
        if (game != null) {
            // The click is tracked before any check, so launches and download actions are counted
            // alike.
            TrackUtil.trackEvent(pv, "game.download.click");
            List<PackageInfo> packageInfoList = GameListFragment.installedPackages;
            if (packageInfoList != null) {
                for (PackageInfo packageInfo : packageInfoList) {
                    // An installed package with the same name, for which game.isBiggerThan returns
                    // false on its version name, is launched directly, and the method returns
                    // without touching the download.
                    if (packageInfo.packageName.equals(game.getAndroidPackageName())
                            && !game.isBiggerThan(packageInfo.versionName)) {
                        YukiApplication.getInstance().doStartApplicationWithPackageName(packageInfo.packageName);
                        return;
                    }
                }
            }

            // Without a status a download is started. State 1, labelled as downloading in setUp,
            // pauses, and state 2, labelled as continue, resumes. Any other state changes nothing
            // before the refresh.
            DownloadGameStatus status = gameDownloadManager.getStatus(game.get_id());
            if (status == null) {
                gameDownloadManager.startDownload(getContext(), game);
            } else if (status.getState() == 1) {
                gameDownloadManager.pause();
            } else if (status.getState() == 2) {
                gameDownloadManager.resume();
            }
            setUp(game);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null game is stored but leaves every view as it was.
     */
    public void setUp(GamePromotion game) {
        this.game = game;
        if (game != null) {
            // The icon is requested at 58 dp, converted to pixels, for both width and height.
            int width = DensityUtil.dip2px(getContext(), 58);
            ImageDisplayHelper.displayImage(
                    game.getAndroidIcon().getUrl(width, width),
                    iconView
            );
            nameView.setText(game.getName());
            summery.setText(game.getSummary());

            boolean installed = false;
            PackageInfo packageInfo = null;
            List<PackageInfo> packageInfoList = GameListFragment.installedPackages;
            if (packageInfoList != null) {
                for (PackageInfo installedPackage : packageInfoList) {
                    if (installedPackage.packageName.equals(game.getAndroidPackageName())) {
                        installed = true;
                        packageInfo = installedPackage;
                        break;
                    }
                }
            }


            // Selected only for an installed game whose version isBiggerThan rejects. The && stops
            // before packageInfo.versionName when nothing was found, since packageInfo is null
            // then.
            downloadButton.setSelected(installed && !game.isBiggerThan(packageInfo.versionName));
            downloadButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize));
            downloadButton.setRound(DensityUtil.dip2px(getContext(), 2));
            // There are three cases. An installed game that isBiggerThan reports newer follows the
            // update flow, any other installed game shows the open label at full progress, and a
            // game that isn't installed follows the download flow.
            if (installed) {
                if (game.isBiggerThan(packageInfo.versionName)) {
                    DownloadGameStatus status = gameDownloadManager.getStatus(game.get_id());
                    // With no status the button shows the update label at full progress; otherwise
                    // it shows the download progress, and a state other than 1 or 2 keeps the
                    // label from the previous call.
                    if (status == null) {
                        downloadButton.setProgress(1.0f);
                        downloadButton.setText("更新");
                    } else {
                        downloadButton.setProgress(status.getProgress());
                        if (status.getState() == 1) {
                            downloadButton.setText("下载中");
                        } else if (status.getState() == 2) {
                            downloadButton.setText("继续");
                        }
                    }
                } else {
                    downloadButton.setProgress(1.0f);
                    downloadButton.setText("打开");
                }
            } else {
                DownloadGameStatus status = gameDownloadManager.getStatus(game.get_id());
                if (status == null) {
                    downloadButton.setProgress(1.0f);
                    downloadButton.setText("下载");
                } else {
                    downloadButton.setProgress(status.getProgress());
                    if (status.getState() == 1) {
                        downloadButton.setText("下载中");
                    } else if (status.getState() == 2) {
                        downloadButton.setText("继续");
                    }
                }
            }
        }
    }

}
