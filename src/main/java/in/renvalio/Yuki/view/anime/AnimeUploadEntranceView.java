/*
 * Shows an entry link to an upload page, which stays hidden until show() is called. init inflates
 * the layout, binds its views and hides the content. show() sets the underlined title and reveals
 * it. Tapping the title first logs a tracking event, then opens the URL held in the animeUploadUrl
 * string resource.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.misc.TrackUtil;

public class AnimeUploadEntranceView extends RelativeLayout {


    @Bind(R.id.innerView)        View innerView;
    @Bind(R.id.titleTextView)    TextView titleTextView;


    /**
     * This is reached through the binder's click listener, and the event is tracked before the URL
     * is opened.
     */
    @OnClick(R.id.titleTextView)
    void titleTextViewOnClick() {
        TrackUtil.trackEvent("anime", "anime.submit");
        YukiApplication.getInstance().openUrl(getContext().getString(R.string.animeUploadUrl));
    }



    public AnimeUploadEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeUploadEntranceView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_upload_entrance, this);
        // Binding must follow inflation, since the views it looks up only exist once the layout
        // has been added to this view.
        ButterKnife.bind(this, this);

        innerView.setVisibility(View.GONE);
    }


    public void show() {
        String title = "动画投递";
        SpannableString spanContent = new SpannableString(title);
        // The span runs from index 0 to the title's length, so every character of the title is
        // underlined.
        spanContent.setSpan(new UnderlineSpan(), 0, title.length(), 0);
        titleTextView.setText(spanContent);

        innerView.setVisibility(View.VISIBLE);
    }
}
