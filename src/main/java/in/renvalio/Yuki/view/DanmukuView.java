/*
 * Draws text items with optional round avatars scrolling from right to left across a translucent
 * SurfaceView, timed to playback seconds. addDanmakus files each Danmuku under its time-point
 * second and queues avatar downloads on a fixed thread pool; finished downloads come back as an
 * EventBus event, are cropped to circles and kept in an LRU cache keyed by URL. update() receives
 * the playback position, and on each new second a short-lived thread runs createChild, which
 * places that second's items into one of seven lanes and appends them to displayedDanmakus.
 * surfaceCreated starts a HandlerThread whose handler calls draw() about every 16 ms. Each draw
 * moves every visible item left by its speed, paints it, and drops at most one item that has left
 * the screen. Painting happens only while the surface exists, start() has been called and no
 * StopCommand has arrived since the last PlayCommand.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.event.ImageLoadedEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DanmukuView extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener, Handler.Callback {


    private static final String TAG = DanmukuView.class.getSimpleName();
    /**
     * Upper bound on displayedDanmakus; once reached, addInDisplayDanmaku returns at once, so
     * further items for that second are dropped rather than queued.
     */
    private static final int MAX_DANMAKUS_IN_SCREEN = 49;
    private static final int IMAGE_DOWNLOAD_TASK_THREAD_COUNT = 4;
    /**
     * Number of lanes, indexed 0 to 6; the lane search in addInDisplayDanmaku wraps around this
     * count.
     */
    private static final int DANMAKU_MAX_LINE = 7;
    private static final int DANMAKU_SPEED = 1;
    private NinePatchDrawable bgDrawable;

    /**
     * Field initializers run after the SurfaceView constructor, so getResources() is usable here;
     * textPaints is sized from this array and getRandomColorIndex picks an index into it.
     */
    private int[] colors = {
            getResources().getColor(R.color.Blue),
            getResources().getColor(R.color.Red),
            getResources().getColor(R.color.DanmakuYellow),
            getResources().getColor(R.color.DanmakuCyan),
    };

    /**
     * Starts as the display width in pixels from init(), not the view width; it is the entry x for
     * new items, the edge used by the lane checks and the bottom of the clearing rectangle in
     * draw().
     */
    private int canvasSize; // width;
    private int currentDisplayLine = 0;
    /**
     * Starts at -1 so that the first update(), even at second 0, triggers createChild.
     */
    private int previousSecond = -1;
    private int previousPosition;
    /**
     * Items grouped by their time-point second; createChild reads one bucket per second.
     */
    private SparseArray<ArrayList<Danmuku>> danmakus = new SparseArray<>();
    /**
     * Copy-on-write because the draw thread iterates it while createChild threads add items and
     * draw itself removes them.
     */
    private volatile CopyOnWriteArrayList<Danmuku> displayedDanmakus = new CopyOnWriteArrayList<>();
    /**
     * Item found off-screen during the current frame; draw removes it after the loop and resets
     * this to null.
     */
    private Danmuku removableDanmaku;
    private volatile boolean isRunning;
    private volatile boolean isPaused = false;
    private SurfaceHolder holder;
    private Bitmap defaultAvatar;
    private LruCache<String, Bitmap> userAvatars;
    /**
     * Hands each downloaded bitmap to onEventBackgroundThread through the EventBus, so cropping
     * and caching happen off the download thread.
     */
    private SimpleImageLoadingListener imageLoadFinishListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.d(TAG, "load avatar complete " + imageUri);
            ImageLoadedEvent event = new ImageLoadedEvent();
            event.setUrl(imageUri);
            event.setBitmap(loadedImage);
            EventBus.getDefault().post(event);
        }
    };
    private boolean avatarEnable = true;
    private boolean isDanmakuClickable = true;
    private Paint[] textPaints = new Paint[colors.length];
    private Paint clearPatin = new Paint();
    /**
     * Sentinel for visibleHeight meaning no strip at the bottom is cleared.
     */
    public static int DANMAKU_VISIBLE_HEIGHT_FULL = -1;
    private volatile int visibleHeight = DANMAKU_VISIBLE_HEIGHT_FULL;
    private ExecutorService executor = newFixedExecutor(IMAGE_DOWNLOAD_TASK_THREAD_COUNT);
    private int avatarSize;
    private int padding;
    private int fontSize;

    private Handler handler;
    private int danmakuMinWidth;
    /**
     * Last item placed in each lane; the next item for that lane is positioned relative to it.
     */
    private SparseArray<Danmuku> lineLastDanmaku = new SparseArray<>();
    /**
     * Chooses between setZOrderOnTop and setZOrderMediaOverlay in init().
     */
    private boolean aboveUiWidget;
    /**
     * Set by start() and cleared by stop(); draw() paints nothing while it is false.
     */
    private boolean enabled = false;

    public DanmukuView(Context context) {
        super(context);
        init();
    }

    public DanmukuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmukuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both attributes default to true when absent from the layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DanmukuView, defStyle, 0);
        aboveUiWidget = a.getBoolean(R.styleable.DanmukuView_sufacePosition, true);
        avatarEnable = a.getBoolean(R.styleable.DanmukuView_avatarEnable, true);
        a.recycle();
        init();
    }

    /**
     * Scales the source to an avatarSize square, paints an opaque circle, then draws the bitmap
     * with SRC_IN so only pixels inside the circle survive and the corners stay transparent.
     */
    private Bitmap circlateBitmap(Bitmap bitmapimg) {
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapimg, avatarSize, avatarSize, false);
        Bitmap output = Bitmap.createBitmap(avatarSize,
                avatarSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, avatarSize, avatarSize);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(avatarSize / 2, avatarSize / 2, avatarSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Reuses the existing list for a second when there is one, so append stores the same list
     * again and items for one second accumulate in arrival order. The cache check cannot see
     * downloads still in progress, so a URL repeated before its first download finishes is queued
     * again.
     */
    public void addDanmakus(Danmuku[] ds) {
        if (ds != null) {
            for (Danmuku danmaku : ds) {
                ArrayList<Danmuku> list = danmakus.get(danmaku.getTimePoint());
                if (list == null) {
                    list = new ArrayList<>(1);
                }
                list.add(danmaku);
                // Keeps each list's capacity equal to its size, since most seconds hold only a few
                // items.
                list.trimToSize();
                danmakus.append(danmaku.getTimePoint(), list);
                if (avatarEnable) {
                    String userAvatarUrl = danmaku.getUserAvatarUrl(avatarSize, avatarSize);
                    if (userAvatars.get(userAvatarUrl) == null) {
                        ImageLoaderTask imageLoaderTask
                                = new ImageLoaderTask(userAvatarUrl);
                        executor.execute(imageLoaderTask);
                    }
                }
            }
        }
    }

    /**
     * Null or invalid items are ignored; valid ones go through the array overload.
     */
    public void addDanmakus(Danmuku danmaku) {
        if (danmaku != null && danmaku.isValid()) {
            addDanmakus(new Danmuku[] {danmaku});
        }
    }

    /**
     * The order matters: the cache must exist before addDanmakus checks it, and avatarSize must be
     * set before the default avatar is cropped with it.
     */
    private void init() {
        // In the layout editor preview, none of the resources, surface or listeners are set up.
        if (isInEditMode()) {
            return;
        }
        initCache();
        avatarSize = DensityUtil.dip2px(getContext(), 24);
        padding = DensityUtil.dip2px(getContext(), 4);
        fontSize = getResources().getDimensionPixelSize(R.dimen.MediumFontSize);
        defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.global_avatar);
        defaultAvatar = circlateBitmap(defaultAvatar);
        bgDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.bg_danmaku);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        canvasSize = size.x;
        for (int i = 0; i < textPaints.length; i++) {
            textPaints[i]  = new Paint();
            textPaints[i].setColor(colors[i]);
            textPaints[i].setTextSize(fontSize);
        }
        clearPatin.setColor(Color.TRANSPARENT);
        clearPatin.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holder = getHolder();
        holder.addCallback(this);
        if (aboveUiWidget) {
            setZOrderOnTop(true);
        } else {
            setZOrderMediaOverlay(true);
        }
        // Translucent format lets the pixels cleared each frame show the content beneath the
        // surface.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setOnTouchListener(this);
        danmakuMinWidth = DensityUtil.dip2px(getContext(), 34);
    }

    /**
     * Budget is one eighth of the maximum heap in bytes; sizeOf counts each bitmap by its byte
     * count, so eviction follows memory use rather than entry count.
     */
    private void initCache() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        Log.d(TAG, "cache size " + cacheSize);
        userAvatars = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Synchronized so that layout runs from two update threads do not interleave on
     * currentDisplayLine and lineLastDanmaku. After a non-empty second, the lane search for the
     * next second starts again from lane 0.
     */
    private synchronized void createChild(int second) {
        ArrayList<Danmuku> danmakusThisSecond = danmakus.get(second);
        if (danmakusThisSecond != null && !danmakusThisSecond.isEmpty()) {
            for (Danmuku danmaku : danmakusThisSecond) {
                addInDisplayDanmaku(danmaku);
                Log.d(TAG, danmaku.getContent());
            }
            currentDisplayLine = 0;
        }
    }

    /**
     * Sizes the item and places it in a lane. Width is text width plus avatar plus three paddings,
     * or text plus four paddings without avatars; height is always avatarSize plus two paddings.
     * Example with avatars at density 2: avatar 48 px, padding 8 px and text 100 px give a width
     * of 172 px and a height of 64 px.
     */
    private void addInDisplayDanmaku(Danmuku danmaku) {
        if (displayedDanmakus.size() >= MAX_DANMAKUS_IN_SCREEN) {     //超过最大显示数目
            return;
        }

        // Provisional speed; every lane branch below replaces it.
        danmaku.setSpeed(DensityUtil.dip2px(getContext(), 2));
        danmaku.setColorIndex(getRandomColorIndex());
        if (avatarEnable) {
            danmaku.setAvatarSize(avatarSize);
            danmaku.setWidth((int) (textPaints[0].measureText(danmaku.getContent()) + avatarSize)
                    + padding * 3);
        } else {
            danmaku.setAvatarSize(0);
            danmaku.setWidth((int) textPaints[0].measureText(danmaku.getContent()) + padding * 4);
        }
        danmaku.setFontSize(fontSize);
        danmaku.setHeight(avatarSize + padding * 2);
        danmaku.setPadding(padding);

        // Visits every lane once, starting at currentDisplayLine and wrapping: with
        // currentDisplayLine at 5 the order is 5, 6, 0, 1, 2, 3, 4, and with 7 (after the last
        // lane was used) it is 0 to 6.
        for (int j = currentDisplayLine; j < currentDisplayLine + DANMAKU_MAX_LINE; j++) {
            int i = j;
            if (j >= DANMAKU_MAX_LINE) {
                i = j - DANMAKU_MAX_LINE;
            }
            if (lineLastDanmaku.get(i) == null) { //这一行没有数据
                // Empty lane: the item starts just past the right edge, with a random offset of up
                // to avatarSize so items in neighbouring lanes do not line up. Speed is dip2px of
                // (length / 20 + 2) plus (lane - 3), floored at 1. For example, 45 characters in
                // lane 0 at density 2 give dip2px(4) - 3, so 8 - 3 = 5 px per frame.
                danmaku.setX(canvasSize + (int) (Math.random() * avatarSize));
                currentDisplayLine = i;
                danmaku.setSpeed(Math.max(1, DensityUtil.dip2px(getContext(), danmaku.getContent().length() / 20 * DANMAKU_SPEED + 2)
                        + (currentDisplayLine - 3)));
                lineLastDanmaku.put(currentDisplayLine, danmaku);
                break;
            } else if (lineLastDanmaku.get(i).getTimePoint() >= danmaku.getTimePoint()) { // 保证播放顺序
                danmaku.setX(lineLastDanmaku.get(i).getX() + lineLastDanmaku
                        .get(i).getWidth() + avatarSize);
                danmaku.setSpeed(Math.max(1, DensityUtil.dip2px(getContext(), danmaku.getContent().length() / 40 * DANMAKU_SPEED + 2)
                        + (i - 2)));
                currentDisplayLine = i;
                lineLastDanmaku.setValueAt(currentDisplayLine, danmaku);
                break;
            }
            // How far the lane's last item still sticks out past the right edge; 20 px or more
            // means it is still entering, so this lane is skipped.
            int width = lineLastDanmaku.get(i).getWidth() - canvasSize + lineLastDanmaku.get(i).getX();
            if (width >= 20) {
                continue;
            } else {
                if (danmaku.getContent().length() > 40) {
                    // Items over 40 characters start a full screen width further out, at twice
                    // canvasSize.
                    danmaku.setX(canvasSize * 2);
                    danmaku.setSpeed(Math.max(1, DensityUtil.dip2px(getContext(), danmaku.getContent().length() / 40 * DANMAKU_SPEED + 2) // 40可以改
                            + (i - 2)));
                } else {
                    danmaku.setX(canvasSize + (int) (Math.random() * avatarSize));
                    danmaku.setSpeed(Math.max(1, DensityUtil.dip2px(getContext(), danmaku.getContent().length() / 40 * DANMAKU_SPEED + 2) // 启发式算法；40可以改
                            + (i - 2)));
                }
                // True only when width is at most -canvasSize / 2, which means the previous item's
                // right edge has reached the left half of the screen.
                if (canvasSize + width <= canvasSize / 2) {
                    danmaku.setSpeed(Math.max(1, DensityUtil.dip2px(getContext(), danmaku.getContent().length() / 40 * DANMAKU_SPEED + 2) // 启发式，速度要根据弹幕的长度来定
                            + (i - 2)));
                }
                currentDisplayLine = i;
                lineLastDanmaku.setValueAt(currentDisplayLine, danmaku);
                break;
            }
        }
        if (danmaku.getX() != 0) { // 如果弹幕位置不是零就代表这行可以显示，位置为零就说明屏幕太挤
            // Lane spacing is item height plus 6 px; with a 64 px height, lane 3 sits at y = 210.
            // Incrementing the lane makes the next item in the same batch start its search one
            // lane lower.
            danmaku.setY(currentDisplayLine * (danmaku.getHeight() + 6));
            currentDisplayLine++;
            displayedDanmakus.add(danmaku);
        }
    }

    /**
     * Math.random() * 1000 lies in [0, 1000); modulo 4 and truncation give an index from 0 to 3.
     */
    private int getRandomColorIndex() {
        return (int) (Math.random() * 1000 % colors.length);
    }

    /**
     * The position is in milliseconds and is reduced to whole seconds, so 12345 ms becomes second
     * 12. Work starts only when the second changes, in either direction, so seeking back into an
     * earlier second shows its items again.
     */
    public void update(int duration, int newPosition) {
        if (newPosition != previousPosition) {
            previousPosition = newPosition;
            final int currentSecond = newPosition / 1000;
            if (previousSecond != currentSecond) {
                previousSecond = currentSecond;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        createChild(currentSecond);
                    }
                }).start();
            }
        }
    }

    /**
     * Painting goes through the surface holder in draw(), so this is left empty.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * The last second passed to createChild, or -1 before the first update().
     */
    public int getTime() {
        return previousSecond;
    }

    /**
     * EventBus runs this on a background thread. The key is the download URL, which matches the
     * getUserAvatarUrl(avatarSize, avatarSize) lookup draw() uses.
     */
    public void onEventBackgroundThread(ImageLoadedEvent event) {
        userAvatars.put(event.getUrl(), circlateBitmap(event.getBitmap()));
        Log.d(TAG, "cache size now " + userAvatars.size());
    }

    /**
     * Resumes painting; the frame loop keeps running while paused, so nothing else needs
     * restarting.
     */
    public void onEvent(PlayCommand event) {
        Log.d(TAG, "PlayCommand");
        isPaused = false;
    }

    /**
     * Pauses painting only: each frame is then skipped, but the loop keeps rescheduling itself.
     */
    public void onEvent(StopCommand event) {
        Log.d(TAG, "StopCommand");
        isPaused = true;
    }

    /**
     * Runs on every surface creation. It registers for events once, starts a new draw thread, and
     * sends the first message that starts the frame loop. The handler must exist before that
     * message is sent.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        HandlerThread handlerThread = new HandlerThread("drawLooper");
        handlerThread.start();
        // The pool made with the view is shut down here (one shut down in surfaceDestroyed is
        // already), and a fresh one takes new tasks.
        executor.shutdown();
        executor = newFixedExecutor(IMAGE_DOWNLOAD_TASK_THREAD_COUNT);
        handler = new Handler(handlerThread.getLooper(), this);
        isRunning = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * Fixed-size pool on an unbounded queue; DiscardPolicy drops rejected tasks without an
     * exception, so downloads submitted to a shut-down pool are simply lost.
     */
    private static ExecutorService newFixedExecutor(int size) {
        return new ThreadPoolExecutor(size, size,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Clearing isRunning stops painting, shutdownNow interrupts downloads in progress, and
     * quitting the looper ends the frame loop, along with any message already scheduled.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        isRunning = false;
        executor.shutdownNow();
        EventBus.getDefault().unregister(this);
        handler.getLooper().quit();
    }

    /**
     * Hit-tests only the avatar square at each item's top-left corner, avatarSize plus two
     * paddings on a side, using view-relative coordinates. The first match in list order opens
     * that user's page and consumes the touch; otherwise returning false lets the touch pass on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isDanmakuClickable && event.getAction() == MotionEvent.ACTION_DOWN) {
            float rawX = event.getX();
            float rawY = event.getY();
            for (Danmuku danmaku : displayedDanmakus) {
                int left = danmaku.getX();
                int top = danmaku.getY();
                int right = left + avatarSize + padding + padding;
                int bottom = top + avatarSize + padding + padding;
                if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                    String userId = danmaku.getUserId();
                    YukiApplication.getInstance().openUrl("pudding://user/" + userId);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            draw();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public void start() {
        enabled = true;
    }

    /**
     * Renders one frame and schedules the next one. The delay is 16 ms minus the time spent, so a
     * 5 ms frame waits 11 ms and a frame over 16 ms is followed at once.
     */
    public void draw() {
        long startTime = System.currentTimeMillis();
        if (isRunning && !isPaused && enabled) {
            Canvas canvas = holder.lockCanvas();
            // Returning here skips painting; lockCanvas gives null when the surface cannot be
            // drawn on.
            if (canvas == null) { // canvas为空时直接返回
                return;
            }
            try {
                // Every frame starts from a fully transparent surface.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (Danmuku danmaku : displayedDanmakus) {
                    try {
                        // An item counts as visible until its right edge passes x = 0;
                        // decrXBySpeed moves it left and its returned value is the x used for this
                        // frame.
                        if (danmaku.getX() > -danmaku.getWidth()) {
                            int dmkX = danmaku.decrXBySpeed();
                            int dmkY = danmaku.getY();
                            // The background is stretched to at least danmakuMinWidth, so very
                            // short texts still get a readable bubble.
                            bgDrawable.setBounds(dmkX, dmkY, dmkX + Math.max(danmaku.getWidth(), danmakuMinWidth), dmkY + danmaku.getHeight());
                            bgDrawable.draw(canvas);
                            if (avatarEnable) {
                                Bitmap avatar = userAvatars
                                        .get(danmaku.getUserAvatarUrl(avatarSize, avatarSize));
                                if (avatar == null || avatar.isRecycled()) {
                                    avatar = defaultAvatar;
                                }
                                canvas.drawBitmap(avatar,
                                        danmaku.getAvatarX(),
                                        danmaku.getAvatarY(), null);
                                canvas.drawText(danmaku.getContent(),
                                        danmaku.getTextX(),
                                        danmaku.getTextY(), textPaints[danmaku.getColorIndex()]);
                            } else {
                                // Without an avatar, the baseline is placed at half the item
                                // height plus a padding and 4 px below its top.
                                canvas.drawText(danmaku.getContent(),
                                        danmaku.getTextX(),
                                        danmaku.getY() + danmaku.getHeight() / 2 + padding + 4, textPaints[danmaku.getColorIndex()]);
                            }
                        } else {
                            // Only the last off-screen item seen in this frame is kept, so when
                            // several leave together they are removed one per frame.
                            removableDanmaku = danmaku;
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
                if (visibleHeight != DANMAKU_VISIBLE_HEIGHT_FULL) {
                    // Clears everything from visibleHeight down to canvasSize across the full
                    // width, hiding items drawn in that strip.
                    canvas.drawRect(0, visibleHeight, canvasSize, canvasSize, clearPatin);
                }
                if (removableDanmaku != null) {
                    displayedDanmakus.remove(removableDanmaku);
                    removableDanmaku = null;
                }
            } finally {
                // The canvas is posted even when painting throws, so the surface lock is always
                // released.
                holder.unlockCanvasAndPost(canvas);
            }
        }
        long delay = 16 - (System.currentTimeMillis() - startTime);
        handler.sendEmptyMessageDelayed(0, delay > 0 ? delay : 0);
    }

    /**
     * Values at or above canvasSize are ignored and the previous height stays; passing
     * DANMAKU_VISIBLE_HEIGHT_FULL turns the clearing off again.
     */
    public void setVisibleHeight(int finalValue) {
        if (finalValue < canvasSize) {
            visibleHeight = finalValue;
        }
    }

    public void setDanmakuBehindUIWidgets() {
        setZOrderOnTop(false);
        setZOrderMediaOverlay(true);
    }

    public void stop() {
        enabled = false;
    }

    /**
     * Runs on the executor: opens the URL, decodes the stream and passes the bitmap to
     * imageLoadFinishListener as if an image loader had finished. An IOException is only logged
     * and nothing is cached, so a later addDanmakus with the same URL queues it again.
     */
    class ImageLoaderTask implements Runnable {

        private String userAvatarUrl;

        ImageLoaderTask(String userAvatarUrl) {
            this.userAvatarUrl = userAvatarUrl;
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                is = new URL(userAvatarUrl).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                imageLoadFinishListener.onLoadingComplete(userAvatarUrl, null, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseableUtil.close(is);
            }
        }
    }

    public void setDanmakuClickable(boolean danmakuClickable) {
        isDanmakuClickable = danmakuClickable;
    }

    /**
     * Replaces the display-width default, changing where new items enter and how lane occupancy is
     * judged.
     */
    public void setCanvasSize(int canvasSize) {
        this.canvasSize = canvasSize;
    }
}
