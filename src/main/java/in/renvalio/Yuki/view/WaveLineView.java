/*
 * Draws six layered sine curves on a transparent, on-top SurfaceView, their height following
 * microphone loudness from a MediaRecorder. Attaching creates one paint and path per curve,
 * registers the surface callbacks and starts a Handler loop that posts invalidates. When the
 * surface is created, DrawThread repeatedly locks the canvas, samples the recorder every fifth
 * frame, eases wave toward the new level, calls buildPath and draws the paths; surfaceDestroyed
 * stops and joins it. start and stop only swap the recorder the thread reads, and wave, phase and
 * paths are written by the draw thread.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import in.renvalio.Yuki.R;

public class WaveLineView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback {

    private static final String TAG = WaveLineView.class.getSimpleName();
	
	/**
	 * Sizes paints and paths when the fields are initialised, so it must not change afterwards.
	 */
	private int waveCount = 6;
	/**
	 * Added to phase each frame; at 0.25 radians a full cycle takes about 25 frames.
	 */
	private float phaseShift = -0.25f; // 偏移速度,正数向前运动
	private int width, peek;
	/**
	 * Scale from 0 to just under 1 applied to every curve; while DrawThread runs it overwrites
	 * this every frame, including values given to setWave.
	 */
	private float wave;
	private float phase;
	
	private Paint[] paints = new Paint[waveCount];
	private Path[] paths = new Path[waveCount];
	private Handler handler;
	private SurfaceHolder holder;
    /**
     * Volatile because they are written on the UI thread and read by DrawThread.
     */
    private volatile boolean isRunning;
    private volatile MediaRecorder record;
    private DrawThread drawThread;

    public WaveLineView(Context context) {
		super(context);
	}

	public WaveLineView(Context context, AttributeSet as) {
		super(context, as);
	}
	
	public WaveLineView(Context context, AttributeSet as, int arg) {
		super(context, as, arg);
	}

	public void setWave(float wave) {
        Log.d(TAG, "wave:" + wave);
		this.wave = wave;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		holder = getHolder();
		// surfaceCreated arrives later on the UI thread, after the paints and paths below exist,
		// so the draw thread never sees them empty.
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		
		for(int i = 0; i < waveCount; i++) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(R.color.Blue));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(i+1 == waveCount ? 4 : 2); // 高亮线
			// Curve 0 gets alpha 255/6, about 42, and the last gets 255, so later curves are more
			// opaque; the last also gets the 4px stroke.
			paint.setAlpha((int) ((i+1.0f) / waveCount * 255)); // Alpha:0-255
			paints[i] = paint;

			paths[i] = new Path();
		}
		
		handler = new Handler(this);
        // Starts a UI-thread loop: handleMessage reposts itself with zero delay and calls
        // postInvalidate each time.
        handler.sendEmptyMessageDelayed(0, 16);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A null token removes every pending message, ending that loop.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Rebuilds each path with one point per pixel column: a parabolic envelope, 0 at both edges
	 * and 1 at the middle, times a sine of 1.2 cycles across the width shifted by phase, scaled by
	 * half the height, the curve's index share and wave.
	 */
	private void buildPath() {
		// 更新振动的相位
		phase += phaseShift;

		width = getMeasuredWidth();
        int center = getMeasuredHeight() / 2;    
        peek = center;
		// width / 2 is integer division, so an odd width of 101 gives fx 50.
		float fx = width / 2;
		
		// 振幅计算函数:
		// WIDTH=2
		// f(x) = -(x-1)²+1
		
		// 正弦曲线函数:
		// f(x) = sin(x)
		
		// 多重正弦曲线函数:
		// g(x) = A * sin(ω * x + φ)
		
		for(int i = 0; i < waveCount; i++) {
			// 每一条正弦曲线不断衰减
			Path path = paths[i];
			path.reset();
			
			// 逐点计算曲线
			for(int x = 0; x < width; x++) {
				// With fx 50: x 0 gives 0, x 50 gives 1, x 100 gives 0, so every curve meets the
				// centre line at both edges.
				float fi = -(x / fx - 1) * (x / fx - 1) + 1; // 曲线包络线振幅
				// Curve i gets (i + 1) / 6 of peek; with a height of 200, peek is 100, so the last
				// curve can swing 100px and the first about 17px before wave scales them.
				float dy = (float) (peek * fi * ((i + 1.0f) / waveCount) * Math.sin(Math.PI * 2 * x / width * 1.2f + phase));

                // 波峰 = 最大分贝对应的波峰值 * 当前的波
                dy *= wave;

                // 平移到中心对称
				dy += center;
				
				// After reset a path starts at the origin, so the first point must be moveTo or a
				// stray segment from (0,0) would appear.
				if(x == 0) {
					path.moveTo(x, dy);
				} else {
					path.lineTo(x, dy);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Zero delay reschedules the loop as soon as the queue allows rather than at a fixed rate.
		handler.sendEmptyMessageDelayed(0, 0);
		postInvalidate();
		return true;
	}


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before starting so the loop condition holds on its first check.
        isRunning = true;
        drawThread = new DrawThread();
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Join blocks the UI thread until the current frame is posted, so the thread stops drawing
        // before the surface goes away.
        isRunning = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * DrawThread picks this up at its next sample; passing null acts like stop.
     */
    public void start(MediaRecorder record) {
        this.record = record;
    }

    public void stop() {
        this.record = null;
    }

    class DrawThread extends Thread {

        /**
         * Idle level used while a recorder is set but its amplitude is at or below BASE_AMPLITUDE.
         */
        private float DEFAULT_WAVE = 0.05f;
        // A value of 0 may be returned if no sound has been
        // detected by the microphone since the last call for this method
        private float BASE_AMPLITUDE = 600f;

        /**
         * The recorder is sampled every n frames; waves holds the n eased values played between
         * samples.
         */
        private int n = 5;
        private float preWave = DEFAULT_WAVE;
        private float[] waves = new float[n];
        private int loop;

        @Override
        public void run() {
            while(isRunning) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        loop++;
                        // The first sample comes at frame 5; frames 1 to 4 read waves entries
                        // still 0, so the curves start flat.
                        if (loop % n == 0) {
                            MediaRecorder r = record;
                            // Amplitude 1800 gives d = 3, and 1 - 1/3 is about 0.67; this mapping
                            // is 0 at d = 1 and approaches 1 as loudness grows.
                            float d = r == null ? 0 : r.getMaxAmplitude() / BASE_AMPLITUDE;
                            if (d > 1) {
                                // 最大值给1,即max = 1
                                d = - 1 / d + 1;
                                wave = d;
                            } else {
                                // record is read again here, so a stop between the two reads gives
                                // 0.
                                wave = record == null ? 0 : DEFAULT_WAVE;
                            }

                            // Spreads the step over n frames: from 0.05 to 0.55, diff is 0.1,
                            // giving 0.05, 0.15, 0.25, 0.35, 0.45.
                            float diff = (wave - preWave) / n;
                            for (int i = 0; i < n; i++) {
                                // 对于每一段 n 拆成 n 个波长
                                waves[i] = preWave + i * diff;
                            }
                            preWave = wave;
                        }

                        // Replaces the sampled value with the eased one; right after a sample loop
                        // % n is 0, so the new target is first shown at the next sample.
                        wave = waves[loop % n];

                        buildPath();

                        // Clearing to transparent removes the previous frame's curves from the
                        // translucent surface.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        for (int i = 0; i < waveCount; i++) {
                            canvas.drawPath(paths[i], paints[i]);
                        }
                    } finally {
                        // In finally so the canvas is released and posted even if drawing throws.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

    }

}
