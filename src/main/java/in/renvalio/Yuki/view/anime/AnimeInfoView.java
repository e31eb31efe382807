/*
 * A RelativeLayout that inflates view_anime_info, binds its children and keeps its content hidden
 * until setUp receives a non-null Anime. setUp fills in the name, a sized cover image, the
 * no-source notice, a voice-cast row, a category row, a tap-to-expand intro and the star score.
 * Tapping a name or category chip opens AnimeListActivity with that text as both the keyword and
 * the navigation title. Row inflation casts getContext() to Activity, so the view must be created
 * with an Activity context.
 */
package in.renvalio.Yuki.view.anime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.AnimeNoSourceView;
import in.renvalio.Yuki.view.EvaluatorView;
import in.renvalio.Yuki.view.RoundImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Anime's base info view includes:
 *  - anime cover image
 *  - anime name
 *  - anime intro text
 *  - concerned staff names / anime categories
 *  - anime evaluator score, if score == 0 do not show evaluator
 */
public class AnimeInfoView extends RelativeLayout {
    /**
     * Filled by the ViewBinder during init and null before that call.
     */
    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.animeName) TextView animeName;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.animeNoSourceView) AnimeNoSourceView animeNoSourceView;
    @Bind(R.id.animeStar) EvaluatorView animeStar;
    @Bind(R.id.staffContainer) LinearLayout staffContainer;
    @Bind(R.id.introTextView) TextView introTextView;

    /**
     * Stored by setUp; addCategoryView reads it without a null check, so it must run only after
     * setUp has received a non-null anime.
     */
    private Anime anime;

    public AnimeInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public AnimeInfoView(Context context){
        super(context);
        init(context);
    }

    /**
     * The layout is inflated first so the ids exist for binding, and innerView is hidden until
     * setUp has data.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_anime_info, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(View.GONE);
    }

    /**
     * A null anime is ignored, which leaves the current content and visibility unchanged.
     */
    public void setUp(final Anime anime) {
        if (null != anime) {
            innerView.setVisibility(View.VISIBLE);
            this.anime = anime;
            animeName.setText(anime.getName().trim());
            // The cover's layout-param size is used to request an image URL sized for the view.
            int width = coverImageView.getLayoutParams().width;
            int height = coverImageView.getLayoutParams().height;
            String imageUrl = anime.getImage().getUrl(width, height);
            coverImageView.setScaleType(ImageView.ScaleType.CENTER);
            ImageDisplayHelper.displayImage(imageUrl, coverImageView);
            // The no-source notice is shown only when the anime reports no available source.
            animeNoSourceView.setVisibility(anime.isSourceAvailable() ? View.GONE : View.VISIBLE);

            // LinkedHashMap keeps rows in insertion order. The seiyu entry is added only when
            // there are names, so an empty or null list adds no row.
            LinkedHashMap<String,String[]> stuffInfo = new LinkedHashMap<>();
            if(null != anime.getSeiyuNames() && anime.getSeiyuNames().length > 0){
                stuffInfo.put(getContext().getString(R.string.seiyu), anime.getSeiyuNames());
            }

            addStaffView(stuffInfo);
            addCategoryView();

            introTextView.setText(anime.getIntro());
            handleIntroTextView();

            // A score of exactly 0 hides the evaluator; any other score is shown.
            if(0 == anime.getScore()){
                animeStar.setVisibility(GONE);
            }else{
                animeStar.setVisibility(VISIBLE);
                animeStar.setEvaluator(anime.getScore());
            }
        }
    }

    /**
     * For each map entry, inflates one horizon_scroll_view row titled "key:" and fills it with at
     * most eight name chips. For example, ten seiyu names give eight chips. Every chip shares
     * stuffListener, and a null map adds nothing.
     */
    private void addStaffView(LinkedHashMap<String, String[]> stuff){
        if(null != stuff) {
            Iterator<Map.Entry<String, String[]>> iterator = stuff.entrySet().iterator();
            while (iterator.hasNext()) {
                // Inflated without a parent; the finished row is attached by
                // staffContainer.addView at the end of the loop.
                View stuffView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.horizon_scroll_view, null);
                TextView titleTextView = (TextView) stuffView.findViewById(R.id.titleView);
                LinearLayout infoContainer = (LinearLayout) stuffView.findViewById(R.id.container);

                Map.Entry<String, String[]> entry = iterator.next();
                String title = entry.getKey();
                String[] infos = entry.getValue();

                titleTextView.setText(title + ":");

                for (int i = 0; i < Math.min(infos.length, 8); i++) {
                    // Passing infoContainer with attachToRoot false gives the chip that
                    // container's layout params; the chip is then added explicitly.
                    TextView stuffTextView = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.element_stuff_name_textview, infoContainer, false);
                    stuffTextView.setText(infos[i]);
                    stuffTextView.setOnClickListener(stuffListener);
                    infoContainer.addView(stuffTextView);
                }
                staffContainer.addView(stuffView);
            }
        }
    }

    /**
     * Adds a single row titled with the focusDot string that lists every category without a cap.
     * Each chip gets its own listener bound to its category.
     */
    public void addCategoryView(){
        if (anime.getCategoryNames() != null && anime.getCategoryNames().length > 0) {
            View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.horizon_scroll_view, null);
            LinearLayout infoContainer = (LinearLayout) view.findViewById(R.id.container);
            TextView titleTextView = (TextView) view.findViewById(R.id.titleView);
            titleTextView.setText(getContext().getString(R.string.focusDot));
            for (int i = 0; i < anime.getCategoryNames().length; i++) {
                TextView tagTextView = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.element_stuff_name_textview, infoContainer, false);
                // Declared final so the anonymous listener below can capture this chip's category.
                final String category = anime.getCategoryNames()[i];
                tagTextView.setText(category);
                tagTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), AnimeListActivity.class);
                        // Uses the same "keyword" and "naviTitle" extras as stuffListener, so a
                        // category tap and a name tap open the list in the same way.
                        intent.putExtra("keyword", category);
                        intent.putExtra("naviTitle", category);
                        getContext().startActivity(intent);
                    }
                });
                infoContainer.addView(tagTextView);
            }
            staffContainer.addView(view);
        }
    }

    // Tapping the intro toggles between expanded and collapsed text
    private void handleIntroTextView(){
        // The view's selected state holds the expanded flag. Unselected expands to 300 lines and
        // selects; selected collapses back to 2 lines and deselects.
        OnClickListener introOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    introTextView.setMaxLines(300);
                    v.setSelected(true);
                } else {
                    introTextView.setMaxLines(2);
                    v.setSelected(false);
                }
            }
        };
        introTextView.setOnClickListener(introOnClickListener);
    }

    /**
     * Shared by all staff chips: it reads the tapped chip's own text, so one instance serves every
     * name. It assumes it is attached only to TextViews.
     */
    private OnClickListener stuffListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView nameTextView=(TextView) v;
            Intent intent = new Intent(getContext(), AnimeListActivity.class);
            intent.putExtra("keyword", nameTextView.getText().toString());
            intent.putExtra("naviTitle", nameTextView.getText().toString());
            getContext().startActivity(intent);
        }
    };
}
