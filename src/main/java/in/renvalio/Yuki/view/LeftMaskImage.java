/*
 * Supplies the left-side chat bubble drawable, without padding, as the mask resource that
 * MaskImage reads through getMask; both constructors only pass their arguments to the parent.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;

import in.renvalio.Yuki.R;

public class LeftMaskImage extends MaskImage {

  public LeftMaskImage(Context context) {
    super(context);
  }

  public LeftMaskImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int getMask() {
    return R.drawable.bg_chat_left_no_padding;
  }
}
