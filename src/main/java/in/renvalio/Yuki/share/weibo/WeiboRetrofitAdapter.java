/*
 * Builds and caches Retrofit RestAdapters aimed at the Weibo API, the video endpoint or a mock
 * server. All adapters share one interceptor that adds device, version and channel data plus
 * time-based md5 signatures to each request. Each adapter uses one of two converters: one rejects
 * or filters Verifiable responses that fail isValid, and the other only parses JSON. The static
 * context read by the interceptor is stored whenever an adapter is built, and switchMode swaps the
 * three cached adapters between the mock server and the real endpoints.
 */
package in.renvalio.Yuki.share.weibo;

import android.content.Context;
import android.util.Log;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.apiv2.VerifyErrorException;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Verifiable;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.misc.DeviceUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.FormUrlEncodedTypedOutput;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class WeiboRetrofitAdapter {
  public static final String API_BASE_URL = "https://api.weibo.com/2/";

  private static final String TAG = WeiboRetrofitAdapter.class.getSimpleName();
  /**
   * Application context stored by whichever builder ran last; the interceptor reads resource
   * strings and the device id through it.
   */
  private static Context context;

  /**
   * Lazily built on first use and replaced wholesale by switchMode.
   */
  private static RestAdapter videoAdapter;
  private static RestAdapter restAdapter;
  private static RestAdapter ignaoreValidAdapter;

  /**
   * Runs on every request of every adapter here; one seconds timestamp feeds the timestamp
   * parameter and both signatures, so all three match.
   */
  private static RequestInterceptor requestInterceptor = new RequestInterceptor() {
    @Override
    public void intercept(RequestFacade request) {
      request.addQueryParam("apiKey", context.getString(R.string.AppKey));
      request.addQueryParam("deviceKey", DeviceUtils.getDeviceId(context));
      request.addQueryParam("version", "3.1.6");
      request.addQueryParam("brand", DeviceUtils.getBrand());
      request.addQueryParam("model", DeviceUtils.getModel());
      request.addQueryParam("osv", DeviceUtils.getOSVersion());
      request.addQueryParam("os", "Android");
      request.addQueryParam("cpuArch", DeviceUtils.getCPUArch());
      // Seconds, not milliseconds: 12,345,678 ms becomes "12345".
      String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
      request.addQueryParam("timestamp", timestamp);
      request.addQueryParam("channelId", YukiApplication.getInstance().getChannel());

      // auth1 = md5(AppSecret + timestamp)
      String auth1Str = md5Digest(context.getString(R.string.AppSecret) + timestamp);
      // md5Digest returns null only if MD5 is unavailable, in which case the signature is omitted.
      if (auth1Str != null) {
        request.addQueryParam("auth1", auth1Str);
      }
      User user = DataReader.getInstance().getCurrentUser();
      // Anonymous requests carry only auth1; a logged-in user adds the user id and auth2.
      if (user != null) {
        request.addQueryParam("currentUserId", user.get_id());
        // auth2 = md5(user token + timestamp)
        String auth2Str = md5Digest(user.getToken() + timestamp);
        if (auth2Str != null) {
          request.addQueryParam("auth2", auth2Str);
        }
      }
    }
  };

  /**
   * Parses JSON into the requested type, then checks Verifiable results.
   */
  private static Converter validateConvertor = new Converter() {
    @Override
    public Object fromBody(TypedInput typedInput, Type type)
        throws ConversionException {
      try {
        Object o = JSONUtil.toObject(typedInput.in(), type);
        // A single invalid object fails the whole call with a ConversionException.
        if (o != null && o instanceof Verifiable) {
          Verifiable v = (Verifiable) o;
          if (!verify(v)) {
            throw new ConversionException("validation error");
          }
        } else if (o != null && o instanceof Verifiable[]) {
          Verifiable[] verifiables = (Verifiable[]) o;
          ArrayList<Verifiable> ret = new ArrayList<Verifiable>();
          for (Verifiable v: verifiables) {
            if (verify(v)) {
              ret.add(v);
            }
          }
          if (ret.size() != verifiables.length) {
            o = JSONUtil.toObject(ret,verifiables.getClass());
          }
        }
        return o;
      } catch (IOException e) {
        e.printStackTrace();
        throw new ConversionException("wrong format");
      }
    }

    @Override
    public TypedOutput toBody(Object obj) {
      // Request bodies must be a Map<String,String>; each entry becomes one form field.
      Map<String, String> map = (Map<String, String>) obj;
      FormUrlEncodedTypedOutput fuetOut = new FormUrlEncodedTypedOutput();
      for (String key : map.keySet()) {
        fuetOut.addField(key, map.get(key));
      }
      return fuetOut;
    }
  };
  /**
   * Same parsing without validation; any exception, not just IOException, becomes "wrong format".
   */
  private static Converter ignoreValidateConveter = new Converter() {
    @Override
    public Object fromBody(TypedInput typedInput, Type type)
            throws ConversionException {
      try {
        return JSONUtil.toObject(typedInput.in(), type);

      } catch (Exception e) {
        e.printStackTrace();
        throw new ConversionException("wrong format");
      }
    }

    @Override
    public TypedOutput toBody(Object obj) {
      Map<String, String> map = (Map<String, String>) obj;
      FormUrlEncodedTypedOutput fuetOut = new FormUrlEncodedTypedOutput();
      for (String key : map.keySet()) {
        // Logs each form field name and value before adding it.
        Log.i("dev_a","put data:" + key + "," + map.get(key));
        fuetOut.addField(key, map.get(key));
      }
      return fuetOut;
    }
  };

  /**
   * Null counts as invalid, the same as isValid() returning false.
   */
  private static boolean verify(Verifiable v) throws VerifyErrorException {
    if (v == null || !v.isValid()) {
      Log.d(TAG, "invalid data found " + JSONUtil.toJSON(v));
      return false;
    }
    return true;
  }

  public synchronized static RestAdapter getInstance() {
    return getInstance(YukiApplication.getInstance());
  }
  /**
   * true selects the non-validating adapter and false the validating one, both built on the
   * application instance.
   */
  public synchronized static RestAdapter getInstance(boolean ignoreValidation) {
    return ignoreValidation? getIgnoreValidInstance(YukiApplication.getInstance()):getInstance(YukiApplication.getInstance());
  }

  public synchronized static RestAdapter getVideoAdapter() {
    return getVideoInstance(YukiApplication.getInstance());
  }

  /**
   * The first call fixes the endpoint and stores the application context; later calls return the
   * cached adapter whatever context is passed.
   */
  public synchronized static RestAdapter getInstance(Context c) {
    if (restAdapter == null) {
      context = c.getApplicationContext();
      restAdapter = new RestAdapter.Builder()
        .setRequestInterceptor(requestInterceptor)
        .setConverter(validateConvertor)
        .setEndpoint(RetrofitAdapter.serverUrl(API_BASE_URL))
        .setLogLevel(RestAdapter.LogLevel.BASIC)
        .setLog(new AndroidLog("retrofit"))
        .build();
    }
    return restAdapter;
  }

  /**
   * Builds a new validating adapter on every call, without caching it.
   */
  public static RestAdapter getAdapterByEndpoint(String endpoint) {
    context = YukiApplication.getInstance().getApplicationContext();
    return new RestAdapter.Builder()
            .setRequestInterceptor(requestInterceptor)
            .setConverter(validateConvertor)
            .setEndpoint(RetrofitAdapter.serverUrl(endpoint))
            .setLogLevel(RestAdapter.LogLevel.BASIC)
            .setLog(new AndroidLog("retrofit"))
            .build();
  }

  public synchronized static RestAdapter getIgnoreValidInstance(Context c) {
    if (ignaoreValidAdapter == null) {
      context = c.getApplicationContext();
      ignaoreValidAdapter = new RestAdapter.Builder()
              .setRequestInterceptor(requestInterceptor)
              .setConverter(ignoreValidateConveter)
              .setEndpoint(RetrofitAdapter.serverUrl(API_BASE_URL))
              .setLogLevel(RestAdapter.LogLevel.BASIC)
              .setLog(new AndroidLog("retrofit"))
              .build();
    }
    return ignaoreValidAdapter;
  }

  public synchronized static RestAdapter getVideoInstance(Context c) {
    if (videoAdapter == null) {
      context = c.getApplicationContext();
      videoAdapter = new RestAdapter.Builder()
              .setRequestInterceptor(requestInterceptor)
              .setConverter(validateConvertor)
              .setEndpoint(RetrofitAdapter.serverUrl(API_VIDEO_BASE_URL))
              .setLogLevel(RestAdapter.LogLevel.BASIC)
              .setLog(new AndroidLog("retrofit"))
              .build();
    }
    return videoAdapter;
  }

  /**
   * Hex-encodes the digest at two characters per byte: byte 0x0A gives "a", which is padded to
   * "0a", so 16 bytes yield 32 characters. The input's bytes use the platform default charset.
   */
  private static String md5Digest(String in) {
    MessageDigest md5;
    try {
      md5 = MessageDigest.getInstance("MD5");
      md5.update(in.getBytes());
      byte[] digest = md5.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        String h = Integer.toHexString(0xFF & digest[i]);
        while (h.length() < 2)
          h = "0" + h;
        hexString.append(h);
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    }
  }
  public static int currentMode = 0;
  /**
   * Mode values accepted by switchMode; any other value leaves the adapters unchanged.
   */
  public static final int PRODUCT_MODE = 0;
  public static final int TEST_MODE = 1;
  public final static String API_MOCK_SERVER_URL = "http://mock.example/api/v1/";
  public final static String API_VIDEO_BASE_URL = "http://video.example/api/v1/";

  private static RestAdapter getIgnoreValidAdapterByEndpoint(String endpoint) {
    context = YukiApplication.getInstance().getApplicationContext();
    return new RestAdapter.Builder()
            .setRequestInterceptor(requestInterceptor)
            .setConverter(ignoreValidateConveter)
            .setEndpoint(RetrofitAdapter.serverUrl(endpoint))
            .setLogLevel(RestAdapter.LogLevel.BASIC)
            .setLog(new AndroidLog("retrofit"))
            .build();
  }

  /**
   * Rebuilds all three adapters at once rather than clearing them. Test mode points every adapter
   * at the mock server. Product mode restores the Weibo base for the general and non-validating
   * adapters and the video URL for the video adapter.
   */
  public static void switchMode(int mode){

    if(mode == TEST_MODE) {
      restAdapter = getAdapterByEndpoint(API_MOCK_SERVER_URL);
      ignaoreValidAdapter = getIgnoreValidAdapterByEndpoint(API_MOCK_SERVER_URL);
      videoAdapter =  getAdapterByEndpoint(API_MOCK_SERVER_URL);

    } else if(mode == PRODUCT_MODE) {
      restAdapter = getAdapterByEndpoint(API_BASE_URL);
      ignaoreValidAdapter = getIgnoreValidAdapterByEndpoint(API_BASE_URL);
      videoAdapter =  getAdapterByEndpoint(API_VIDEO_BASE_URL);

    }

  }
}
