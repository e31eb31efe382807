/*
 * Builds a panel for a media controller with a music-volume slider, a screen-brightness slider and
 * two buttons, and passes button taps to a MediaControllerListener. The constructor reads the
 * current volume and brightness mode. initView then builds the rows, and each slider listener
 * writes its value back to AudioManager or to the window and system brightness when the finger
 * lifts. Every touch calls resetMessage, which cancels any pending DEALVIEW message on the shared
 * Handler and posts it again five seconds later, so each interaction pushes that message back. The
 * handler is the only channel to the code that acts on that message.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

public class ShowMoreView extends LinearLayout {

	/**
	 * Message code posted to the shared handler after each interaction; resetMessage removes
	 * earlier copies first, so at most one is pending from this view.
	 */
	private final static int DEALVIEW = 8;
	Context mContext;
	private LinearLayout mShowMoreLayout;
	ImageView mLuminanceLeft;
	private ImageView mLuminanceRight;
	private SeekBar mLuminanceSeekbar;
	private SeekBar mLightSeekbar;
	private ImageView mLightLeft;
	private ImageView mLightRight;
	private TextView mConnect;
	private TextView mCache;
	private Handler mHandler;
	AudioManager mAudioManager;
	/**
	 * Highest STREAM_MUSIC index, used to map between the 0..1000 slider range and the stream's
	 * volume steps.
	 */
	int maxVolume;
	private int mCurrentVolume;

	MediaControllerListener mLis;

	public ShowMoreView(Context context, MediaControllerListener listener,
			Handler handler, UIconfig.CONFIG config) {
		super(context);

		mLis = listener;
		mHandler = handler;
		mContext = context;
		mConfig = config;

		// Volume and brightness mode must be read before initView, because initView uses them to
		// set the sliders' starting positions.
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// If the mode setting is missing, screenMode stays 0, which equals
		// SCREEN_BRIGHTNESS_MODE_MANUAL, so the brightness code later treats the device as manual.
		try {
			screenMode = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		// The listener fields mLisTodo, mAudioLis and mBrightLis have initializers that run before
		// this constructor body, so they are already set when initView wires them up.
		initView();
	}

	int screenMode;
	private UIconfig.CONFIG mConfig;

	private void initView() {

		// Outer column, top to bottom: volume row (54dp), divider, brightness row (54dp), divider,
		// button row (80dp), divider. Tapping its background only restarts the timeout.
		mShowMoreLayout = new LinearLayout(mContext);
		mShowMoreLayout.setGravity(Gravity.RIGHT);
		mShowMoreLayout.setOrientation(LinearLayout.VERTICAL);
		mShowMoreLayout.setOnClickListener(mLisTodo);

		LinearLayout mLuminanceLayout = new LinearLayout(mContext);
		mLuminanceLayout.setGravity(Gravity.CENTER);
		mLuminanceLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLuminanceLeft = new ImageView(mContext);
		mLuminanceLeft.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_voice_down.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));
		mLuminanceRight = new ImageView(mContext);
		mLuminanceRight.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_voice_up.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));

		// Volume is scaled to the 0..1000 slider range with integer math, for example current 7 of
		// max 15 gives 7000/15 = 466.
		mLuminanceSeekbar = getSeekBar(mAudioLis, mCurrentVolume * 1000
				/ maxVolume);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (5 * Utils.sDensity);
		layoutParams.rightMargin = (int) (5 * Utils.sDensity);
		mLuminanceLayout.addView(mLuminanceLeft, layoutParams);

		// Weight 0.5 lets the slider take the row's leftover width between the two fixed-size
		// icons.
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
		mLuminanceLayout.addView(mLuminanceSeekbar, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (5 * Utils.sDensity);
		layoutParams.rightMargin = (int) (5 * Utils.sDensity);
		mLuminanceLayout.addView(mLuminanceRight, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (54 * Utils.sDensity));
		layoutParams.leftMargin = (int) (5 * Utils.sDensity);
		layoutParams.rightMargin = (int) (5 * Utils.sDensity);
		mShowMoreLayout.addView(mLuminanceLayout, layoutParams);

		TextView line = new TextView(mContext);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (2 * Utils.sDensity));
		line.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		layoutParams.leftMargin = (int) (15 * Utils.sDensity);
		layoutParams.rightMargin = (int) (15 * Utils.sDensity);
		mShowMoreLayout.addView(line, layoutParams);

		LinearLayout mLightLayout = new LinearLayout(mContext);
		mLightLayout.setGravity(Gravity.CENTER);
		mLightLayout.setOrientation(LinearLayout.HORIZONTAL);

		mLightLeft = new ImageView(mContext);
		mLightLeft.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_light_down.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));

		mLightRight = new ImageView(mContext);
		mLightRight.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_light_up.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));

		// System brightness runs 0..255, so 128 maps to 128000/255 = 501 on the slider.
		mLightSeekbar = getSeekBar(mBrightLis, getScreenBrightness() * 1000
				/ 255);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (5 * Utils.sDensity);
		layoutParams.rightMargin = (int) (5 * Utils.sDensity);
		mLightLayout.addView(mLightLeft, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.5f);
		mLightLayout.addView(mLightSeekbar, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (5 * Utils.sDensity);
		layoutParams.rightMargin = (int) (5 * Utils.sDensity);
		mLightLayout.addView(mLightRight, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (54 * Utils.sDensity));
		layoutParams.leftMargin = (int) (5 * Utils.sDensity);
		layoutParams.rightMargin = (int) (5 * Utils.sDensity);
		mShowMoreLayout.addView(mLightLayout, layoutParams);

		line = new TextView(mContext);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (2 * Utils.sDensity));
		line.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		layoutParams.leftMargin = (int) (15 * Utils.sDensity);
		layoutParams.rightMargin = (int) (15 * Utils.sDensity);
		mShowMoreLayout.addView(line, layoutParams);

		LinearLayout mButtonLayout = new LinearLayout(mContext);
		mButtonLayout.setGravity(Gravity.CENTER);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.4f);
		layoutParams.gravity = Gravity.CENTER;

		mConnect = new TextView(mContext);
		// The icon is set as the top compound drawable, so it sits above the text label.
		mConnect.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.DRAWABLEFROMASSETS("control_icon_faverate.png",
						Utils.DIRECTORY.CONTROLLERBASE, mContext,
						Utils.sDensity / 2), null, null);
		mConnect.setText("关注");
		mConnect.setTextColor(Color.WHITE);
		mConnect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mConnect.setGravity(Gravity.CENTER);
		mConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLis != null) {
					mLis.UIClickResponse(UIconfig.RESPANSESTATE.ATTATION_CLICK);
					resetMessage(DEALVIEW, 5000);
				}
			}
		});
		mButtonLayout.addView(mConnect, layoutParams);
		// With a null config, both buttons stay visible. Otherwise a button whose feature is off
		// is hidden and loses its click listener.
		if (mConfig != null && !mConfig.ismHaveWatchlist()) {
			mConnect.setVisibility(View.GONE);
			mConnect.setOnClickListener(null);
		}
		line = new TextView(mContext);
		layoutParams = new LinearLayout.LayoutParams((int) (2 * Utils.sDensity),
				LayoutParams.FILL_PARENT);

		line.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_shu.png", Utils.DIRECTORY.CONTROLLERBASE, mContext,
				Utils.sDensity));

		layoutParams.topMargin = (int) (5 * Utils.sDensity);
		layoutParams.bottomMargin = (int) (5 * Utils.sDensity);
		mButtonLayout.addView(line, layoutParams);
		// The vertical divider is only shown when both buttons are visible
		if (mConfig!=null&&!(mConfig.ismHaveCacheDownload() && mConfig.ismHaveWatchlist())) {
			line.setVisibility(View.GONE);
		}
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.4f);
		mCache = new TextView(mContext);

		mCache.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.DRAWABLEFROMASSETS("control_icon_cache_n.png",
						Utils.DIRECTORY.CONTROLLERBASE, mContext,
						Utils.sDensity / 2), null, null);
		mCache.setText("缓存");
		mCache.setTextColor(Color.WHITE);
		mCache.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mCache.setGravity(Gravity.CENTER);
		layoutParams.gravity = Gravity.CENTER;
		mCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLis != null) {
					mLis.UIClickResponse(UIconfig.RESPANSESTATE.CACHE_CLICK);
					resetMessage(DEALVIEW, 5000);
				}
			}
		});
		mButtonLayout.addView(mCache, layoutParams);

		if (mConfig != null && !mConfig.ismHaveCacheDownload()) {
			mCache.setVisibility(View.GONE);
			mCache.setOnClickListener(null);
		}

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (80 * Utils.sDensity));
		mShowMoreLayout.addView(mButtonLayout, layoutParams);

		line = new TextView(mContext);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (2 * Utils.sDensity));
		line.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		layoutParams.leftMargin = (int) (15 * Utils.sDensity);
		layoutParams.rightMargin = (int) (15 * Utils.sDensity);
		mShowMoreLayout.addView(line, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(mShowMoreLayout, layoutParams);

		// The last divider is hidden only when both buttons are hidden, since the button row is
		// then empty.
		if (mConfig != null && (!mConfig.ismHaveCacheDownload())
				&& (!mConfig.ismHaveWatchlist())) {
			line.setVisibility(View.GONE);
		}

	}

	View.OnClickListener mLisTodo = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			resetMessage(DEALVIEW, 5000);
		}
	};

	/**
	 * Returns the system brightness in the 0..255 range, or 0 if the setting cannot be read.
	 */
	private int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = mContext.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * Requires mContext to be an Activity, otherwise the cast throws ClassCastException. The
	 * argument is a brightness value in the 0..255 range.
	 */
	final void setScreenBrightness(float in) {
		// 这个变量是Activity中代表当前窗口的变量

		Window mywindow = ((Activity) mContext).getWindow();
		// The window's screenBrightness is a 0..1 fraction, so 127 becomes about 0.498 for this
		// window only. The system setting is written separately below.
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		// Automatic brightness is switched to manual so the value written below takes effect.
		if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		// 这一句就是设置窗口里屏幕的亮度的
		lp.screenBrightness = in / 255f;

		mywindow.setAttributes(lp);

		// 下面这个是设置当前系统里面显示屏幕得值 范围是从0-255
		android.provider.Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, (int) in);
	}

	/**
	 * Applies volume only when the drag ends, not on each progress change.
	 */
	SeekBar.OnSeekBarChangeListener mAudioLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Reverses the slider scaling with truncation, so a slider at 466 with max 15 gives
			// 6990/1000 = 6 rather than the original 7. Flag 0 means no volume UI or sound
			// accompanies the change.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					seekBar.getProgress() * maxVolume / 1000, 0);
			mLuminanceLeft.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"control_icon_voice_down.png", Utils.DIRECTORY.CONTROLLERBASE,
					mContext, Utils.sDensity / 2));
			resetMessage(DEALVIEW, 5000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

	};

	/**
	 * Applies brightness only when the drag ends; the mode switch happens here and again inside
	 * setScreenBrightness.
	 */
	SeekBar.OnSeekBarChangeListener mBrightLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				android.provider.Settings.System.putInt(
						mContext.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			// A slider at 0 is sent as 1 instead of 0. Other values are scaled with integer math,
			// for example 500 * 255 / 1000 = 127.
			if (seekBar.getProgress() < 1) {
				setScreenBrightness(1f);
			} else {
				setScreenBrightness(seekBar.getProgress() * 255 / 1000);
			}
			resetMessage(DEALVIEW, 5000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

	};

	/**
	 * Builds a slider with range 0..1000 whose track and thumb images come from assets, then
	 * attaches the given listener.
	 */
	private SeekBar getSeekBar(SeekBar.OnSeekBarChangeListener listener, int progress) {
		SeekBar seekbar = new SeekBar(mContext);

		seekbar.setPadding((int) (10 * Utils.sDensity), 0,
				(int) (10 * Utils.sDensity), 0);

		seekbar.setMinimumHeight((int) (3 * Utils.sDensity));

		seekbar.setIndeterminate(false);
		LayerDrawable layerDrawable = (LayerDrawable) seekbar
				.getProgressDrawable();
		// Each layer of the default progress drawable is replaced by matching its id. Layers with
		// other ids get no entry in the new array.
		Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];
		for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
			switch (layerDrawable.getId(i)) {
			case android.R.id.background:
				drawables[i] = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, mContext, Utils.sDensity
								* 3 / 2);
				break;
			case android.R.id.secondaryProgress:
				drawables[i] = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, mContext, Utils.sDensity
								* 3 / 2);
				break;
			case android.R.id.progress:
				Drawable drawable = layerDrawable.getDrawable(i);
				Drawable mProgress = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_progress.9.png",
						Utils.DIRECTORY.COMMON, mContext, Utils.sDensity
								* 3 / 2);
				// A left-anchored horizontal ClipDrawable shows a share of its width in proportion
				// to its level, 0..10000. This is what lets the progress image fill only up to the
				// current position.
				ClipDrawable clipDrawable = new ClipDrawable(mProgress,
						Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// The level is copied from the layer being replaced so the fill starts in the same
				// state.
				clipDrawable.setLevel(drawable.getLevel());

				drawables[i] = clipDrawable;

				break;
			}
		}
		LayerDrawable layerDrawable2 = new LayerDrawable(drawables);

		seekbar.setProgressDrawable(layerDrawable2);
		seekbar.setFocusable(true);
		Drawable seekbar_btn = Utils.DRAWABLEFROMASSETS("control_seekbar_btn.png",
				Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.sDensity / 2);
		seekbar.setThumb(seekbar_btn);

		// Max must be set before progress, because setProgress clamps to the current max. With the
		// default max of 100, a starting value such as 466 would be cut to 100.
		seekbar.setMax(1000);
		seekbar.setProgress(progress);
		// Offsets the thumb by half its width so its centre can reach both ends of the track.
		seekbar.setThumbOffset(seekbar_btn.getIntrinsicWidth() / 2);
		// Clear the framework's private indeterminate-only flag via reflection
		Utils.setFieldValue(seekbar, "mOnlyIndeterminate", new Boolean(
				false));
		seekbar.setOnSeekBarChangeListener(listener);
		return seekbar;
	}

	/**
	 * Does nothing without a handler. Otherwise it cancels any queued message with this code and
	 * queues one again, so repeated taps keep pushing the delayed message back by delayMillis.
	 */
	final void resetMessage(int what, long delayMillis) {
		if (mHandler != null) {
			mHandler.removeMessages(what);
			mHandler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

}
