/*
 * Downloads one video section over HTTP into a local file as an AsyncTask, resuming a partial file
 * with a Range request and writing size, status, error code and fail cause onto the shared
 * VideoSectionInfo. onPreExecute makes the folder; doInBackground runs download(), which follows
 * redirects by hand, checks free space and calls copy(), then classifies the result. Progress goes
 * from the file wrapper's write through publishProgress to onProgressUpdate and the listener. The
 * logger and listener must be set before execute, since the background path and onPostExecute use
 * them without null checks.
 */
package in.renvalio.Yuki.download.v2;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.download.DownloadLogger;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.error.DownloadErrorConstants;
import in.renvalio.Yuki.download.error.FileAlreadyExistException;
import in.renvalio.Yuki.download.error.InvalidLocationException;
import in.renvalio.Yuki.download.error.NoMemoryException;
import in.renvalio.Yuki.download.error.TooManyRedirecException;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class SectionDownloadTask extends AsyncTask<Void, Integer, Long> {


	private final String DEFAULT_ROOTPATH = VideoDownloadUtils.getBasePath();

	private final static String TAG = "HHDownloadTask";

	private final static String TAGV2 = "SectionDownload";

	private static final int BUFFER_SIZE = 8192;
	private static final String TEMP_FILE_SUFFIX = ".download";

	private static final boolean DEBUG = true;

	private Context context;
	private VideoSectionInfo taskInfo;
	private HttpResponse response;
	private HttpGet httpGet;

	private Header[] httpHeads;

	private AndroidHttpClient client;

	private RandomAccessFile outputStream;
	private File file;

	private SectionDownloadTaskListener listener;

	private DownloadLogger logger;

	/**
	 * Milliseconds (120 s) that the downloaded size may stay at zero inside copy() before it
	 * throws a timeout.
	 */
	public static final int TIME_OUT = 120 * 1000;

	private int status;

	public SectionDownloadTask(Context context, VideoSectionInfo taskInfo) {
		this.context = context;
		this.taskInfo = taskInfo;
		this.file = new File(taskInfo.getPath(), taskInfo.getFilename());
	}

	/**
	 * Counts bytes as they are written and pushes the running total into taskInfo and
	 * publishProgress, so progress includes bytes already on disk.
	 */
	private final class ProgressReportingRandomAccessFile extends RandomAccessFile {

		private int progress = 0;

		public ProgressReportingRandomAccessFile(File file, String mode) throws FileNotFoundException {
			super(file, mode);

			// Starts from the existing length, so a resumed 400000-byte file reports 400000 before
			// any new write.
			progress = (int) file.length();
			logger.append("file increase to " + file.length());

		}

		@Override
		public void write(byte[] buffer
				, int offset, int count) throws IOException {
			super.write(buffer, offset, count);
			progress += count;
			taskInfo.setDownloadSize(progress);
			publishProgress(progress);
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}

	/**
	 * Appends input to out until end of stream or until taskInfo is interrupted, paused or
	 * deleted, and returns the bytes written by this call, or -1 for a null stream. Past the null
	 * check, the finally block closes the client, out and both input streams.
	 */
	public int copy(InputStream input, RandomAccessFile out)
			throws IOException, NetworkErrorException {

		logger.append("start copy");
		int count = -1;
		if ((input == null) || (out == null)) {
			return count;
		}
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		if (DEBUG) {
			Log.v(TAG, "length" + out.length());
		}

		long errorBlockTimePreviousTime = -1;
		try {
			// Writes after the bytes already in the file, matching the Range offset that
			// download() requests.
			out.seek(out.length());
			count = 0;
			int n = 0;

			// Checked once per buffer, so a pause, delete or interrupt takes effect after the
			// current read returns.
			while (!taskInfo.isInterrupt() && taskInfo.getStatus() != DownloadConstants.PAUSE
					&& taskInfo.getStatus() != DownloadConstants.DELETE) {

				n = in.read(buffer, 0, BUFFER_SIZE);
				if (n == -1) {
					logger.append("copy end reach " + n);
					break;
				}
				if (count < 10240) {
					logger.append("copy " + n + " bytes.");
				}
				out.write(buffer, 0, n);
				count += n;

				// Network loss during the copy becomes a NetworkErrorException, which
				// doInBackground maps to ErrorNotConnectedToInternet.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					logger.append("Network blocked.");
					throw new NetworkErrorException("Network blocked.");
				}

				// fail when the download size stays at 0 for longer than TIME_OUT
				if (taskInfo.getDownloadSize() == 0) {
					logger.append("download size is 0.");
					// The first zero reading starts the clock; started at t=0 and still zero at
					// t=121000 ms gives 121000 > 120000 and throws. A nonzero reading resets it to
					// -1.
					if (errorBlockTimePreviousTime > 0) {
						long expireTime = System.currentTimeMillis() - errorBlockTimePreviousTime;
						if (expireTime > TIME_OUT) {
							logger.append("download timeout.");
							throw new ConnectTimeoutException("connection time out."
									+ "expire time is " + expireTime + "ms");
						}
					} else {
						errorBlockTimePreviousTime = System.currentTimeMillis();
					}
				} else {
					errorBlockTimePreviousTime = -1;
				}
			}
		} catch (IOException e) {
			logger.append("catch io exception e" + e.getMessage());
			e.printStackTrace();
			// A full device shows up as an IOException whose message contains ENOSPC; it becomes
			// NoMemoryException, so the section goes to HOLD. Other IOExceptions, including the
			// ConnectTimeoutException above, are rethrown as they are.
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				throw new NoMemoryException("ENOSPC");
			}else {
				throw  e;
			}
		} catch (NetworkErrorException e) {
			logger.append("catch net exception e" + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			// Any other exception is logged and not rethrown, so the method goes on to return the
			// count written so far.
			logger.append("catch net exception e" + e.getMessage());
			e.printStackTrace();
		} finally {
			client.close();
			// Setting the client to null tells doInBackground's finally block that the client is
			// already closed.
			client = null;
			out.close();
			try {
				in.close();
			} catch (IOException e) {
				throw e;
			}
			input.close();
		}
		logger.append("download return " + count);
		// count holds only this call's bytes, so on a resumed file it is usually below the running
		// download size and leaves it unchanged.
		if (count > 0 && count > taskInfo.getDownloadSize()) {
			taskInfo.setDownloadSize(count);
		}
		return count;
	}

	/**
	 * A failure is only printed here; it surfaces later when download() opens the output file and
	 * gets a FileNotFoundException.
	 */
	private synchronized void createFolder() {
		try {
			StorageUtils.mkdir(taskInfo.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs download(), then turns the sizes into a final status. Exceptions become an error code,
	 * fail cause and status instead of propagating. Returns download()'s byte count, or -1 if it
	 * threw.
	 */
	@Override
	protected Long doInBackground(Void... params) {
		long result = -1;
		try {
			result = download();
			if (taskInfo.getStatus() == DownloadConstants.DELETE) {
				listener.deleteFile();
			} else if (taskInfo.getStatus() == DownloadConstants.PAUSE) {
				// paused: keep the current status
			} else if (taskInfo.getTotalSize() < 180) {

				// Totals below 180 bytes fail, including -1 when the response had no content
				// length. Each branch keeps an earlier FAIL and its cause instead of overwriting
				// them.
				if (taskInfo.getStatus() != DownloadConstants.FAIL) {
					taskInfo.setErrorCode(DownloadErrorConstants.ErrorTooSmallDownloadSize);
					taskInfo.setFailCause("small total size." + "download:" + taskInfo
							.getDownloadSize() + ","
							+ taskInfo.getTotalSize() + ",URL:" + taskInfo.getUrl()
					);
					taskInfo.setStatus(DownloadConstants.FAIL);
				}

			} else if (result < 1 && Math.abs(taskInfo.getDownloadSize() - taskInfo
					.getTotalSize()) > 20) {
				// A gap over 20 bytes with nothing copied in this run (result below 1) is reported
				// as too small.
				if (taskInfo.getStatus() != DownloadConstants.FAIL) {
					taskInfo.setErrorCode(DownloadErrorConstants.ErrorTooSmallDownloadSize);
					taskInfo.setFailCause("small download." + "download:" + taskInfo
							.getDownloadSize()
							+ "," + taskInfo.getTotalSize() + taskInfo.getUrl());
					taskInfo.setStatus(DownloadConstants.FAIL);
				}
			} else if (Math.abs(taskInfo.getDownloadSize() - taskInfo.getTotalSize()) > 20) {
				// A gap over 20 bytes after a copy that did write bytes is a size mismatch.
				if (taskInfo.getStatus() != DownloadConstants.FAIL) {
					taskInfo.setErrorCode(DownloadErrorConstants.ErrorNotEqualFileSize);
					taskInfo.setFailCause("not equal."
							+ "download:" + taskInfo.getDownloadSize()
							+ ","
							+ taskInfo.getTotalSize() + taskInfo.getUrl()
							+ "resultsize:" + result);
					taskInfo.setStatus(DownloadConstants.FAIL);
				}
			} else {
				// Within 20 bytes counts as done; for example 4990 of 5000 differs by 10, so the
				// section completes with its total set to 4990.
				taskInfo.setTotalSize(taskInfo.getDownloadSize());
				taskInfo.setStatus(DownloadConstants.COMPLETE);
			}
		} catch (TooManyRedirecException e) {
			taskInfo.setErrorCode(DownloadErrorConstants.ErrorHTTPTooManyRedirects);
			taskInfo.setStatus(DownloadConstants.FAIL);
			taskInfo.setFailCause("TooManyRedirecException\n" + Log
					.getStackTraceString(e));
		} catch (NetworkErrorException e) {
			taskInfo.setErrorCode(DownloadErrorConstants.ErrorNotConnectedToInternet);
			taskInfo.setFailCause("NetworkErrorException\n" + Log.getStackTraceString(e));
			taskInfo.setStatus(DownloadConstants.FAIL);
		} catch (FileAlreadyExistException e) {
			taskInfo.setStatus(DownloadConstants.COMPLETE);
		} catch (InvalidLocationException e) {
			taskInfo.setErrorCode(DownloadErrorConstants.ErrorInvalidLocation);
			taskInfo.setFailCause("InvalidLocationError\n" + Log.getStackTraceString(e));
			taskInfo.setStatus(DownloadConstants.FAIL);
		} catch (NoMemoryException e) {
			taskInfo.setErrorCode(DownloadErrorConstants.ErrorNoMemory);
			taskInfo.setFailCause("NoMemoryException\n" + Log.getStackTraceString(e));
			// Low storage is put on HOLD rather than FAIL.
			taskInfo.setStatus(DownloadConstants.HOLD);
		} catch (ConnectTimeoutException e) {
			taskInfo.setErrorCode(DownloadErrorConstants.ErrorTimedOut);
			taskInfo.setFailCause(Log.getStackTraceString(e));
			taskInfo.setStatus(DownloadConstants.FAIL);

		} catch (IOException e) {
			// Subtypes are told apart in order. The bad-status NoHttpResponseException from
			// download() ends up as ErrorBadServerResponse.
			if (e instanceof FileNotFoundException) {
				taskInfo.setErrorCode(DownloadErrorConstants.ErrorFileDoesNotExist);
			} else if (e instanceof UnknownHostException) {
				taskInfo.setErrorCode(DownloadErrorConstants.ErrorCannotFindHost);
			} else if (e instanceof NoHttpResponseException) {
				taskInfo.setErrorCode(DownloadErrorConstants.ErrorBadServerResponse);
			} else if (e instanceof SocketException) {
				taskInfo.setErrorCode(DownloadErrorConstants.ErrorSocket);
			} else {
				taskInfo.setErrorCode(DownloadErrorConstants.EroorIOException);
			}
			taskInfo.setFailCause("IO\n" + Log.getStackTraceString(e));
			logger.append("Cause by:" + Log.getStackTraceString(e));
			taskInfo.setStatus(DownloadConstants.FAIL);
		} catch (Throwable e) {
			taskInfo.setErrorCode(DownloadErrorConstants.ErrorClient);
			taskInfo.setFailCause(Log.getStackTraceString(e));
			taskInfo.setStatus(DownloadConstants.FAIL);
		} finally {
			// Closes the client when copy() did not already close it and set it to null, for
			// example when download() threw first.
			if (client != null) {
				client.close();
			}
		}
		Log.i("devuser", "i am quit" + Thread.currentThread().getId());
		return result;
	}

	/**
	 * Returns copy()'s byte count, the file length when the file was already complete, or 0 when
	 * the response has no entity.
	 */
	private long download() throws NetworkErrorException, IOException,
			FileAlreadyExistException, NoMemoryException, InvalidLocationException,
			TooManyRedirecException {
		boolean isNetworkAvail = NetworkUtils.isNetworkAvailable(context);
		if (!isNetworkAvail) {
			throw new NetworkErrorException("Network blocked.");
		}
		client = AndroidHttpClient.newInstance(taskInfo
				.getUserAgent());
		logger.append("get default timeout " + client.getParams().getIntParameter(
				"http.socket.timeout", -1));
		logger.append("url is" + taskInfo.getUrl());
		// Any failure building or sending the first request, such as a malformed URL, is reported
		// as an invalid location.
		if (taskInfo.getUrl() != null) {
			try {
				httpGet = new HttpGet(taskInfo.getUrl());
				addHttpHeader(httpGet, taskInfo.getHeaders());

				response = client.execute(httpGet);

			} catch (Throwable e) {
				throw new InvalidLocationException("invalid location");
			}
		} else {
			throw new NetworkErrorException("no Url");
		}
		// follow redirects manually
		httpHeads = response.getHeaders("Location");
		int count = 0;
		// Each hop uses a fresh client. The counter is checked after the hop runs, so hops 1 to 6
		// pass and the seventh throws, even when its response has no further Location.
		while (httpHeads.length > 0) {
			client.close();
			client = AndroidHttpClient.newInstance(taskInfo
					.getUserAgent());
			try {

				logger.append("location is " + httpHeads[0].getValue());
				httpGet = new HttpGet(httpHeads[0].getValue());
				addHttpHeader(httpGet, taskInfo.getHeaders());
				response = client.execute(httpGet);
				httpHeads = response.getHeaders("Location");
			} catch (Throwable e) {
				logger.append(Log.getStackTraceString(e));
				throw new InvalidLocationException("invalid location");
			}
			if (count++ > 5) {
				throw new TooManyRedirecException("too many redirect");
			}
		}
		// A status of 400 or above becomes NoHttpResponseException, which doInBackground reports
		// as ErrorBadServerResponse.
		if (response != null && response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
			throw new NoHttpResponseException("bad status " + response.getStatusLine());
		}
		if (response != null && response.getEntity() != null) {
			taskInfo.setTotalSize(response.getEntity().getContentLength());
		}

		long copiedSize = 0;
		// The total comes from the full, non-range response, so the file length is compared with
		// the whole section size.
		if (file.exists() && taskInfo.getTotalSize() == file.length()) {

			taskInfo.setPreviousFileSize(file.length());
			taskInfo.setStatus(DownloadConstants.COMPLETE);
			taskInfo.setDownloadSize(file.length());
			if (DEBUG) {
				Log.v(TAG, "Output file already exists. Skipping download.");
			}
			return file.length();
		} else if (file.exists() && taskInfo.getTotalSize() > file.length()) {
			// resume the partial file with a range request
			httpGet.addHeader("Range", "bytes=" + file.length() + "-");
			// A fresh client resends the final hop's request with the range; for example, a
			// 400000-byte file of a 1000000-byte section asks for bytes=400000-.
			client.close();
			client = AndroidHttpClient.newInstance(taskInfo
					.getUserAgent());

			taskInfo.setPreviousFileSize(file.length());
			listener.updateProcess(taskInfo, true);

			response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
				throw new NoHttpResponseException("bad status " + response.getStatusLine());
			}
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
				// The range was ignored and the full content follows, so start from zero.
				file.delete();
				taskInfo.setPreviousFileSize(0);
			}
		} else if (file.exists() && taskInfo.getTotalSize() < file.length()) {
			// A file longer than the total cannot be a prefix of it, so it is removed and a new
			// File at the same path is used for a fresh download.
			file.delete();
			if (DEBUG) {
				Log.v(TAG, "Output file already exists. delete when larger than total size.");
			}
			file = new File(taskInfo.getPath(), taskInfo.getFilename());
		}
		long storagesize = fetchSize();
		Log.i(null, "storage:" + storagesize + " totalSize:"
				+ taskInfo.getTotalSize());
		// Requires 100*1024*1000 = 102400000 free bytes whatever the section size; less leads to
		// HOLD through NoMemoryException.
		if (storagesize < 100 * 1024 * 1000) {
			throw new NoMemoryException("SD card no memory.");
		}

		// rw mode creates the file if it was deleted above; the wrapper then starts progress at
		// the current length, which is 0 after a delete.
		outputStream = new ProgressReportingRandomAccessFile(file, "rw");
		if (response != null && response.getEntity() != null) {
			InputStream input = response.getEntity().getContent();
			copiedSize = copy(input, outputStream);
		}
		return copiedSize;
	}

	/**
	 * addHeader appends, so a name already on the request gets a second value. A null map adds
	 * nothing.
	 */
	private void addHttpHeader(HttpGet httpGet, Map<String, String> httpHeaders) {
		if (httpHeaders != null && httpHeaders.keySet() != null) {
			for (String key : httpHeaders.keySet()) {
				httpGet.addHeader(key, httpHeaders.get(key));
			}
		}
	}

	public SectionDownloadTaskListener getListener() {
		return listener;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		taskInfo.setInterrupt(true);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		listener.updateProcess(taskInfo, true);
	}

	@Override
	protected void onPreExecute() {
		// Start time for the elapsed time that onProgressUpdate works out.
		taskInfo.setPreviousTime(System.currentTimeMillis());
		createFolder();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Two values carry a new total size; a single value is the byte count sent by the file
		// wrapper's write.
		if (progress.length > 1) {
			taskInfo.setTotalSize(progress[1]);
		} else {
			taskInfo.setTotalTime(System.currentTimeMillis() - taskInfo
					.getPreviousTime());
			taskInfo.setDownloadSize(progress[0]);
			if (listener != null) {
				listener.updateProcess(taskInfo, false);
			}
		}
	}

	public void setListener(SectionDownloadTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the value on this task, not on taskInfo, then forces a listener update, so the
	 * listener must be set first.
	 */
	public void setStatus(int status) {
		this.status = status;
		listener.updateProcess(taskInfo, true);
	}

	public void setLogger(DownloadLogger logger) {
		this.logger = logger;
	}

	/**
	 * Sets only the flag: the copy loop stops after its current read, but unlike onCancelled the
	 * file is kept and the AsyncTask is not cancelled.
	 */
	public void cancel() {
		taskInfo.setInterrupt(true);
	}

	/**
	 * Free bytes at the configured download root, falling back to external storage when no root is
	 * set or the lookup throws.
	 */
	private long fetchSize() {
		long size = 0;
		try {
			String path = DataReader.getInstance().getDownloadRoot();
			if (path != null) {
				size = StorageUtils.getAvailableMemorySize(path);
			} else {
				size = StorageUtils.getAvailableExternalMemorySize();
			}
		} catch (Exception e) {
			size = StorageUtils.getAvailableExternalMemorySize();
		}
		return size;
	}
}
