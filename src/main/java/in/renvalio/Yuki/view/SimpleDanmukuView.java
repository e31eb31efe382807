/*
 * Scrolls timed comment text from right to left across a translucent surface during playback, and
 * lets the user report an item while playback is paused. Items are stored by whole second. update
 * turns the playback position into a second and, when that second changes, a worker thread runs
 * createChild, which gives each of that second's items a row and a start x and appends it to
 * displayedDanmakus. A HandlerThread started in surfaceCreated runs draw about every 16 ms to move
 * and paint those items, and surfaceDestroyed ends it. Play and pause events from EventBus freeze
 * the motion and turn on tapping, which opens the selection and report dialogs.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.UserReportAdapter;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.data.UserReport;
import in.renvalio.Yuki.event.audio.PauseCommand;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleDanmukuView extends SurfaceView
        implements SurfaceHolder.Callback, Handler.Callback, View.OnTouchListener {

    private static final String TAG = SimpleDanmukuView.class.getSimpleName();
    /**
     * Number of text rows; addInDisplayDanmaku wraps its row search by this count, so rows run
     * from 0 to 6.
     */
    private static final int DANMUKU_MAX_LINE = 7;
    /**
     * The most items on screen at once: addInDisplayDanmaku turns new ones away while this many
     * show.
     */
    private static final int MAX_DANMUKU_COUNT_IN_SCREEN = 49;
    private static final int DANMUKU_SPEED = 1;

    /**
     * Row where the next placement search starts; addInDisplayDanmaku moves it past each placed
     * item and createChild resets it to 0 after each non-empty batch.
     */
    private int currentDisplayLine = 0;

    /**
     * Last whole second handed to createChild; it starts at -1 so that second 0 counts as a
     * change, and getTime returns it.
     */
    private int previousSecond = -1;
    /**
     * Last position in ms seen by update, so repeated reports of the same position do nothing. It
     * starts at 0, so a first update at position 0 returns early, and second 0 waits until the
     * position moves.
     */
    private int previousPosition;

    /**
     * Pending items keyed by their time point in seconds, with one list per second; addDanmukus
     * writes it and createChild reads it.
     */
    private SparseArray<ArrayList<Danmuku>> danmukus = new SparseArray<>();
    /**
     * Items now on screen. Worker threads add to this list while the draw thread and the touch
     * handler walk it, and a copy-on-write list gives each walk a fixed snapshot.
     */
    private volatile CopyOnWriteArrayList<Danmuku> displayedDanmakus = new CopyOnWriteArrayList<>();

    /**
     * Width in pixels where new items start; init sets it from the real screen width, or
     * setCanvasSize sets it.
     */
    private int canvasSize;
    private int padding;

    private int fontSize;
    private SurfaceHolder holder;
    private volatile boolean isRunning;
    private volatile boolean isPaused = false;
    private boolean isDanmukuClickable = false;

    private Paint textFillPaint = new Paint();
    private Paint textStrokePaint = new Paint();
    private Paint normalUnderlinePaint = new Paint();
    private Paint selectedUnderlinePaint = new Paint();
    /**
     * For each row, the last item placed on it; addInDisplayDanmaku reads that item's second, x
     * and width to decide whether a new item can follow it on that row.
     */
    private SparseArray<Danmuku> lineLastDanmuku = new SparseArray<>();
    private Handler handler;
    /**
     * Holds only the last finished item met in a frame; draw removes it after painting and clears
     * it, so several finished items leave over successive frames.
     */
    private Danmuku removableDanmuku;
    /**
     * Item hit by the last tap; the dialogs' cancel and dismiss listeners clear its selected flag,
     * which ends its orange underline.
     */
    private Danmuku selectedDanmuku;
    private final String trackPage = "player";

    public SimpleDanmukuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The sufacePosition attribute of DanmukuView sets the z-order mode and defaults to above other
        // views. The one-argument constructor skips this, so there it stays false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DanmukuView, defStyle, 0);
        aboveUiWidget = a.getBoolean(R.styleable.DanmukuView_sufacePosition, true);
        a.recycle();

        init();
    }

    /**
     * Paints and surface setup are skipped in the layout editor. Text is painted twice at the same
     * size: first a black rounded stroke 1dp wide as an outline, then a white fill. Item widths
     * are measured with the stroke paint.
     */
    private void init() {

        if (!isInEditMode()) {
            padding = DensityUtil.dip2px(getContext(), 4);
            fontSize = getResources().getDimensionPixelSize(R.dimen.LargeFontSize);
            canvasSize = ScreenUtil.getRealWidth();
            normalUnderlinePaint.setColor(getResources().getColor(R.color.TransparentWhite20));
            normalUnderlinePaint.setStrokeWidth(4);
            normalUnderlinePaint.setStyle(Paint.Style.STROKE);
            selectedUnderlinePaint.setColor(getResources().getColor(R.color.Orange));
            selectedUnderlinePaint.setStrokeWidth(4);
            selectedUnderlinePaint.setStyle(Paint.Style.STROKE);

            textFillPaint.setTextSize(fontSize);
            textFillPaint.setStrokeJoin(Paint.Join.ROUND);
            textFillPaint.setAntiAlias(true);
            textFillPaint.setColor(getResources().getColor(R.color.White));

            textStrokePaint.setTextSize(fontSize);
            textStrokePaint.setColor(getResources().getColor(R.color.Black));
            textStrokePaint.setStyle(Paint.Style.STROKE);
            textStrokePaint.setAntiAlias(true);
            textStrokePaint.setStrokeJoin(Paint.Join.ROUND);
            textStrokePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));

            // The callback ties the draw thread to the surface: surfaceCreated starts it and
            // surfaceDestroyed stops it.
            holder = getHolder();
            holder.addCallback(this);
            if (aboveUiWidget) {
                setZOrderOnTop(true);
            } else {
                setZOrderMediaOverlay(true);
            }
            // A translucent format lets whatever lies below show through the cleared pixels
            // between items.
            holder.setFormat(PixelFormat.TRANSLUCENT);
            setOnTouchListener(this);
        }
    }

    private boolean aboveUiWidget;

    /**
     * Only later placements use the new width; items already on screen keep their x.
     */
    public void setCanvasSize(int canvasSize) {
        this.canvasSize = canvasSize;
    }

    public SimpleDanmukuView(Context context) {
        super(context);
        init();
    }

    /**
     * Groups items by getTimePoint, so items from the same second share one list. A null array is
     * ignored. Each list starts with capacity 1 and is trimmed after every add, so its capacity
     * equals its size.
     */
    public void addDanmukus(Danmuku[] danmukuArray) {
        if (danmukuArray != null) {
            for (Danmuku d : danmukuArray) {
                ArrayList<Danmuku> danmukuList = danmukus.get(d.getTimePoint());
                if (danmukuList == null)
                    danmukuList = new ArrayList<Danmuku>(1);
                danmukuList.add(d);
                danmukuList.trimToSize();
                // append stores the list again under its key. SparseArray.append falls back to put
                // when the key is not above the largest key, so time points may arrive in any
                // order.
                danmukus.append(d.getTimePoint(), danmukuList);
            }
        }
    }

    /**
     * Rejects null items and items whose isValid is false before delegating; addDanmukus itself
     * checks neither.
     */
    public void addDanmuku(Danmuku danmuku) {
        if (danmuku == null) return;
        if (!danmuku.isValid())
            return;
        addDanmukus(new Danmuku[]{danmuku});
    }

    public SimpleDanmukuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Synchronized because update starts a new thread for each second, and two batches would
     * otherwise race on currentDisplayLine, lineLastDanmuku and the row search. A second with no
     * items changes nothing, and currentDisplayLine keeps its value.
     */
    private synchronized void createChild(int second) {

        ArrayList<Danmuku> danmakusThisSecond = danmukus.get(second);
        if (danmakusThisSecond != null
                && !danmakusThisSecond.isEmpty()) {
            for (Danmuku danmaku : danmakusThisSecond) {
                addInDisplayDanmaku(danmaku);
                Log.d(TAG, danmaku.getContent());

            }
            // Each second's batch begins its row search at row 0.
            currentDisplayLine = 0;
        }
    }

    /**
     * Sizes an item, picks its row and start x, and adds it to displayedDanmakus. When 49 items
     * are already showing, the item is dropped, not queued. Its speed is set to 2dp, and its
     * height is 12dp plus twice the padding.
     */
    private void addInDisplayDanmaku(Danmuku danmuku) {

        if (displayedDanmakus.size() >= MAX_DANMUKU_COUNT_IN_SCREEN) return;

        danmuku.setSpeed(DensityUtil.dip2px(getContext(), 2));
        danmuku.setWidth((int) textStrokePaint.measureText(danmuku.getContent()));
        danmuku.setFontSize(fontSize);
        danmuku.setHeight(DensityUtil.dip2px(getContext(), 12) + padding * 2);
        danmuku.setPadding(padding);

        // look for a free line, starting at the current one and wrapping around
        for (int j = currentDisplayLine, i; j < currentDisplayLine + DANMUKU_MAX_LINE; j++) {
            // i is j wrapped into 0 to 6. Starting at row 5, j runs from 5 to 11 and i visits rows
            // 5, 6, 0, 1, 2, 3, 4.
            if (j < DANMUKU_MAX_LINE)
                i = j;
            else
                i = j - DANMUKU_MAX_LINE;
            // An empty row takes the item at the right edge of the canvas.
            if (lineLastDanmuku.get(i) == null) {
                danmuku.setX(canvasSize);
                currentDisplayLine = i;
                lineLastDanmuku.put(currentDisplayLine, danmuku);
                break;
            } else if (lineLastDanmuku.get(i).getTimePoint() >= danmuku.getTimePoint()) {
                // When the row's last item is from the same second or a later one, the new item
                // queues right behind it. A last item at x 900 with width 300 gives the new item x
                // 1200.
                int x = lineLastDanmuku.get(i).getX();
                danmuku.setX(lineLastDanmuku.get(i).getWidth() + x);
                currentDisplayLine = i;
                lineLastDanmuku.setValueAt(currentDisplayLine, danmuku);
                break;
            } else if ((lineLastDanmuku.get(i).getWidth() - canvasSize + lineLastDanmuku.get(i).getX()) >= 20) {
                // The row's last item still reaches 20 px or more past the right edge, so this row
                // is busy and the next row is tried.
                continue;
            } else if (danmuku.getContent().length() > 40) {
                // Text longer than 40 characters starts one full canvas width off screen, for
                // example at x 2160 on a 1080 px canvas.
                danmuku.setX(canvasSize * 2);
                currentDisplayLine = i;
                lineLastDanmuku.setValueAt(currentDisplayLine, danmuku);
                break;
            } else {
                // In every other case, each row starts further right by an eighth of the canvas
                // per row index. On a 1080 px canvas, row 0 starts at x 1080 and row 4 at x 1620,
                // which staggers rows that open together.
                danmuku.setX((int) (canvasSize * (1 + (double) i / 8)));
                currentDisplayLine = i;
                lineLastDanmuku.setValueAt(currentDisplayLine, danmuku);
                break;
            }
        }
        // If all seven rows were busy, the loop sets no x, and the item is shown only when its x
        // is already nonzero. Rows sit height plus 16 px apart, so with a height of 40 px, row 3
        // has y 168.
        if (danmuku.getX() != 0) {
            danmuku.setY(currentDisplayLine * (danmuku.getHeight() + 16));
            // The next item in this batch searches from the following row; a value of 7 wraps to
            // row 0 inside the loop.
            ++currentDisplayLine;
            displayedDanmakus.add(danmuku);
        }
    }

    /**
     * Takes the playback position in ms and does work only when the whole second changes. Both
     * 12345 ms and 12900 ms give second 12, so only the first of them starts createChild. A seek
     * back to an earlier second also counts as a change and runs createChild for that second
     * again.
     */
    public void update(final int duration, final int currentPosition) {
        if (currentPosition == previousPosition) {
            return;
        } else {
            previousPosition = currentPosition;
        }
        final int currentSecond = currentPosition / 1000;
        if (previousSecond == currentSecond) {
            return;
        } else {
            previousSecond = currentSecond;
            // Placement runs off the caller's thread; the lock on createChild keeps these threads
            // from overlapping.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    createChild(currentSecond);
                }
            }).start();
        }
    }


    /**
     * Frames are painted on the surface by draw, so onDraw stays empty.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * Returns -1 until the first second has been handled.
     */
    public int getTime() {
        return previousSecond;
    }

    /**
     * Resuming play turns tapping off and lets items move again.
     */
    public void onEvent(PlayCommand event) {
        Log.d(TAG, "PlayCommand");
        isDanmukuClickable = false;
        isPaused = false;
    }

    /**
     * Pausing stops movement, underlines the items and turns tapping on.
     */
    public void onEvent(PauseCommand event) {
        Log.d(TAG, "StopCommand");
        isDanmukuClickable = true;
        isPaused = true;
    }

    /**
     * Stop only turns tapping off; isPaused keeps its last value.
     */
    public void onEvent(StopCommand event) {
        Log.d(TAG, "StopCommand");
        isDanmukuClickable = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // repeat creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each surface gets its own looper thread. The empty message starts the frame loop, and
        // draw keeps it going by posting the next message.
        HandlerThread handlerThread = new HandlerThread("drawLooper");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        isRunning = true;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Clearing isRunning stops painting at once, and quitting the looper drops the pending
        // frame message, which ends the loop and its thread.
        isRunning = false;
        EventBus.getDefault().unregister(this);
        handler.getLooper().quit();
    }

    private boolean enabled = false;

    /**
     * Every message is a frame request. Exceptions from draw are printed and swallowed, but the
     * loop continues only if draw reached its scheduling step.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            draw();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * Frames are painted only after this call, even though the loop already runs once
     * surfaceCreated has finished.
     */
    public void start() {
        enabled = true;
        this.isRunning = true;
    }

    /**
     * Paints one frame when running and enabled, then schedules the next. In any other state
     * nothing is painted, but the loop keeps ticking. A null canvas, or an exception while drawing
     * or posting, returns before scheduling, which ends the loop until the next surfaceCreated.
     */
    public void draw() {
        long startTime = System.currentTimeMillis();
        if (isRunning && enabled) {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) return;

            try {
                // CLEAR sets every pixel to transparent, so text from the last frame does not
                // smear.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (Danmuku danmuku : displayedDanmakus) {
                    // An item stays while its right end is right of the left edge; with width 300
                    // it lasts until x reaches -300.
                    if (danmuku.getX() > -danmuku.getWidth()) {
                        if (isPaused) {
                            if (danmuku.isSelected()) {
                                canvas.drawLine(danmuku.getTextX(), danmuku.getY() + danmuku.getHeight() + 5,
                                        danmuku.getTextX() + danmuku.getWidth(),
                                        danmuku.getY() + danmuku.getHeight() + 5,
                                        selectedUnderlinePaint);
                            } else {
                                canvas.drawLine(danmuku.getTextX(), danmuku.getY() + danmuku.getHeight() + 5,
                                        danmuku.getTextX() + danmuku.getWidth(),
                                        danmuku.getY() + danmuku.getHeight() + 5,
                                        normalUnderlinePaint);
                            }

                        } else {
                            danmuku.decrXBySpeed();
                        }
                        // The stroke is painted first and the fill on top, so a black outline
                        // frames the white text. The baseline is the row's middle minus half of
                        // descent plus ascent, which centres the glyphs vertically in the row.
                        canvas.drawText(danmuku.getContent(), danmuku.getTextX(),
                                danmuku.getY() + danmuku.getHeight() / 2 -
                                        textStrokePaint.descent() / 2 - textStrokePaint.ascent() / 2,
                                textStrokePaint);
                        canvas.drawText(danmuku.getContent(), danmuku.getTextX(),
                                danmuku.getY() + danmuku.getHeight() / 2 -
                                        textFillPaint.descent() / 2 - textFillPaint.ascent() / 2,
                                textFillPaint);
                    } else {
                        // Only the last finished item of this pass is kept here.
                        removableDanmuku = danmuku;
                    }
                }
                if (removableDanmuku != null) {
                    displayedDanmakus.remove(removableDanmuku);
                    removableDanmuku = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            try {
                if (!isRunning) {
                    holder.unlockCanvasAndPost(canvas);
                    return;
                }
                holder.unlockCanvasAndPost(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        // schedule the next frame, aiming at about 16ms per frame
        long spendTime = System.currentTimeMillis() - startTime;
        // Aims at about 60 frames a second: a 5 ms frame waits 11 ms, and a 20 ms frame posts the
        // next one at once.
        long left = 16 - spendTime;
        handler.sendEmptyMessageDelayed(0, left > 0 ? left : 0);
    }

    /**
     * Moves the surface from the top layer to the media overlay layer, behind the window's own
     * views.
     */
    public void setDanmukuBehindUIWidgets() {
        setZOrderOnTop(false);
        setZOrderMediaOverlay(true);
    }

    /**
     * Stops painting while the frame loop keeps running; start resumes painting.
     */
    public void stop() {
        enabled = false;
    }

    /**
     * Handles only a finger-down while tapping is on. The hit box is the item's box grown 6 px
     * down to cover the underline. The first item hit is selected, its menu is shown and the event
     * is consumed. Items checked before the hit lose their selected flag, and items after it keep
     * theirs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isDanmukuClickable || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        boolean danmuHit = false;
        float x = event.getX();
        float y = event.getY();

        for (Danmuku danmuku : displayedDanmakus) {
            int l = danmuku.getX();
            int t = danmuku.getY();
            int r = l + danmuku.getWidth();
            int b = t + danmuku.getHeight() + 6;
            danmuku.setSelected(false);
            if (x > l && x < r && y > t && y < b) {
                danmuku.setSelected(true);
                selectedDanmuku = danmuku;
                danmuHit = true;
                break;
            }
        }
        if (!danmuHit) return false;
        showDanmukuMenu(selectedDanmuku);
        return true;
    }

    /**
     * Set when the report entry is chosen, so that cancelling the first dialog keeps the selection
     * for the report dialog.
     */
    boolean isReportClicked = false;

    /**
     * Shows a two-entry menu: the first entry opens the report dialog and the second only closes
     * the menu. Any click cancels the dialog, which runs the cancel listener. isReportClicked is
     * set before that, so the selection survives into the report menu.
     */
    private void showDanmukuMenu(final Danmuku danmuku) {
        isReportClicked = false;
        String[] actions = {"举报弹幕", "取消"};
        final Dialog dialog = new Dialog(getContext(), R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.element_listview, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) view.findViewById(R.id.listView);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.element_textview, R.id.textView, actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    isReportClicked = true;
                    showReportMenu(danmuku);
                }
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With no report chosen, closing the menu removes the orange underline.
                if (!isReportClicked)
                    selectedDanmuku.setSelected(false);
            }
        });
        dialog.show();
    }

    /**
     * The view's context must be an Activity, because it is cast for the inflater and the toast.
     * Six report types are listed in a fixed order. A click sends the chosen type for the item's
     * id and closes the dialog at once, without waiting for the reply.
     */
    private void showReportMenu(final Danmuku danmuku) {
        TrackUtil.trackEvent(trackPage, "danmu.report_start");
        final Dialog dialog = new Dialog(getContext(), R.style.alert_dialog);
        final Activity activity = (Activity) getContext();
        View view = activity.getLayoutInflater().inflate(R.layout.layout_list_popup, null);

        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        UserReport[] userReports = new UserReport[6];

        UserReport userReport0 = new UserReport();
        userReport0.setType(UserReportAPI.REPORT_TYPE_INSULT);
        userReport0.setTypeString("侮辱作品/角色");
        UserReport userReport1 = new UserReport();
        userReport1.setType(UserReportAPI.REPORT_TYPE_DIRTY);
        userReport1.setTypeString("骂人");
        UserReport userReport2 = new UserReport();
        userReport2.setType(UserReportAPI.REPORT_TYPE_SPOILER);
        userReport2.setTypeString("剧透");
        UserReport userReport3 = new UserReport();
        userReport3.setType(UserReportAPI.REPORT_TYPE_AD);
        userReport3.setTypeString("广告");
        UserReport userReport4 = new UserReport();
        userReport4.setType(UserReportAPI.REPORT_TYPE_BORING);
        userReport4.setTypeString("刷屏");
        UserReport userReport5 = new UserReport();
        userReport5.setType(UserReportAPI.REPORT_TYPE_OTHER);
        userReport5.setTypeString("其他");

        userReports[0] = userReport0;
        userReports[1] = userReport1;
        userReports[2] = userReport2;
        userReports[3] = userReport3;
        userReports[4] = userReport4;
        userReports[5] = userReport5;

        UserReportAdapter adapter = new UserReportAdapter(activity);
        adapter.add(userReports);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackUtil.trackEvent(trackPage, "danmu.report_report");
                UserReport userReport = (UserReport) parent.getItemAtPosition(position);

                // The toast below appears 500 ms after the request succeeds.
                RetrofitAdapter.getInstance().create(UserReportAPI.class).report(danmuku.get_id(),
                        UserReportAPI.TARGET_TYPE_DANMUKU, userReport.getType(), null, new BaseApiListener<Serializable>() {
                            @Override
                            protected void onApiSuccess(Serializable object) {
                                // postDelayed runs the toast on the view's UI thread.
                                SimpleDanmukuView.this.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity.getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
                                    }
                                }, 500);
                            }

                            // A failed report shows nothing.
                            @Override
                            protected void onApiFailure(ApiErrorMessage text) {
                            }
                        });
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        // Any close, whether by a click or a tap outside, clears the selection of the last tapped
        // item.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedDanmuku.setSelected(false);
            }
        });
        dialog.show();
    }

    /**
     * The next play, pause or stop event overwrites this value.
     */
    public void setDanmukuClickable(boolean isDanmakuClickable) {
        this.isDanmukuClickable = isDanmakuClickable;
    }

    /**
     * Items already on screen keep the width measured when they were placed; later items use the
     * new size.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        textFillPaint.setTextSize(fontSize);
        textStrokePaint.setTextSize(fontSize);
    }
}
