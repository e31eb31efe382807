package in.renvalio.Yuki;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.app.ActivityActivity;
import in.renvalio.Yuki.app.CommentSearchActivity;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.EpCommentListActivity;
import in.renvalio.Yuki.app.GamePromotionActivity;
import in.renvalio.Yuki.app.GroupActivity;
import in.renvalio.Yuki.app.OpenUrlActivity;
import in.renvalio.Yuki.app.PromptedAppActivity;
import in.renvalio.Yuki.app.TimeTableActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.app.UserStudioActivity;
import in.renvalio.Yuki.app.UserStudioListActivity;
import in.renvalio.Yuki.app.UsernameActivity;
import in.renvalio.Yuki.app.anime.AlbumActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.app.anime.AnimeCategoryListActivity;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.app.anime.AnimeStudioRelatedRankListActivity;
import in.renvalio.Yuki.app.anime.OriginalEpAlbumActivity;
import in.renvalio.Yuki.app.anime.OriginalEpAlbumListActivity;
import in.renvalio.Yuki.app.audio.AudioActivity;
import in.renvalio.Yuki.app.ep.EpCategoryActivity;
import in.renvalio.Yuki.app.ep.EpRankListActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.app.game.GameListActivity;
import in.renvalio.Yuki.app.game.GameSubjectActivity;
import in.renvalio.Yuki.app.picture.BoardPictureListActivity;
import in.renvalio.Yuki.app.picture.PictureActivity;
import in.renvalio.Yuki.app.timeline.ActivitySearchResultActivity;
import in.renvalio.Yuki.app.timeline.ContributeSubjectActivity;
import in.renvalio.Yuki.app.timeline.SubjectActivity;
import in.renvalio.Yuki.app.timeline.SubjectListActivity;
import in.renvalio.Yuki.app.timeline.UGCActivity;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.CrashRecorder;
import in.renvalio.Yuki.misc.HotfixUtil;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.widget.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: sets up storage, the image loader, the in-app link routes, chat and hot-fix
 * loading, and opens links and episodes for the screens.
 */
public class YukiApplication extends Application {
    /**
     * Stripped from a link before routing; what remains must match a path mapped in setupRoutes.
     */
    private static final String SCHEMA = "pudding://";
    /**
     * Set at the start of onCreate; null before that.
     */
    private static YukiApplication instance;
    /**
     * Starts false; changeLastShow is the only writer here, and it only ever sets the flag to
     * true.
     */
    private static AtomicBoolean lastShow = new AtomicBoolean(false);

    /**
     * These public statics are not written in this class.
     */
    public static String previousFinishedActivityName;
    public static boolean home_game_center_disable = false;
    public static boolean isGroupForbidden = false;

    /**
     * A key maps to its last value; getGlobalParam returns null for a key that was never put.
     */
    private final Map<String, Object> globalParams = new HashMap<String, Object>();

    public static YukiApplication getInstance() {
        return instance;
    }

    public static AtomicBoolean getLastShow() {
        return lastShow;
    }

