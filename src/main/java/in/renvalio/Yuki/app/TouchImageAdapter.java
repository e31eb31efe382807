/*
 * Supplies a ViewPager with one page per Image, choosing the layout by isGif. Still images show a
 * small thumbnail first, then load a screen-width version through the shared ImageLoader into a
 * zoomable view while a text view shows percent progress. The loaded bitmap is stored as the
 * page's tag so destroyItem can recycle it when the page leaves. GIFs are downloaded whole on a
 * new thread, decoded into a GifDrawable and handed to the UI thread with post. Each page copies
 * singleTouchListener when it is built, so the listener must be set before pages are instantiated.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.TouchImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TouchImageAdapter extends PagerAdapter {

    private Activity activity;
    private Image[] images;
    private boolean stop = false;
    /**
     * Bitmaps recycled by destroy; null or already recycled entries are skipped.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Replaced each time a still-image page is built, so it holds only the listener of the most
     * recently instantiated page.
     */
    private ImageLoadingListener listener;
    private View.OnClickListener singleTouchListener;

    public View.OnClickListener getSingleTouchListener() {
        return singleTouchListener;
    }


    public TouchImageAdapter(Activity activity, Image[] images) {
        this.activity = activity;
        this.images = images;
    }

    public void setSingleTouchListener(View.OnClickListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }


    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so an identity check is
        // enough to match a page to its key.
        return view == object;
    }

    public void cancel(){
        // Stops the app-wide ImageLoader singleton, which affects loads started anywhere through
        // it, not only this adapter's pages.
        ImageLoader.getInstance().stop();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The returned View is also the key the pager later passes to isViewFromObject and
        // destroyItem.
        return images[position].isGif() ? getGifImageView(container, position) : getTouchImageView(container, position);
    }

    private View getTouchImageView(ViewGroup container, final int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.imageviewer_item, null);
        final View page = view;
        final ImageView thumbnail = (ImageView) view.findViewById(R.id.imageThumb);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // 76 dp is converted to pixels, so the thumbnail URL asks for a square image of that pixel
        // size.
        int dp = DensityUtil.dip2px(activity, 76);
        String url = images[position].getUrl(dp, dp);
        ImageDisplayHelper.displayImage(url, thumbnail);

        final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.touchImageView);
        // The page is attached before any load starts, so the callbacks below update a view that
        // is already in the pager.
        container.addView(view);
        imageView.setOnClickListener(singleTouchListener);

        final ImageLoader imageLoader = ImageLoader.getInstance();
        final TextView progressView = (TextView) view.findViewById(R.id.progressView);
        progressView.setVisibility(View.VISIBLE);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 8;
        opt.inPurgeable = true;
        opt.inDither = false;
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory of
        // each decoded page.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .decodingOptions(opt)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

        listener = new  SimpleImageLoadingListener(){
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Both caches are emptied for every image, not only the one that failed, before
                // destroy is called.
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
                destroy();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.i("devtag", "complete loading image");

                progressView.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);

                // destroyItem reads this tag to recycle the bitmap once the page is removed.
                page.setTag(loadedImage);

                // if long image, change scale
                float rateImg = loadedImage.getWidth() * 1.0f / loadedImage.getHeight();
                // Example: a 1000x3000 image gives rateImg 0.33, and a 1080x1920 screen gives
                // rateView 0.5625. The image is relatively taller than the screen, so the zoom is
                // reset to 1 at (0,0) after 100 ms.
                float rateView = ScreenUtil.getWidth() * 1.0f / ScreenUtil.getHeight();
                if (rateImg < rateView) {
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setZoom(1.0f, 0f, 0f);
                        }
                    }, 100);
                }

            }
        };

        imageLoader.displayImage(images[position].getUrlMatchWidth(ScreenUtil.getWidth()), imageView, options, listener,
            new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Integer percent. For example, 350 of 1000 gives 35%.
                    int progress = current * 100 / total;
                    progressView.setText(progress + "%");
                }
            });

        return view;
    }

    private View getGifImageView(ViewGroup container, final int position){
        final View view = activity.getLayoutInflater().inflate(R.layout.gifviewer_item, null);
        final ImageView thumbnail = (ImageView) view.findViewById(R.id.imageThumb);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int dp = DensityUtil.dip2px(activity, 76);
        String url = images[position].getUrl(dp, dp);
        ImageDisplayHelper.displayImage(url, thumbnail);

        final GifImageView imageView = (GifImageView) view.findViewById(R.id.touchImageView);
        // Only when the image reports both sizes is the view sized to the full screen width with a
        // matching height. For example, a 400x300 GIF on a 1080-wide screen gets 1080x810.
        if(images[position].getWidth() != null && images[position].getHeight() != null){
            float rate = images[position].getHeight() * 1.0f / images[position].getWidth();
            imageView.getLayoutParams().width = ScreenUtil.getWidth();
            imageView.getLayoutParams().height = (int) (ScreenUtil.getWidth() * rate);
        }
        container.addView(view);

        imageView.setOnClickListener(singleTouchListener);

        ImageLoader.getInstance();
        // The network read runs off the main thread, and only the finished drawable is passed back
        // through post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new URL(images[position].getUrl()).openStream());
                    byte[] bytes = IOUtils.toByteArray(bis);
                    bis.close();
                    Log.d("Gif", "input stream loaded ok");
                    final GifDrawable gifDrawable = new GifDrawable(bytes);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view is made visible only after the drawable is set.
                            imageView.setBackgroundDrawable(gifDrawable);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (IOException e){
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(bis);
                }
            }
        }).start();

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Only still-image pages receive a Bitmap tag. GIF pages are just removed from the
        // container.
        if (view.getTag() instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) view.getTag();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        container.removeView((View) object);
    }

    public void destroy(){
        // Recycles each bitmap held in the list.
        for(Bitmap bitmap : bitmaps){
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public Object getItem(int position) {
        // Returns null for a null array or an out-of-range position instead of throwing.
        return images != null && position >= 0 && position < images.length ? images[position] : null;
    }
}
