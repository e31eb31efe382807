/*
 * Title header built from a single label. The constructors inflate the layout and bind the label,
 * and setUp then sets the title text and a leading icon.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ListTitleHeaderView extends RelativeLayout {

  @Bind(R.id.labelView) TextView labelView;

  public ListTitleHeaderView(Context context) {
    super(context);
    init(context);
  }

  public ListTitleHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ListTitleHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.header_view_list_title, this);
    // ButterKnife.bind(this) uses this view as both the target and the place to search, so
    // labelView is found among the freshly inflated children.
    ButterKnife.bind(this);
  }

  public void setUp(int drawableId, String title) {
    labelView.setText(title);
    // The drawable goes on the left side only, and the three zeros leave top, right and bottom
    // empty. Passing 0 as drawableId removes the left icon as well.
    labelView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
  }
}
