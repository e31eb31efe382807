/*
 * Full-screen viewer for one picture, taken from an "image" extra or, failing that, from an
 * "imageMessage" extra. Still images load through ImageLoader. One no taller than glMaxTextureSize
 * goes into the zoomable imageView; a taller one is cut into horizontal strips that are stacked in
 * bigImageView. GIFs are read fully into memory on a worker thread, decoded into a GifDrawable and
 * handed back to the UI thread through a Handler. A tap on either view closes the screen, and a
 * long press offers saving. Still images are saved from displayedImage as JPEG, while GIFs are
 * downloaded again from their URL.
 */
package in.renvalio.Yuki.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.chat.Extra;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.TouchImageView;

import io.rong.message.ImageMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BigImageActivity extends BaseActivity {
    @Bind(R.id.imageView)
    TouchImageView imageView;
    @Bind(R.id.progressView)
    TextView progressView;
    @Bind(R.id.bigImageView)
    LinearLayout bigImageView;
    @Bind(R.id.gifImageView)
    GifImageView gifImageView;
    private Image image;
    /**
     * Height limit in pixels, set in onCreate and compared against the loaded bitmap's height in
     * displayImage and displayBigImage.
     */
    private int glMaxTextureSize;
    /**
     * Read in onCreate alongside image; it decides what is shown only when image is null.
     */
    private ImageMessage imageMessage;
    /**
     * The bitmap last delivered by the loader. It stays null until the first load completes and is
     * recycled and cleared once displayBigImage has copied it into strips.
     */
    private Bitmap displayedImage;


    @OnClick(R.id.imageView)
    void exit() {
        onBackPressed();
    }

    @OnClick(R.id.gifImageView)
    void exitFromGif() {
        onBackPressed();
    }

    @OnLongClick(R.id.imageView)
    boolean showOption() {
        // The list has a single entry, so position 0 is the only case the click handler acts on.
        final String[] items = new String[]{"保存到手机"};
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.element_listview, null);

        // The dialog is 200 dp wide, converted to pixels, and as tall as its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 200),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, layoutParams);

        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.element_textview, R.id.textView, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        saveToDisk();
                        break;
                }
                // The dialog closes after a pick whether or not the save worked.
                if (dialog.isShowing())
                    dialog.cancel();
            }
        });
        dialog.show();
        // Returning true consumes the long press, so exit is not also triggered and the dialog
        // stays up.
        return true;
    }

    /**
     * Saves from imageMessage's remote URI, or from the image field's URL when there is no
     * imageMessage.
     */
    @OnLongClick(R.id.gifImageView)
    boolean showOptionFromGif() {
        final String[] items = new String[]{"保存到手机"};
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.element_listview, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 200),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, layoutParams);

        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.element_textview, R.id.textView, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the screen was opened with an "image" extra, imageMessage is null, so the
                // URL comes from the image field.

                Image image = new Image();
                if (imageMessage == null) {
                    image.setUrl(BigImageActivity.this.image.getUrl());
                } else {
                    image.setUrl(imageMessage.getRemoteUri().toString());
                }

                // Position 0 is the only entry in items, the save action.
                switch (position) {
                    case 0:
                        saveToDiskForGif(image);
                        break;
                }
                if (dialog.isShowing())
                    dialog.cancel();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Runs on the UI thread. It returns without a message when displayedImage is null, which
     * happens before the first load completes and after displayBigImage has recycled it, so a
     * split tall image cannot be saved this way.
     */
    private void saveToDisk() {
        if (displayedImage == null) {
            return;
        }
        Bitmap bitmap = displayedImage;
        FileOutputStream fos = null;
        try {
            String extension = "jpg";
            File file = getImageFile(extension);
            fos = new FileOutputStream(file);
            // JPEG at quality 100; any other format of the source is re-encoded as JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            showToast(getString(R.string.imageSaveTo) + file.getAbsolutePath());

            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.imageSaveFailure));
        } finally {
            // Flush and close happen in finally so the stream is released even when compress or
            // the toast fails.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs on a worker
     * thread. doInBackground reads the captured image rather than params; both refer to the same
     * object passed to execute.
     */
    private void saveToDiskForGif(final Image image) {
        new AsyncTask<Image, Void, String>() {

            @Override
            protected void onPreExecute() {
                showToast(getString(R.string.savingPictures));
            }

            @Override
            protected String doInBackground(Image... params) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    String urlString = image.getUrl();
                    File file = getImageFile("gif");

                    out = new FileOutputStream(file);
                    // java.net.URL also accepts file: URLs, so a local GIF is copied through the
                    // same path.
                    URL url = new URL(urlString);
                    URLConnection urlConnection = url.openConnection();
                    in = urlConnection.getInputStream();
                    IOUtils.copy(in, out);

                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                    // A non-null path means success; onPostExecute treats null as failure.
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    CloseableUtil.close(out, in);
                }
            }

            @Override
            protected void onPostExecute(String path) {
                if (path != null) {
                    showToast(getString(R.string.imageSaveTo) + path);
                } else {
                    showToast(getString(R.string.imageSaveFailure));
                }
            }
        }.execute(image);
    }

    /**
     * Builds SDCARD_ROOT + "/CrazyPudding/" + a random UUID + "." + extension, for example
     * ".../CrazyPudding/<uuid>.gif". The random name means repeated saves never overwrite each
     * other. The directory is created when absent and an empty file is created before any data is
     * written.
     */
    private static File getImageFile(String extension) throws IOException {
        String filePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String imagePath = filePath + "/" + UUID.randomUUID() + "." + extension;
        File file = new File(imagePath);
        file.createNewFile();
        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // Binding must come before the display calls below, because they use imageView,
        // progressView and the other bound fields.
        ButterKnife.bind(this);
        enterFullscreen();

        // 高于此值的图片分块显示
        glMaxTextureSize = 3379;

        Intent intent = getIntent();
        image = intent.getParcelableExtra("image");
        imageMessage = intent.getParcelableExtra("imageMessage");
        // The "image" extra wins. imageMessage is consulted only when image is null, and when both
        // are absent nothing is loaded.
        if (image != null) {
            if (image.isGif()) {
                displayGifImage(image.getUrl());
            } else {
                displayImage(image);
            }
        } else if (imageMessage != null) {
            // Without an extra there is no GIF flag to read, so the remote URI is always shown as
            // a still image.
            if (imageMessage.getExtra() == null) {
                if (imageMessage.getRemoteUri() != null) {
                    displayImage(imageMessage.getRemoteUri().toString());
                } else {
                    showToast("读取图片失败");
                    finish();
                }
            } else if (imageMessage.getExtra() != null) {
                Extra extra = Extra.from(imageMessage.getExtra());
                if (imageMessage.getRemoteUri() != null) {
                    if (extra.isGif()) {
                        displayGifImage(imageMessage.getRemoteUri().toString());
                    } else {
                        displayImage(imageMessage.getRemoteUri().toString());
                    }
                } else {
                    showToast("读取图片失败");
                    finish();
                }
            }
        }

    }

    /**
     * Shows whatever URL getUrlMatchWidth returns for the screen width in imageView straight away,
     * then starts the load of getUrl. When that load completes, its bitmap replaces the first one
     * or is split into strips.
     */
    private void displayImage(Image image) {
        ImageDisplayHelper.displayImage(image.getUrlMatchWidth(ScreenUtil.getWidth()), imageView);
        String url = image.getUrl();
        displayImage(url);
    }

    private void displayImage(String url) {
        // ImageScaleType.NONE keeps the decoded bitmap at its source size, so the height test in
        // the listener uses real pixel heights.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .build();

        // A null target view means the loader only delivers the bitmap to the listener; display is
        // done by hand in onLoadingComplete.
        ImageLoader.getInstance().loadImage(url, null, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                displayedImage = bitmap;
                int w = displayedImage.getWidth();
                int h = displayedImage.getHeight();
                // For example, a height of 3000 is shown whole in imageView, while 8000 exceeds
                // the limit and goes to displayBigImage.
                if (h <= glMaxTextureSize) {
                    progressView.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    imageView.setVisibility(View.VISIBLE);
                    // After 100 ms the same bitmap is set again and visibility is toggled GONE
                    // then VISIBLE, forcing imageView to lay out and redraw once more, together
                    // with the delayed invalidate below.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    imageView.postInvalidateDelayed(100);
                } else {
                    displayBigImage(w, h);
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Integer percent, so 512 of 2048 bytes shows "25 %".
                int percent = current * 100 / total;
                progressView.setText(percent + " %");
            }
        });
    }

    /**
     * imageView is hidden so only gifImageView and the progress text can appear.
     */
    private void displayGifImage(final String url) {
        imageView.setVisibility(View.GONE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        progressView.setText("正在加载 GIF");
        progressView.setVisibility(View.VISIBLE);
        // Created on the UI thread, so the runnables posted to it from the worker thread touch
        // views on the UI thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                try {
                    if (url.toLowerCase().startsWith("file://")) {
                        String path = url.substring(7);
                        File f = new File(path);
                        FileInputStream fi = new FileInputStream(f);
                        bis = new BufferedInputStream(fi);
                    } else {
                        bis = new BufferedInputStream(new URL(url).openStream());
                    }
                    // The whole GIF is held in memory before GifDrawable decodes it.
                    byte[] bytes = IOUtils.toByteArray(bis);
                    bis.close();
                    Log.d("Gif", "input stream loaded ok");
                    final GifDrawable gifDrawable = new GifDrawable(bytes);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int w = gifDrawable.getIntrinsicWidth();
                            int h = gifDrawable.getIntrinsicHeight();
                            // Scales the view to screen width while keeping the aspect ratio. A
                            // 200×100 GIF on a 1080-pixel-wide screen gets ratio 0.5 and a height
                            // of 540. With a zero dimension, the layout size is left as it was.
                            if (w > 0 && h > 0) {
                                float ratio = h * 1.0f / w;
                                gifImageView.getLayoutParams().width = ScreenUtil.getWidth();
                                gifImageView.getLayoutParams().height = (int) (ScreenUtil.getWidth() * ratio);
                            }

                            gifImageView.setBackgroundDrawable(gifDrawable);
                            gifImageView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                } finally {
                    // Covers the failure path, where the explicit close above was never reached.
                    IOUtils.closeQuietly(bis);
                }
            }
        }).start();
    }

    /**
     * Both tap handlers end here, so leaving the screen always uses this exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_keep, android.R.anim.fade_out);
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.Transparent;
    }

    /**
     * Cuts displayedImage into strips no taller than glMaxTextureSize and stacks them in
     * bigImageView, each scaled to screen width.
     */
    private void displayBigImage(int w, int h) {

        int screenWidth = ScreenUtil.getWidth();

        List<Bitmap> bitmaps = new ArrayList<>();
        int processedHeight = 0;
        // For h = 8000, the strips are 3379, 3379 and 1242 pixels tall, and h goes 8000, 4621,
        // 1242, then -2137, which ends the loop.
        while (h > 0) {
            Bitmap subBitmap = Bitmap.createBitmap(displayedImage, 0, processedHeight, w, h < glMaxTextureSize ? h : glMaxTextureSize);
            h -= glMaxTextureSize;
            processedHeight += glMaxTextureSize;
            bitmaps.add(subBitmap);
        }

        for (Bitmap b : bitmaps) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(b);
            int width = b.getWidth();
            h = b.getHeight();
            // Each strip is scaled by screenWidth / width. With a 1500-pixel-wide image on a
            // 1080-pixel screen, slope is 0.72 and a 3379-pixel strip becomes 2432 pixels tall.
            float slope = screenWidth * 1.0f / width;
            h = (int) (h * slope);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (width * slope), h));
            bigImageView.addView(imageView);
        }
        bigImageView.setVisibility(View.VISIBLE);
        // The strips are separate bitmaps, so the full source can be recycled. After this
        // displayedImage is null and saveToDisk does nothing.
        if (displayedImage != null && !displayedImage.isRecycled()) {
            Log.i("BigImage", "recyle 2");
            displayedImage.recycle();
            displayedImage = null;
            Log.i("BigImage", "recyle 2");
        }
    }
}