    public static void changeLastShow() {
        lastShow.set(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so code they run can reach getInstance.
        instance = this;
        DataMgr.init(this);
        CrashRecorder.getInstance().init(this);
        // The default display options cache images both in memory and on disk.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());
        setupRoutes();
        Rong.init(this);
        HotfixUtil.init(this);
    }

    private void setupRoutes() {
        Router router = Router.sharedRouter();
        // The router starts activities from the application context.
        router.setContext(this);
        // Each :name segment is a parameter taken from the opened path, e.g. anime/42 gives
        // animeId 42 to AnimeActivity.
        router.map("activity/search/:keyword", ActivitySearchResultActivity.class);
        router.map("activity/:activityId", ActivityActivity.class);
        router.map("album/:albumId", AlbumActivity.class);
        router.map("album_original_ep", OriginalEpAlbumListActivity.class);
        router.map("album_original_ep/:albumId", OriginalEpAlbumActivity.class);
        router.map("anime/:animeId", AnimeActivity.class);
        router.map("anime_category", AnimeCategoryListActivity.class);
        router.map("audio/:audioId", AudioActivity.class);
        // The board paths, like the two group paths, open the same activity.
        router.map("board/:boardId", BoardPictureListActivity.class);
        router.map("board/:boardId/picture", BoardPictureListActivity.class);
        router.map("comment/search/:keyword", CommentSearchActivity.class);
        router.map("comment/:commentId", EpCommentActivity.class);
        router.map("ep/:epId", UniversalEpActivity.class);
        router.map("ep_category/:cId", EpCategoryActivity.class);
        router.map("ep_category/:cIds/rank_home", EpRankListActivity.class);
        router.map("ep_comment/:epId", EpCommentListActivity.class);
        router.map("game_promotion", GameListActivity.class);
        router.map("game_promotion/:gameId", GamePromotionActivity.class);
        router.map("game_subject/:subjectId", GameSubjectActivity.class);
        router.map("group/:groupId", GroupActivity.class);
        router.map("group/review/:groupId", GroupActivity.class);
        router.map("openurl/:url", OpenUrlActivity.class);
        router.map("picture/:pictureId", PictureActivity.class);
        router.map("post/:postId", UGCActivity.class);
        router.map("promoted_app", PromptedAppActivity.class);
        router.map("studio_related_rank", AnimeStudioRelatedRankListActivity.class);
        router.map("subject", SubjectListActivity.class);
        router.map("subject/contribute/:name", ContributeSubjectActivity.class);
        router.map("subject/:subjectId", SubjectActivity.class);
        router.map("timetable", TimeTableActivity.class);
        router.map("topic/:topicId", TopicActivity.class);
        router.map("user/:userId", UserActivity.class);
        router.map("user_studio", UserStudioListActivity.class);
        router.map("user_studio/:userId", UserStudioActivity.class);
        router.map("username/:username", UsernameActivity.class);
        router.map("work/:workId", AnimeListActivity.class);
    }

    /**
     * The channel the app was published through, from the manifest's UMENG_CHANNEL meta-data.
     */
    public String getChannel() {
        try {
            // GET_META_DATA is needed, or metaData comes back null.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle, a missing key or a non-string value all fall through to default.
            if (metaData != null && metaData.getString("UMENG_CHANNEL") != null) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also the result when the package lookup fails.
        return "default";
    }

    /**
     * Opens an in-app link (pudding://path) through the routes, and a web address in the web page screen.
     */
    public void openUrl(String url) {
        if (url == null) return;
        if (url.startsWith(SCHEMA)) {
            try {
                Router.sharedRouter().open(url.substring(SCHEMA.length()));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return;
        }
        // Any other string, web address or not, opens WebActivity with the string as the url
        // extra.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        // Needed because this context is the application, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openOriginalEp(Ep ep) {
        Intent intent = new Intent(this, UniversalEpActivity.class);
        // Only the id is required; the cover URL is added when the episode has an image with a
        // URL.
        intent.putExtra("epId", ep.getId());
        if (ep.getImage() != null && ep.getImage().getUrl() != null) {
            intent.putExtra("coverImage", ep.getImage().getUrl());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void putGlobalParam(String key, Object value) {
        globalParams.put(key, value);
    }

    public Object getGlobalParam(String key) {
        return globalParams.get(key);
    }

    /**
     * Comma-separated package names of the installed apps that are not system apps.
     */
    public String getInstalledApps() {
        // Lists the installed packages without extra flags and walks them once.
        StringBuilder sb = new StringBuilder();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // System apps are skipped by the FLAG_SYSTEM bit; a package without applicationInfo is
            // kept.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // A comma goes only between names, as in a,b,c; with no apps the result is an empty
            // string.
            if (sb.length() > 0) sb.append(',');
            sb.append(info.packageName);
        }
        return sb.toString();
    }

    public void doStartApplicationWithPackageName(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launch intent, including one that is not installed, is ignored
        // silently.
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Paying inside the app needs one of the payment apps; otherwise the shop's web page is used.
     */
    public boolean isSupportNativePay() {
        String installed = getInstalledApps();
        // Checks the comma-separated list for either of two payment package names.
        return installed.contains("com.eg.android.AlipayGphone") || installed.contains("com.tencent.mm");
    }
}
