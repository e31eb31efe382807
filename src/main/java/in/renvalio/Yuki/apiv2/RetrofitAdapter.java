/*
 * Builds and caches the Retrofit RestAdapters the app uses for its API hosts. All of them share
 * one interceptor that adds device fields, a seconds timestamp and MD5 signatures to every
 * request. Each cached getter builds its adapter once under the class lock and records the
 * application context that the interceptor later reads, so requests can be signed only after some
 * getter has run. Responses pass through one of two converters: the validating one returns the
 * whole JsonResult envelope with its result replaced by the typed, checked object, while the other
 * returns just the typed object. switchMode and the yuki.server property redirect the endpoints.
 */
package in.renvalio.Yuki.apiv2;

import android.content.Context;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Verifiable;
import in.renvalio.Yuki.data.v2.JsonResult;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.misc.DeviceUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.FormUrlEncodedTypedOutput;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RetrofitAdapter {
    /**
     * Application context read by the interceptor; it is assigned whenever an adapter is built.
     */
    private static Context context;
    private static RestAdapter restAdapter;
    /**
     * Cached adapter that uses the non-validating converter; switchMode clears it, so the next
     * getter call rebuilds it for the current mode.
     */
    private static RestAdapter ignaoreValidAdapter;
    private static RestAdapter videoAdapter;
    private static RestAdapter aliyunAdapter;

    public static final String API_BASE_URL = "http://app.example/api/v2/";
    public static final String API_VIDEO_BASE_URL = "http://x.app.example/api/v2/";
    public static final String API_ALIYUN_URL = "http://203.0.113.10/api/v2/";

    /**
     * Runs for every request of every adapter built here and adds query parameters; it reads
     * context, so one of the builders must have set it first.
     */
    private static RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // 设备属性
            request.addQueryParam("apiKey", context.getString(R.string.AppKey));
            request.addQueryParam("deviceKey", DeviceUtils.getDeviceId(context));
            request.addQueryParam("version", "3.1.6");
            request.addQueryParam("brand", DeviceUtils.getBrand());
            request.addQueryParam("model", DeviceUtils.getModel());
            request.addQueryParam("osv", DeviceUtils.getOSVersion());
            request.addQueryParam("os", "Android");
            request.addQueryParam("cpuArch", DeviceUtils.getCPUArch());

            // get timestamp
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            request.addQueryParam("timestamp", timestamp);

            request.addQueryParam("channelId", YukiApplication.getInstance().getChannel());

            // generate auth1
            String auth1Str = md5Digest(context.getString(R.string.AppSecret) + timestamp);
            if (auth1Str != null) {
                request.addQueryParam("auth1", auth1Str);
            }

            // for login
            User currentUser = DataReader.getInstance().getCurrentUser();
            if (currentUser != null) {
                request.addQueryParam("currentUserId", currentUser.get_id());
                String auth2Str = md5Digest(currentUser.getToken() + timestamp);
                if (auth2Str != null) {
                    request.addQueryParam("auth2", auth2Str);
                }
            }
        }
    };

    // 所有结果都由JsonResult来接受
    private static Converter validateConvertor = new Converter() {
        // Parses the body as a JsonResult envelope, converts its result to the requested class,
        // and rejects a Verifiable result that fails verify; callers receive the envelope, not the
        // bare object.
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                JsonResult jsonResult = JSONUtil.toObject(body.in(), JsonResult.class);
                // The envelope's result is converted a second time, into the type Retrofit asks
                // for; the cast expects that type to be a plain Class.
                Object target = JSONUtil.toObject(jsonResult.getResult(), (Class<Verifiable>) type);

                // Results that are not Verifiable skip validation; the instanceof test already
                // excludes null.
                if (target != null && target instanceof Verifiable) {
                    Verifiable obj = (Verifiable) target;
                    if (!verify(obj))
                        throw new ConversionException("validation error");
                } else if (target == null && jsonResult.getErrorCode() != 0) {
                }
                // Putting the typed object back into the envelope lets callers read it next to the
                // envelope's error code.
                jsonResult.setResult(target);
                return jsonResult;
            } catch (IOException e) {
                e.printStackTrace();
                throw new ConversionException("wrong format");
            }
        }

        // The request body must be a Map of String to String; each key becomes one form field, in
        // the map's iteration order.
        @Override
        public TypedOutput toBody(Object object) {
            Map<String, String> map = (Map<String, String>) object;
            FormUrlEncodedTypedOutput output = new FormUrlEncodedTypedOutput();
            for (String s : map.keySet()) {
                output.addField(s, map.get(s));
            }
            return output;
        }
    };

    /**
     * Converter for adapters that skip validation: it returns only the typed result, never the
     * envelope, and turns any Exception into a format error.
     */
    private static Converter ignoreValidateConveter = new Converter() {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                JsonResult jsonResult = JSONUtil.toObject(body.in(), JsonResult.class);
                return JSONUtil.toObject(jsonResult.getResult(), (Class<Verifiable>) type);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ConversionException("wrong format");
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            Map<String, String> map = (Map<String, String>) object;
            FormUrlEncodedTypedOutput output = new FormUrlEncodedTypedOutput();
            for (String s : map.keySet()) {
                output.addField(s, map.get(s));
            }
            return output;
        }
    };

    public synchronized static RestAdapter getInstance() {
        return getInstance(YukiApplication.getInstance());
    }

    /**
     * true selects the non-validating adapter, false the validating one.
     */
    public synchronized static RestAdapter getInstance(boolean isSkipValidation) {
        return isSkipValidation ?
                getIgnoreValidInstance(YukiApplication.getInstance()) :
                getInstance(YukiApplication.getInstance());
    }

    public synchronized static RestAdapter getVideoAdapter() {
        return getVideoInstance(YukiApplication.getInstance());
    }

    /**
     * Builds the shared validating adapter lazily; ctx is used only on the first build, and only
     * its application context is kept.
     */
    public synchronized static RestAdapter getInstance(Context ctx) {
        if (restAdapter == null) {
            context = ctx.getApplicationContext();
            restAdapter = new RestAdapter
                    .Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(serverUrl(API_BASE_URL))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return restAdapter;
    }

    /**
     * Builds a new validating adapter for the given endpoint on every call, with no caching and no
     * class lock; switchMode stores its results as the shared adapters.
     */
    public static RestAdapter getAdapterByEndpoint(String endpoint) {
        context = YukiApplication.getInstance().getApplicationContext();
        return new RestAdapter
                .Builder()
                .setRequestInterceptor(requestInterceptor)
                .setConverter(validateConvertor)
                .setEndpoint(serverUrl(endpoint))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("retrofit"))
                .build();
    }

    /**
     * The endpoint is fixed when the adapter is built: currentMode 1 uses the mock server, any
     * other value uses the base URL.
     */
    public synchronized static RestAdapter getIgnoreValidInstance(Context ctx) {
        if (ignaoreValidAdapter == null) {
            context = ctx.getApplicationContext();
            ignaoreValidAdapter = new RestAdapter
                    .Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(ignoreValidateConveter)
                    .setEndpoint(serverUrl(currentMode == 1 ? API_MOCK_SERVER_URL : API_BASE_URL))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return ignaoreValidAdapter;
    }

    public synchronized static RestAdapter getVideoInstance(Context ctx) {
        if (videoAdapter == null) {
            context = ctx.getApplicationContext();
            videoAdapter = new RestAdapter
                    .Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(serverUrl(API_VIDEO_BASE_URL))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return videoAdapter;
    }

    /**
     * Validating adapter for the fixed-IP host, logged under its own tag; switchMode never
     * replaces it.
     */
    public synchronized static RestAdapter getAliyunAdapter() {
        if (aliyunAdapter == null) {
            context = YukiApplication.getInstance();
            aliyunAdapter = new RestAdapter
                    .Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(serverUrl(API_ALIYUN_URL))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("aliyun"))
                    .build();
        }
        return aliyunAdapter;
    }

    /**
     * With the system property yuki.server set (e.g. http://127.0.0.1:8765), url with that
     * scheme, host and port; unset, url itself.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("yuki.server");
        if (server == null || server.isEmpty()) return url;
        // Finds the first slash after the scheme separator, which is where the path starts. For
        // the base URL that is the slash before api/v2/, so the result is the property value
        // followed by /api/v2/.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // Trailing slashes are removed from the property so the path's leading slash is not
        // doubled; a url with no path gives the property value alone.
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Written by switchMode; 1 means the mock server.
     */
    public static int currentMode = 0;
    public static final String API_MOCK_SERVER_URL = "http://mock.app.example/api/v2/";

    /**
     * Mode 1 points the shared adapters at the mock server, mode 0 back at the product servers.
     */
    public static void switchMode(int mode) {
        // The validating and video adapters are rebuilt at once through getAdapterByEndpoint,
        // while the non-validating one is cleared and rebuilt on its next request. In mode 1 the
        // video adapter also points at the mock server.
        currentMode = mode;
        ignaoreValidAdapter = null;
        restAdapter = getAdapterByEndpoint(mode == 1 ? API_MOCK_SERVER_URL : API_BASE_URL);
        videoAdapter = getAdapterByEndpoint(mode == 1 ? API_MOCK_SERVER_URL : API_VIDEO_BASE_URL);
    }

    /**
     * A null object counts as invalid; otherwise the object's own isValid decides.
     */
    private static boolean verify(Verifiable obj)
            throws VerifyErrorException {
        if (obj == null) return false;
        return obj.isValid();
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset (32 lowercase
     * characters), or null if MD5 is unavailable.
     */
    private static String md5Digest(String target) {
        MessageDigest md5Digest;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(target.getBytes());
            byte messageDigest[] = md5Digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and the loop
                // pads single digits, e.g. 10 becomes "0a", so each byte gives exactly two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
