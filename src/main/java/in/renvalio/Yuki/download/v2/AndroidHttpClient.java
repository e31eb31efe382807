package in.renvalio.Yuki.download.v2;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/**
 * HTTP client for section downloads, handing on to Apache HttpClient. Like the old Android client
 * of this name it has 60 second connect and socket timeouts and does not follow redirects, so the
 * caller reads the Location headers itself.
 */
public class AndroidHttpClient {

    private static final int TIMEOUT_MS = 60 * 1000;

    private final CloseableHttpClient delegate;
    private final HttpParams params = new BasicHttpParams();

    private AndroidHttpClient(String userAgent) {
        params.setIntParameter("http.connection.timeout", TIMEOUT_MS);
        params.setIntParameter("http.socket.timeout", TIMEOUT_MS);
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .setRedirectsEnabled(false)
                .build();
        HttpClientBuilder builder = HttpClientBuilder.create()
                .setDefaultRequestConfig(config)
                .disableRedirectHandling();
        if (userAgent != null) {
            builder.setUserAgent(userAgent);
        }
        delegate = builder.build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * The timeouts in use, under the "http.connection.timeout" and "http.socket.timeout" keys.
     */
    public HttpParams getParams() {
        return params;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
