package in.renvalio.Yuki.misc;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.User;

/**
 * Loads pictures and avatars into ImageViews through Universal Image Loader, with the app's
 * display option presets: cleared while loading, kept while loading, fade-in, and round avatars.
 */
public class ImageDisplayHelper {

    private static final int FADE_IN_DURATION = 800;

    /**
     * Memory and disk cached; the view is emptied (showing its background) while loading, so a
     * recycled row never shows the previous row's picture.
     */
    private static final DisplayImageOptions DEFAULT_OPTIONS = baseBuilder()
            .resetViewBeforeLoading(true)
            .build();

    /** Like DEFAULT_OPTIONS, fading the picture in once it is loaded. */
    private static final DisplayImageOptions FADE_IN_OPTIONS = new DisplayImageOptions.Builder()
            .cloneFrom(DEFAULT_OPTIONS)
            .displayer(new FadeInBitmapDisplayer(FADE_IN_DURATION))
            .build();

    /** Keeps what the view shows until the picture arrives. */
    private static final DisplayImageOptions NO_PLACEHOLDER_OPTIONS = baseBuilder()
            .resetViewBeforeLoading(false)
            .build();

    /** Avatars: the round placeholder while loading, for an empty URL and when the load fails. */
    private static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .cloneFrom(DEFAULT_OPTIONS)
            .showImageOnLoading(R.drawable.avatar_placeholder)
            .showImageForEmptyUri(R.drawable.avatar_placeholder)
            .showImageOnFail(R.drawable.avatar_placeholder)
            .build();

    /** Avatars cut to a circle. */
    private static final DisplayImageOptions ROUND_AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .cloneFrom(AVATAR_OPTIONS)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /** Opens the page of the user whose avatar (kept in the view's tag) was tapped. */
    private static final View.OnClickListener OPEN_USER = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            User user = (User) view.getTag(R.id.userImage);
            if (user != null && user.get_id() != null) {
                Router.sharedRouter().open("user/" + user.get_id());
            }
        }
    };

    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }

    public static void displayImage(String url, ImageView imageView) {
        loader().displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    /**
     * Fades the picture in when it is shown for the first time (e.g. a new row of a list).
     */
    public static void displayImage(String url, ImageView imageView, boolean fadeIn) {
        loader().displayImage(url, imageView, fadeIn ? FADE_IN_OPTIONS : DEFAULT_OPTIONS);
    }

    public static void displayImageNoPlaceholder(String url, ImageView imageView) {
        loader().displayImage(url, imageView, NO_PLACEHOLDER_OPTIONS);
    }

    /**
     * The user's avatar at size x size pixels, cut to a circle.
     */
    public static void displayAvatar(User user, ImageView imageView, int size) {
        displayAvatar(user, imageView, size, true);
    }

    /**
     * The user's avatar at size x size pixels; round cuts it to a circle (views that are round
     * themselves pass false). For a user without avatar the view shows the placeholder. A tap on the
     * view opens the user's page, unless the caller gives the view a click of its own.
     */
    public static void displayAvatar(User user, ImageView imageView, int size, boolean round) {
        String url = null;
        if (user != null && user.getAvatar() != null && user.getAvatar().getUrl() != null) {
            url = size > 0 ? user.getAvatar().getUrl(size, size) : user.getAvatar().getUrl();
        }
        loader().displayImage(url, imageView, round ? ROUND_AVATAR_OPTIONS : AVATAR_OPTIONS);
        // Set on every call, so a recycled row opens the user it shows now.
        imageView.setTag(R.id.userImage, user);
        if (!imageView.hasOnClickListeners()) {
            imageView.setOnClickListener(OPEN_USER);
        }
    }

    /**
     * An avatar-like icon from its URL, cut to a circle.
     */
    public static void displayAvatar(String url, ImageView imageView) {
        loader().displayImage(url, imageView, ROUND_AVATAR_OPTIONS);
    }

    private static ImageLoader loader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(YukiApplication.getInstance()));
        }
        return imageLoader;
    }
}
