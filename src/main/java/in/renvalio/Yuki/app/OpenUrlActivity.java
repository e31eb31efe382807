package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;

import in.renvalio.Yuki.YukiApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OpenUrlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (url == null) {
            finish();
        } else {
            try {
                url = URLDecoder.decode(url, "UTF-8");
                // The check is case-insensitive, so an upper-case WWW prefix also gets the scheme.
                if (url.toLowerCase().startsWith("www")) {
                    url = "http://" + url;
                }
                YukiApplication.getInstance().openUrl(url);
                finish();
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                finish();
                e.printStackTrace();
            }
        }
    }
}
