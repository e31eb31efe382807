/*
 * A card that lists subject names with post-count subtitles, showing only the first few until the
 * see-all button is tapped. setUp stores the array and the listener, so seeAll can rebuild the
 * same list with no limit. The see-all button and its divider are shown only while more subjects
 * exist than are displayed.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Subject;

public class RelatedSubjectView extends RelativeLayout {
    @Bind(R.id.subjectContainer) LinearLayout subjectContainer;
    @Bind(R.id.seeAllSubjectButton) View seeAllSubjectButton;
    @Bind(R.id.seperateLineBottom) View seeAllSeperateLine;
    /**
     * Kept from the last setUp so seeAll can redraw without the caller passing the data again.
     */
    private Subject[] subjects;
    private OnItemClickListener onSubjectClick;
    static final int INIT_DISPLAY_COUNT = 3;
    /**
     * Starts at 3 and is never reset by setUp, so once seeAll has run every later setUp also shows
     * all subjects.
     */
    private int displayCount = INIT_DISPLAY_COUNT;

    public RelatedSubjectView(Context context) {
        super(context);
        init(context);
    }

    public RelatedSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelatedSubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    @OnClick(R.id.seeAllSubjectButton) void seeAll() {
        // With the limit at Integer.MAX_VALUE, the loop ends only through the length check. The
        // button hides, since no array length exceeds that value.
        displayCount = Integer.MAX_VALUE;
        setUp(subjects, onSubjectClick);
    }
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_related_subject, this);
        setBackgroundResource(R.drawable.bg_card_white_gray_board_normal);
        ButterKnife.bind(this, this);
    }

    public void setUp(Subject[] subjects, final OnItemClickListener onSubjectClick) {
        this.subjects = subjects;
        this.onSubjectClick = onSubjectClick;
        // The rows are cleared before the null check, so a null array leaves an empty container
        // and the button visibility unchanged.
        subjectContainer.removeAllViews();

        if (subjects != null) {
            // With 5 subjects and a limit of 3, 5 > 3 makes the button and divider visible. After
            // seeAll, 5 > MAX_VALUE is false and both become GONE.
            seeAllSubjectButton.setVisibility(subjects.length > displayCount ? View.VISIBLE : View.GONE);
            seeAllSeperateLine.setVisibility(subjects.length > displayCount ? View.VISIBLE : View.GONE);

            for (int i = 0; i < displayCount; i ++) {
                final int index = i;

                // This return ends the whole method once every subject has a row, for example
                // after 2 rows when only 2 subjects exist.
                if (i >= subjects.length) {
                    return;
                }

                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_related_subject_item, subjectContainer, false);

                TextView subjectNameView = (TextView) view.findViewById(R.id.subjectName);
                TextView subjectSubtitleView = (TextView) view.findViewById(R.id.subtitle);

                subjectNameView.setText(subjects[i].getName());

                // Only the name text is clickable, not the whole row, and the index passed is the
                // position in the subjects array.
                view.findViewById(R.id.subjectName).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSubjectClick != null) {
                            onSubjectClick.onItemClick(v, index);
                        }
                    }
                });

                // A count of 12 gives "12 条动态". Zero or less sets empty text rather than leaving
                // the subtitle unset.
                if (subjects[i].getPostCount() > 0) {
                    subjectSubtitleView.setText(subjects[i].getPostCount() + " 条动态");
                } else {
                    subjectSubtitleView.setText("");
                }
                subjectContainer.addView(view);
            }
        }
    }
}
