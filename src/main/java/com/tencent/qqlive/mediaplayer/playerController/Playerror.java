/*
 * Builds a full-frame error view for the player. It holds a back image pinned top-left and,
 * centered, a white message chosen by the model code with the model and what codes appended,
 * followed by an orange feedback text. Everything is created once in the constructor through
 * initView, so the orientation read at that moment fixes the text sizes and icon scale. Clicking
 * the back image asks the listener to leave full screen in landscape or reports a back click in
 * portrait; with a null listener the click does nothing.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

public class Playerror extends FrameLayout {
	
	Context mContext;
	MediaControllerListener mPlayerLis;
	/**
	 * Error codes shown in brackets after the message; mModel also selects its wording.
	 */
	private int mModel;
	private int mWhat;

	public Playerror(Context context, int model, int what,int isWifi,String playKey,Object obj,MediaControllerListener lis) {
		super(context);
		mModel = model;
		mWhat = what;
		mContext = context;
		mPlayerLis = lis;
		initView();  //视频错误界面的初始化
	
	}
	
	private void initView()  {
		LinearLayout errorlayout = new LinearLayout(mContext);
		errorlayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(   			 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER;
		
		errorlayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView cnt = new TextView(mContext);
		cnt.setTextColor(Color.WHITE);
		
		ImageView imageView = new ImageView(mContext);		
		float dens = Utils.sDensity;
		int densW = (int) (16*dens);
		// At density 3.0 this pads the back icon 48 px from the left and 31 px from the top.
		int densH = (int) (densW * 0.65);
		imageView.setPadding(densW, densH, 0, 0);
		imageView.setImageDrawable(setbg("ic_back_bg_player.png", "ic_back_bg_player_s.png", Utils.DIRECTORY.COMMON));
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(   			 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		imageView.setScaleType(ScaleType.CENTER);
		addView(imageView, imageParams);		
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(mBackListener);

		String tmp;
		// Only 102 gets a distinct message; 101 and every other code share the load-failure text,
		// so model 102 with what 5 shows the unavailable text followed by (102,5).
		if(mModel == 101){
			tmp = "视频加载失败,请稍后重试";
		}else if(mModel == 102){
			tmp = "节目暂时不提供播放";
		} else {
			tmp = "视频加载失败,请稍后重试";
		}
		
		cnt.setText(tmp + "(" + mModel +"," +mWhat +")");
		errorlayout.addView(cnt,linearParams);
		
		TextView report = new TextView(mContext);
		report.setTextColor(Color.rgb(255, 112, 0));
		report.setText("反馈问题");
		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)	{
			report.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			cnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		} else{
			report.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			cnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		} 		
		// linearParams is the object already attached to cnt, so this top margin applies to both
		// text views.
		linearParams.topMargin = (int) (5 * Utils.sDensity);		
		errorlayout.addView(report,linearParams);
		
		LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(   			 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		errorParams.gravity = Gravity.CENTER;
		addView(errorlayout,errorParams);
	}
	
	/**
	 * Field initialization finishes before the constructor calls initView, so this listener is
	 * already set when it is attached to the back image.
	 */
	View.OnClickListener mBackListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)		{
				if(mPlayerLis != null){
					mPlayerLis.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK);
				} 			
			}
			else {
				if(mPlayerLis != null){
					mPlayerLis.exitFullScreen();
				} 
			}
		}
	};
	
	public StateListDrawable setbg(String on, String off,Utils.DIRECTORY direct) {

		StateListDrawable drawable = new StateListDrawable();
		float density;

		if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
			// Icons are scaled to 0.4 of the screen density in portrait and 0.45 in landscape,
			// giving 1.2 and 1.35 at density 3.0.
			density =  Utils.sDensity * 2.0F / 5.0F;
		}
		else
		{
			density =  Utils.sDensity * 9.0F / 20.0F;
		}
		
		Drawable mDrawable1 = Utils.DRAWABLEFROMASSETS(on,direct,mContext,density);
		Drawable mDrawable2 = Utils.DRAWABLEFROMASSETS(off,direct,mContext,density);
		Drawable mDrawable3 = Utils.DRAWABLEFROMASSETS(off,direct,mContext,density);
		// StateListDrawable uses the first state set that matches, so the pressed entry is checked
		// before the general enabled one, and the empty set last catches any remaining state.
		drawable.addState(View.PRESSED_ENABLED_STATE_SET, mDrawable3);
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET, mDrawable2);
		drawable.addState(View.ENABLED_STATE_SET, mDrawable1);
		drawable.addState(View.FOCUSED_STATE_SET, mDrawable2);
		drawable.addState(View.EMPTY_STATE_SET, mDrawable1);

		return drawable;
	}
	
}
