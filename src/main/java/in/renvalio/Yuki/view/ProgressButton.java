/*
 * Draws a rounded button that doubles as a progress bar. A light background fills the whole view.
 * In progress mode a blue bar covers the progress fraction; otherwise the whole button is filled
 * blue, or orange when selected. Centered text is drawn on top, and pressing the button halves its
 * alpha.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;

public class ProgressButton extends View {
  private int textColor;
  private String text = "";
  private Paint textPaint;

  private int fgColor;
  private Paint fgPaint;

  private int downloadedFgColor;
  private Paint downloadedFgPaint;

  private int bgColor;
  private Paint bgPaint;

  private int textSize;
  /**
   * Fraction from 0 to 1 of the width covered by the bar in progress mode.
   */
  private float progress = 0f;
  private RectF rect = new RectF();
  private int round;
  private boolean progressMode;

  public ProgressButton(Context context) {
    super(context);
    init(context, null);
  }

  public ProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public int getTextSize() {
    return textSize;
  }

  /**
   * Text size and corner radius are read only in onDraw, so changes show at the next redraw.
   */
  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  public int getRound() {
    return round;
  }

  public void setRound(int round) {
    this.round = round;
  }

  private void init(Context context, AttributeSet attrs) {
    textColor = getResources().getColor(R.color.White);
    textPaint = new Paint();
    textPaint.setColor(textColor);
    textPaint.setStyle(Paint.Style.FILL);

    fgColor = getResources().getColor(R.color.Blue);
    fgPaint = new Paint();
    fgPaint.setAntiAlias(true);
    fgPaint.setColor(fgColor);
    fgPaint.setStyle(Paint.Style.FILL);

    downloadedFgColor = getResources().getColor(R.color.Orange);
    downloadedFgPaint = new Paint();
    downloadedFgPaint.setAntiAlias(true);
    downloadedFgPaint.setColor(downloadedFgColor);
    downloadedFgPaint.setStyle(Paint.Style.FILL);

    bgColor = getResources().getColor(R.color.SeperateLine);
    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(bgColor);
    bgPaint.setStyle(Paint.Style.FILL);
  }

  public void setText(String t) {
    text = t;
    // postInvalidate lets text and progress updates come from a non-UI thread.
    postInvalidate();
  }

  public String getText() {
    return text;
  }

  public void setProgress(float progress) {
    this.progress = progress;
    // Any value below 1.0 turns progress mode on; 1.0 or more switches to the full, finished fill.
    progressMode = progress < 1.0;
    postInvalidate();
  }

  /**
   * Overrides the mode set by setProgress without changing the stored progress.
   */
  public void setProgressMode(boolean mode) {
    this.progressMode = mode;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int w = getMeasuredWidth();
    int h = getMeasuredHeight();

    textPaint.setTextSize(textSize);

    rect.top = 0;
    rect.left = 0;
    rect.right = w;
    rect.bottom = h;
    canvas.drawRoundRect(rect, round, round, bgPaint);

    if (progressMode) {
      // The bar grows from the left over the background; e.g. width 200 and progress 0.4 give a
      // bar ending at x = 80.
      rect.right = w * progress;
      canvas.drawRoundRect(rect, round, round, fgPaint);
    }

    // Outside progress mode rect still spans the full width, so the selected state picks the fill
    // color for the whole button.
    if (progressMode == false && !isSelected()) {
      canvas.drawRoundRect(rect, round, round, fgPaint);
    } else if (progressMode == false && isSelected()) {
      canvas.drawRoundRect(rect, round, round, downloadedFgPaint);
    }

    float tw = textPaint.measureText(text);
    // Baseline = h / 2 - (descent + ascent) / 2 with ascent negative; e.g. h 40, ascent -20,
    // descent 5 gives 20 - 2.5 + 10 = 27.5, centering the text vertically.
    canvas.drawText(text, w / 2 - tw / 2f, h / 2 - textPaint.descent() / 2 - textPaint.ascent() / 2, textPaint);
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    if (pressed) {
      // Half alpha while pressed is the only press feedback this view draws.
      setAlpha(0.5f);
    } else {
      setAlpha(1.0f);
    }
  }
}
