/*
 * Shows a swipeable full-screen pager of the images carried in the launching intent, with actions
 * for the shown image: saving to storage, opening a larger view, reporting and blocking. onCreate
 * reads the current image and the ImageContent from the intent, builds a TouchImageAdapter over
 * the content's images and selects the page holding the current image. After that, onPageSelected
 * keeps the origin button in step with the shown page. The imageContent field is shared by the
 * action handlers, and the pager's current item indexes both its image array and the adapter.
 * Saving takes one of three paths: GIFs are fetched on a background task, cached stills are copied
 * from the loader's disk cache, and uncached ones are decoded and re-encoded as JPEG.
 */
package in.renvalio.Yuki.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.ImageContent;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.DeviceUtil;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.peterson.view.ExtendedViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

public class ImageGalleryActivity extends Activity
                                  implements View.OnClickListener, 
                                             ViewPager.OnPageChangeListener {

    @Bind(R.id.viewPager) ExtendedViewPager viewPager;

    @Bind(R.id.forbiddenImage) View eatButton;

    @Bind(R.id.forbiddenText) View forbiddenText;

    @Bind(R.id.originBtn) View originButton;

    @Bind(R.id.originText) View originText;

    @Bind(R.id.reportBtn) View reportBtn;

    @Bind(R.id.reportText) View reportText;

    /**
     * The content's image array, set only when both intent extras are present; the pager adapter
     * is built over it.
     */
    private Image[] images;
    /**
     * The image the gallery was opened on; it is used only to find the starting page.
     */
    private Image current;
    private ImageContent imageContent;
    /**
     * Stays null when the intent lacks either extra, and in that case download does nothing.
     */
    private TouchImageAdapter adapter;

    /**
     * Streams src into dst in 1 KB chunks until read signals end of stream. The nested finally
     * closes the input first and still closes the output if that first close throws.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        finally {
            try {
                in.close();
            }
            finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Passes the content's target id and type to the report screen; when imageContent is null the
     * click does nothing.
     */
    @OnClick(R.id.reportBtn)
    void report() {
        if (imageContent != null) {
            Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
            intent.putExtra("targetId", imageContent.getTargetId());
            intent.putExtra("targetType", imageContent.getTargetType());

            startActivity(intent);
        }
    }

    @OnClick(R.id.forbiddenImage)
    void forbiddenImage() {
        if (imageContent != null) {
            // Blocks by the pager's current index, the same index the content's image array uses.
            imageContent.block(viewPager.getCurrentItem());
            showToast("吃图成功~");
        }
    }

    @OnClick(R.id.originBtn)
    void seeOrigin() {
        // Opens the larger view on the image at the current page, with the platform fade-in for
        // the new screen and scale_keep for this one.
        Intent intent = new Intent(this, BigImageActivity.class);
        intent.putExtra("image", (Parcelable) imageContent.getImages()[viewPager.getCurrentItem()]);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, R.anim.scale_keep);
    }

    /**
     * Saves the current page's image under a new random name in a fixed folder under the storage
     * root, then asks the media scanner to index the file.
     */
    @OnClick(R.id.downloadBtn)
    void download() {
        if (adapter != null) {
            Toast.makeText(this, getString(R.string.savingPictures), Toast.LENGTH_SHORT).show();
            // Reads the adapter item at the pager index; a null item or missing URL falls through
            // to the error toast at the end.
            Image target = (Image) adapter.getItem(viewPager.getCurrentItem());
            if (target != null && target.getUrl() != null) {

                // GIFs go to saveGif, which keeps the original bytes, because the bitmap route
                // below would re-encode them as a single JPEG frame.
                if (target.getIsGif()) {
                    saveGif(target);
                    return;
                }

                final ImageLoader loader = ImageLoader.getInstance();
                // A non-null file means the loader already holds the downloaded bytes, and these
                // are copied unchanged under a .jpg name.
                File f = DiskCacheUtils.findInCache(target.getUrl(), loader.getDiskCache());

                if (f != null) {
                    try {
                        String path = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // A random UUID as the file name keeps each save from overwriting an
                        // earlier one.
                        String finalPath = path + "/" + UUID.randomUUID() + ".jpg";
                        File targetFile = new File(finalPath);
                        targetFile.createNewFile();
                        copy(f, targetFile);

                        Toast.makeText(ImageGalleryActivity.this,
                                getString(R.string.imageSaveTo) + finalPath,
                                Toast.LENGTH_SHORT).show();
                        // The scan broadcast lets the system media index pick up the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.imageSaveFailure),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // On a cache miss the loader fetches and decodes the image asynchronously.
                    // Only onLoadingComplete is handled here, so the save happens in that
                    // callback.
                    loader.loadImage(target.getUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            FileOutputStream outStream = null;
                            try {

                                String path = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
                                File file = new File(path);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String finalPath = path + "/" + UUID.randomUUID() + ".jpg";
                                File targetFile = new File(finalPath);
                                targetFile.createNewFile();

                                outStream = new FileOutputStream(targetFile);
                                // Re-encodes the decoded bitmap at JPEG quality 100, so the saved
                                // bytes are not the server's original file.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                                Toast.makeText(ImageGalleryActivity.this,
                                        getString(R.string.imageSaveTo) + finalPath,
                                        Toast.LENGTH_SHORT).show();
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ImageGalleryActivity.this,
                                        getString(R.string.imageSaveFailure),
                                        Toast.LENGTH_SHORT).show();
                            }
                            finally {
                                // Flush and close run only if the stream was opened, and an error
                                // while closing is only logged.
                                try {
                                    if (outStream != null) {
                                        outStream.flush();
                                        outStream.close();
                                    }
                                }
                                catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(this, "保存图片出问题啦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        enableTranslucentStatusBar();
        getWindow().setBackgroundDrawableResource(R.color.Transparent);

        // Binding must follow setContentView, because the generated binder finds the views in the
        // inflated layout.
        ButterKnife.bind(this);

        int initial = 0;
        boolean hideModification = getIntent().getBooleanExtra("hideModification", false);
        current = getIntent().getParcelableExtra("current");
        imageContent = (ImageContent) getIntent().getSerializableExtra("imageContent");
        if (current != null && imageContent != null) {
            images = imageContent.getImages();
            // Scans the whole array with equals. If the current image appears twice, the last
            // match wins; if it is absent, the pager starts at page 0.
            for (int i = 0; i < images.length; i++) {
                if (current.equals(images[i])) {
                    initial = i;
                }
            }

            adapter = new TouchImageAdapter(this, images);
            // A single tap on an image reaches onClick through this listener.
            adapter.setSingleTouchListener(this);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);

            viewPager.setCurrentItem(initial);
        }

        // The block controls are shown only when the content reports it can be blocked.
        if (imageContent != null && imageContent.eatable()) {
            eatButton.setVisibility(View.VISIBLE);
            forbiddenText.setVisibility(View.VISIBLE);
        }
        else {
            eatButton.setVisibility(View.INVISIBLE);
            forbiddenText.setVisibility(View.INVISIBLE);
        }

        // hideModification overrides the choice above: the report controls are removed from layout
        // with GONE, while the block controls are only made invisible.
        if (hideModification) {
            reportBtn.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
            eatButton.setVisibility(View.INVISIBLE);
            forbiddenText.setVisibility(View.INVISIBLE);
        }

        // Applies the origin-button rule to the starting page; later pages are handled by
        // onPageSelected.
        showHideOriginButton(initial);
    }

    /**
     * On devices that support it, makes the status bar translucent. It then tries to set a
     * vendor-specific dark status bar flag through reflection. Any failure, such as the class or
     * method not existing on the device, is swallowed, so other devices keep only the translucent
     * flag.
     */
    @TargetApi(VERSION_CODES.KITKAT)
    private void enableTranslucentStatusBar() {
        if (DeviceUtil.isSupportTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //adjust miui dark status bar
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
            }
            catch (Throwable ignore) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then replaces the closing transition with the scale
        // animations.
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_keep, R.anim.scale_hide);
    }

    @Override
    public void onClick(View v) {
        // A single tap on an image closes the gallery, just as the back key does.
        onBackPressed();
    }

    @Override
    public void onPageScrolled(int positon, float positionOffset,
            int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        showHideOriginButton(position);
    }

    /**
     * Shows the origin controls only when the image declares a width greater than the screen's,
     * e.g. 2000 px on a 1080-px screen; a null width hides them. The index goes straight into the
     * content's image array, so it must lie within that array.
     */
    private void showHideOriginButton(int index) {
        if (imageContent != null) {
            Image image = imageContent.getImages()[index];
            if (image.getWidth() != null && image.getWidth() > ScreenUtil.getWidth()) {
                originButton.setVisibility(View.VISIBLE);
                originText.setVisibility(View.VISIBLE);
            } else {
                originButton.setVisibility(View.GONE);
                originText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the GIF's URL on an AsyncTask worker thread and writes the raw bytes to a new .gif
     * file. The toasts run on the main thread in onPreExecute and onPostExecute.
     */
    private void saveGif(final Image image) {
        new AsyncTask<Image, Void, String>() {

            @Override
            protected void onPreExecute() {
                showToast(getString(R.string.savingPictures));
            }

            @Override
            protected String doInBackground(Image... params) {
                InputStream is = null;
                FileOutputStream fos = null;
                // Stays null unless every step succeeds, and onPostExecute uses that null to
                // choose the failure message.
                String result = null;
                try {
                    // Reads the captured image rather than params, which hold the same object
                    // passed to execute.
                    String path  = image.getUrl();

                    File file = getImageFile("gif");

                    fos = new FileOutputStream(file);

                    is = new URL(path).openConnection().getInputStream();

                    IOUtils.copy(is, fos);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    result = file.getAbsolutePath();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    // Closes both streams on every path, including after an exception.
                    CloseableUtil.close(fos, is);
                }

                return result;
            }

            @Override
            protected void onPostExecute(String path) {
                if (path != null) {
                    showToast(getString(R.string.imageSaveTo) + path);
                }
                else {
                    showToast(getString(R.string.imageSaveFailure));
                }
            }


        }.execute(image);
    }

    /**
     * Creates the folder if needed, then an empty file named by a random UUID plus the given
     * extension, e.g. "gif" gives <uuid>.gif. An IOException from createNewFile propagates to the
     * caller. Because the method is static, the background task can use it without touching
     * activity state.
     */
    private static File getImageFile(String extension) throws IOException {
        String base = StorageUtils.SDCARD_ROOT + "/CrazyPudding";

        File file = new File(base);
        if (!file.exists()) {
            file.mkdirs();
        }

        final String ext = "." + extension;
        final String path = base + "/" + UUID.randomUUID() + ext;
        final File targetFile = new File(path);
        targetFile.createNewFile();
        return targetFile;
    }
}
