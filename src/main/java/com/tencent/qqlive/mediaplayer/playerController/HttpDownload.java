/*
 * Downloads a URL over HTTP into one fixed file under external storage and reports percentage
 * progress to a caller-supplied Handler. download first makes sure the Download directory exists
 * and stores the handler. It then opens the stream through getInputStreamFromUrl, which also
 * records the content length, and passes that stream to writeToSDFromInput, which copies it and
 * posts progress messages. The handler, URL and content length are instance fields shared by these
 * steps, so writeToSDFromInput needs a handler already set by download.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownload {
	private static final String FILENAME = "HttpDownload";
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * Message what code used for every progress message; arg1 carries the percentage.
	 */
	private static int UPDATEBANNAR_DOWNLOAD = 7;
	private Handler mHandler;
	private URL url = null;
	/**
	 * Content length of the last opened connection; HttpURLConnection reports -1 when it is
	 * unknown, which keeps progress at 0 until the final 100.
	 */
	private int mTotleSize=0;
	
	public int download(Context context,String urlStr,Handler handler) {
    	int rtnValue = 0;
    	isFileExist();
    	mHandler = handler;
    	InputStream is = null;
    	try {
    		is = getInputStreamFromUrl(context,urlStr);
    	} catch (IOException e) {
 			LogUtil.log(FILENAME, 0, 50, TAG, "Download failed");
 			e.printStackTrace();
    	}
    	// A failed open leaves is null, so no file is written and no progress is posted.
    	File file = is == null ? null : this.writeToSDFromInput(context, is);
    	if (is != null) {
    		try {
    			is.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	
		// Returns 0 on success and -1 when either opening or copying failed.
		if (file == null) { 
			rtnValue = -1;
		}
        return rtnValue;	
	}
	
	/*************************************************************************
	** 方法名称: getInputStreamFromUrl
	** 方法功能: 根据URL获得输入流
	** 入    参: context
	**         urlStr
	*************************************************************************/
	public InputStream getInputStreamFromUrl(Context context,String urlStr) throws IOException {
		url = new URL(urlStr);
		HttpURLConnection connet = (HttpURLConnection)url.openConnection();
		InputStream is = connet.getInputStream();
		mTotleSize = connet.getContentLength();
    	return is;
    }
	/*************************************************************************
	** 方法名称: writeToSDFromInput
	** 方法功能: 将输入流写入SD卡中
	** 入    参: context
	**         is
	*************************************************************************/
	public File writeToSDFromInput(Context context,InputStream is) {
		File file = null;
		OutputStream output = null;
		try {
			//create file
			file = new File(Environment.getExternalStorageDirectory()+ "/Download/TencentVideo.apk");
			// A directory at this path is not deleted; opening the output stream on it then throws
			// FileNotFoundException and the method returns null.
			if (file.isFile()) {
				if (file.exists()) {
			        file.delete();
			    }
			}
			// Relies on the Download directory made by isFileExist; without it createNewFile
			// throws and the method returns null.
			file.createNewFile();
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int nRead = 0;
			int downSize = 0;
			//write download file to sdcard file
			while((nRead = is.read(buffer)) != -1) {
				downSize += nRead;
			    output.write(buffer, 0, nRead);
			    Message msg = new Message();
                msg.what = UPDATEBANNAR_DOWNLOAD;
                // Widening to long avoids int overflow once downSize passes about 21 MB; for
                // example 512000 of 1024000 bytes gives 50.
                msg.arg1 = mTotleSize > 0 ? (int)((long)downSize*100/mTotleSize) : 0;
                mHandler.sendMessage(msg);
			}
			output.flush();
		} catch (FileNotFoundException e) {
			LogUtil.log(FILENAME, 0, 50, TAG, "download file not found exception");
			file = null;
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.log(FILENAME, 0, 50, TAG, "IO exception");
			file = null;
 			e.printStackTrace();
 		} finally {
 			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				LogUtil.log(FILENAME, 0, 50, TAG, "close io exception");
				e.printStackTrace();
			}
 		}
		// The final 100 is posted only on success, even when the length was unknown.
		if (file != null) {
			Message msg = new Message();
			msg.what = UPDATEBANNAR_DOWNLOAD;
			msg.arg1 = 100;
			mHandler.sendMessage(msg);
		}
		LogUtil.log(FILENAME, 0, 50, TAG, "Download finished");
		return file;
	}
	/*************************************************************************
	** 方法名称: isFileExist
	** 方法功能: 检查下载目录是否存在，不存在则创建
	*************************************************************************/
	public void isFileExist() {
			File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
			if(!file.exists()) {
				file.mkdirs();
			}
	}

}
