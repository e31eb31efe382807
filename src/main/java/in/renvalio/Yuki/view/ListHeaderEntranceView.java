/*
 * Header row made of an icon and a label, where the whole row acts as one click target. Each
 * constructor inflates the layout into this view and binds the child fields. The caller then fills
 * in the row through setUp.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ListHeaderEntranceView extends RelativeLayout {

  @Bind(R.id.iconView) ImageView iconView;
  @Bind(R.id.textView) TextView textView;
  @Bind(R.id.tipView) TextView tipView;

  public ListHeaderEntranceView(Context context) {
    super(context);
    init(context);
  }

  public ListHeaderEntranceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ListHeaderEntranceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * The layout is inflated with this view as its parent, so its children become children of this
   * RelativeLayout. That has to happen before ButterKnife.bind can find them by id.
   */
  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_list_header_entrance, this);
    ButterKnife.bind(this, this);
  }

  /**
   * The listener is set on the whole row rather than on the icon or the text, so a tap anywhere on
   * the row triggers it. The tip view is left untouched.
   */
  public void setUp(@DrawableRes int resourceId, String text, View.OnClickListener onClickListener) {
    iconView.setImageResource(resourceId);
    textView.setText(text);
    setOnClickListener(onClickListener);
  }
}
