/*
 * A card that shows an episode. The cover is sized to about half the screen width, GIF covers are
 * downloaded on a background thread and shown as a GifDrawable, and any IOException falls back to
 * the static image. The title comes from the episode's anime, or else the episode title. An info
 * line is built from the anime's episode counts, with a play count, or a fixed trailer label when
 * there is no anime.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AnimeRecommendedEpView extends RelativeLayout {
    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.coverImageContainer) View coverImageContainer;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.gifCoverImageView) GifImageView gifCoverImageView;
    @Bind(R.id.itemCountView) TextView playCountView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.infoTextView) TextView infoTextView;

    public AnimeRecommendedEpView(Context context) {
        super(context);
        init(context);
    }

    public AnimeRecommendedEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeRecommendedEpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_recommended_ep, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(final Ep ep) {
        if (ep != null) {
            // The margin is 1.5 times the default padding, truncated to an int. For example, 16px
            // gives 24.
            final int margin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 1.5);
            // Half the screen width minus the margin, with height at 0.6 of the width. For
            // example, a 1080px screen with a 24px margin gives 540 - 24 = 516 wide and (int)
            // 309.6 = 309 high.
            final int width = getContext().getResources().getDisplayMetrics().widthPixels / 2 - margin;
            final int height = (int) (width * 0.6);

            // Both image views are hidden first so only the branch chosen below shows one, and
            // nothing shows when the image or its URL is null.
            gifCoverImageView.setVisibility(View.GONE);
            coverImageView.setVisibility(View.GONE);
            coverImageContainer.getLayoutParams().width = width;
            coverImageContainer.getLayoutParams().height = height;

            final Image image = ep.getImage();
            if(null != image) {
                final String imageUrl = image.getUrl(width, height);
                if (null != imageUrl) {
                    if(image.getIsGif()) {
                        gifCoverImageView.setVisibility(View.VISIBLE);
                        gifCoverImageView.getLayoutParams().width = width;
                        gifCoverImageView.getLayoutParams().height = height;

                        // Download the GIF off the main thread, then show it on the UI thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BufferedInputStream bis = null;
                                try {
                                    // Downloads from the unsized image.getUrl(), while the
                                    // fallback uses the sized imageUrl. The finally block closes
                                    // the stream quietly so it is released even when reading
                                    // fails.
                                    bis = new BufferedInputStream(new URL(image.getUrl()).openStream());
                                    byte[] result = IOUtils.toByteArray(bis);
                                    bis.close();
                                    Log.d("Gif", "input stream loaded ok");

                                    // Decoding happens on the background thread. GifDrawable's
                                    // constructor throws IOException on bad data, which sends it
                                    // to the static fallback.
                                    final GifDrawable gifDrawable = new GifDrawable(result);

                                    // Views are changed only on the UI thread, so the ready
                                    // drawable is handed over with post. It is set as the
                                    // background, not the image source.
                                    post(new Runnable() {
                                             @Override
                                             public void run() {
                                                gifCoverImageView.setBackgroundDrawable(gifDrawable);
                                                gifCoverImageView.setVisibility(View.VISIBLE);
                                             }
                                    });
                                } catch (IOException e) {
                                    // On a download or decode failure, the GIF view is swapped for
                                    // the static cover, which is loaded from the sized URL on the
                                    // UI thread.
                                    gifCoverImageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            gifCoverImageView.setVisibility(View.GONE);
                                            coverImageView.setVisibility(View.VISIBLE);
                                            coverImageView.getLayoutParams().width = width;
                                            coverImageView.getLayoutParams().height = height;
                                            ImageDisplayHelper.displayImage(imageUrl, coverImageView);
                                        }
                                    });
                                    e.printStackTrace();
                                } finally {
                                    IOUtils.closeQuietly(bis);
                                }
                            }
                        }).start();
                    }else {
                        // Non-GIF covers go straight to the static image view at the computed
                        // size.
                        coverImageView.setVisibility(View.VISIBLE);
                        coverImageView.getLayoutParams().width = width;
                        coverImageView.getLayoutParams().height = height;
                        ImageDisplayHelper.displayImage(imageUrl, coverImageView);
                    }
                }
            }

            // Matches the card's width to the cover width.
            innerView.getLayoutParams().width = width;
            if (ep.getAnime() != null) {
                titleTextView.setText(ep.getAnime().getName());
            } else {
                titleTextView.setText(ep.getTitle());
            }

            Anime anime = ep.getAnime();
            if (anime != null) {
                // With a known total, onair >= total shows the complete form: total 12 and onair
                // 12 give "12 话全", while onair 5 of 12 shows the update-to-5-of-12 text. With no
                // total, a positive onair shows only the current episode; otherwise a non-null tip
                // is used, and if none applies the text is left unchanged.
                if (anime.getTotalEpCount() > 0) {
                    if(anime.getTotalEpCount() <= anime.getOnairEpNumber()){
                        infoTextView.setText(anime.getTotalEpCount() + " 话全");
                    }else {
                        infoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
                    }
                } else if (anime.getOnairEpNumber() > 0) {
                    infoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
                } else if(anime.getTip() != null){
                    infoTextView.setText(anime.getTip());
                }
                // Formatted by CountUtil; playCountView is not updated in the trailer branch.
                playCountView.setText(CountUtil.count2StringWithOneDigit(anime.getDisplayPlayCount()));
            } else {
                infoTextView.setText("预告片");
            }
        }
    }
}
