/*
 * Builds one page of a recommendation grid inside a frame layout and reports touches on its cells
 * to a Handler supplied by the caller. The constructor stores the context, the handler and the
 * layout flag, then calls initView. initView lays out the rows of cells and gives each cell an id
 * that is also its index into the cover item list. For each cell, a LoadImageTask tries
 * ImageLoader's memory cache first, then a file in the "recommend" cache folder. It downloads that
 * file when it is absent and falls back to the default.png asset. The bitmap is set on the cell's
 * ImageView back on the UI thread.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.report.EventReporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pi.android.FileSystem;
import pi.android.IOUtil;

public class ShowView extends FrameLayout {

	RecommendInfo mRecommendInfo;
	private Context mContext;
	/**
	 * Values of Message.what sent to mHandler: RECOMMAND_CLICK carries the vid in obj, and
	 * GETRECOMMANDVID carries the cell id in arg1 and the vid in obj.
	 */
	private static final int RECOMMAND_CLICK = 10;
	private static final int GETRECOMMANDVID = 11;
	/**
	 * Set in the constructor before initView reads it; true gives 6 items per page in 3 rows,
	 * false gives 4 items in 2 rows.
	 */
	private boolean mIsnew =false;
	View.OnClickListener recommandClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			String vid = mRecommendInfo.getCoverItems().get(v.getId())
					.getVid();
			
			Message message = new Message();
			message.what = RECOMMAND_CLICK;
			message.obj = vid;
			mHandler.sendMessage(message);
			
			EventReporter.report("finish_recommend_click",
					"vid", mRecommendInfo.getRequestId(),"rlist",
					mRecommendInfo.getCoverItems().get(v.getId()).getAlgInfo() ,"rtype", mRecommendInfo.getRtype());

		}

	};
	Handler mHandler;
	
	OnTouchListener recommendTouchLis = new OnTouchListener (){

		public boolean onTouch(View v, MotionEvent event) {
			// Ids above 18 send nothing. The listener always returns false, so the touch is not
			// consumed and the view's own touch handling still runs.
			if (v.getId() > 18) {
				return false;
			}

			// The vid is looked up by view id, so the id must be a valid index into
			// getCoverItems().
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = GETRECOMMANDVID;
				msg.arg1 = v.getId();
				msg.obj = mRecommendInfo.getCoverItems().get(v.getId())
						.getVid();
				mHandler.sendMessage(msg);
			}
			return false;
		}
		
	};
	public ShowView(Context context, RecommendInfo recommendInfo, int page,
			MediaControllerListener callback,Handler handler,boolean isnew) {
		super(context);

		mContext = context;
		mHandler= handler;
		mIsnew = isnew;
		 // Must run after mContext and mIsnew are assigned, because initView reads both.
		 initView(recommendInfo,page);
	}

	private void initView(RecommendInfo recommendInfo, int page) {

		 mRecommendInfo = recommendInfo;
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		int size = 6;
		if( mIsnew){
			size = 6;
		}else{
			size = 4;
		}
		int flag = 1;
		int columnnumber = 2;
		// Portrait gives one column whose titles use two text lines; landscape gives two columns
		// with three text lines.
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
				) {
			flag = 1;
			columnnumber = 1;
		} else {
			flag = 2;
			columnnumber = 2;
		}
		// size / 2 rows, which is 3 when mIsnew and 2 otherwise.
		for (int i = 0; i < size / 2; i++) {
			LinearLayout rowLayout = new LinearLayout(mContext);
			rowLayout.setGravity(Gravity.TOP);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < columnnumber; j++) {
				
				LinearLayout layout = new LinearLayout(mContext);
				layout.setGravity(Gravity.CENTER);
				layout.setOrientation(LinearLayout.HORIZONTAL);

				// The id doubles as the cover item index. For example, landscape, mIsnew, page 1,
				// row 2, column 1 gives 1*6 + 2*2 + 1 = 11. In portrait only j = 0 runs, so page 0
				// with size 6 uses indices 0, 2 and 4. getCoverItems() must hold an entry for
				// every such index, or get throws.
				layout.setId(page * size + i * 2 + j);
				layout.setOnTouchListener(recommendTouchLis);
				ImageView imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(true);
				imageView.setMaxHeight(100);
				imageView.setMaxWidth(100);
				imageView.setScaleType(ScaleType.FIT_CENTER);
				
				// The task runs asynchronously, and the ImageView stays empty until onPostExecute
				// sets a bitmap.
				new LoadImageTask(imageView).execute(recommendInfo
						.getCoverItems().get(page * size + i * 2 + j)
						.getPicUrl());

				TextView tv = new TextView(mContext);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.rgb(255, 255, 255));
				
				if (flag == 1) {
					tv.setLines(2);
				} else {
					tv.setLines(3);
				}
				tv.setEllipsize(TextUtils.TruncateAt.END);
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
						) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				}
				tv.setText(recommendInfo.getCoverItems().get(page * size + i * 2 + j).getTitle());

				LinearLayout.LayoutParams params1;
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
						) {
					// The image takes 0.65 of the cell width and the text 0.35 in portrait; in
					// landscape both get 0.5. Margins are multiplied by Utils.sDensity.
					params1 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0.65f);
					params1.leftMargin = (int) (15 * Utils.sDensity);
					params1.topMargin = (int) (5 * Utils.sDensity);
				} else {
					params1 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0.5f);
					// In landscape the odd, right-hand column gets a left margin of 5 scaled units
					// and the even, left-hand column gets 20.
					if(j%2 ==1){
						params1.leftMargin = (int) (5 * Utils.sDensity);
					}else{
						params1.leftMargin = (int) (20 * Utils.sDensity);
					}
					params1.topMargin = (int) (8 * Utils.sDensity);
				}

				layout.addView(imageView, params1);
				LinearLayout.LayoutParams params;
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
						) {
					params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0.35f);
					params.leftMargin = (int) (10 * Utils.sDensity);
					params.rightMargin = (int) (15 * Utils.sDensity);
					params.topMargin = (int) (5 * Utils.sDensity);
				} else {
					params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0.5f);
					params.leftMargin = (int) (20 * Utils.sDensity);
					params.rightMargin = (int) (20 * Utils.sDensity);
					params.topMargin = (int) (8 * Utils.sDensity);
				}

				layout.addView(tv, params);

				rowLayout.addView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			}
			// Every row gets weight 0.5, so the rows share the vertical space equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
			params.gravity = Gravity.CENTER;
			rootLayout.addView(rowLayout, params);

		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.TOP;
		addView(rootLayout, lp);

	}
	
	/**
	 * Takes one picture URL and yields a bitmap, or null when neither the cache file nor the
	 * default asset can be read.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		private String mImageUrl;
		private ImageView mImageButton;
		
		public LoadImageTask() {
		}
		
		public LoadImageTask(ImageView imageButton) {
			mImageButton = imageButton;
		}
		
		//后台工作做完后，会掉用onPostExecute，与此同时后台工作的结果，被传递给onPostExecute.
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			mImageUrl = params[0];
			// Runs off the UI thread; a memory cache hit skips all file and network work.
			bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(mImageUrl);
			if (bitmap == null) {
				bitmap = loadImage(mImageUrl);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			
			// onPostExecute runs on the UI thread, and a null result leaves the ImageView
			// unchanged.
			if (bitmap != null) {
				addImage(bitmap);
			}
		}
		
		private Bitmap loadImage(String url) {
			Bitmap b = null;
			// The cache file name is a hash of the whole URL followed by the text after the last
			// "/", so URLs ending in the same name map to different files.
			String fileName = Utils.getCacheFileName(url);
			File file = FileSystem.getProperFile(mContext, "recommend", fileName);
			// A missing file triggers a blocking download on this background thread. If the
			// download fails the file is removed, decodeFile returns null and the default asset is
			// used.
			if (!file.exists()) {
				downloadImage(url);
			}
			
			try {
				if (url != null) {
					b = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (b != null) {
						// Only bitmaps decoded from the cache file go into the memory cache. The
						// default image is not cached, so later loads of the same URL try the file
						// again.
						ImageLoader.getInstance().addBitmapToMemoryCache(url, b);
						return b;
					}
				}
				InputStream in = mContext.getAssets().open("default.png");
				try {
					b = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return b;
		}
		
		private void addImage(Bitmap bitmap) {
			if (mImageButton != null) {
				mImageButton.setImageBitmap(bitmap);
			}
		}

		private void downloadImage(String mImageUrl2) {
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			HttpURLConnection conn = null;
			File file = null;

			try {
				String fileName = Utils.getCacheFileName(mImageUrl2);
				file = FileSystem.getProperFile(mContext, "recommend", fileName);
				// The network request is made only when IOUtil.createFile reports success;
				// otherwise the method returns without downloading.
				if (true == IOUtil.createFile(file)) {
					
					URL url = new URL(mImageUrl2);
					conn = (HttpURLConnection) url.openConnection();
					// Waits at most 5 seconds to connect and 15 seconds for each read.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(15000);
					conn.setDoInput(true);
					conn.setDoOutput(false);
					bis = new BufferedInputStream(conn.getInputStream());
					bos = new BufferedOutputStream(new FileOutputStream(file));
					byte[] b = new byte[1024];
					int i = 0;
					while ((i = bis.read(b)) != -1) {
						bos.write(b, 0, i);
						bos.flush();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting the partial file after any failure makes the next load download again
				// instead of decoding a truncated file.
				if (file != null) {
					file.delete();
				}
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
