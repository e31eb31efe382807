/*
 * Draws a rating as a row of five star images, reading the rating on a 0 to 10 scale. Each 2
 * points fill one star, and an odd remainder adds a half star. The constructor inflates the star
 * layout into this LinearLayout, and setEvaluator looks up the five stars and repaints them on
 * every call.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;

public class EvaluatorView extends LinearLayout {
  public EvaluatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_evaluator, this);
  }

  public void setEvaluator(float evaluator) {
    ImageView starView1 = (ImageView) findViewById(R.id.starView1);
    ImageView starView2 = (ImageView) findViewById(R.id.starView2);
    ImageView starView3 = (ImageView) findViewById(R.id.starView3);
    ImageView starView4 = (ImageView) findViewById(R.id.starView4);
    ImageView starView5 = (ImageView) findViewById(R.id.starView5);

    // All stars are reset to empty first, so a lower rating after a higher one does not leave old
    // full stars showing.
    starView1.setBackgroundResource(R.drawable.icon_star_empty);
    starView2.setBackgroundResource(R.drawable.icon_star_empty);
    starView3.setBackgroundResource(R.drawable.icon_star_empty);
    starView4.setBackgroundResource(R.drawable.icon_star_empty);
    starView5.setBackgroundResource(R.drawable.icon_star_empty);

    // The cast binds before the division, so the fraction is dropped first. For example, 7.5
    // becomes 7, giving 3 full stars and a remainder of 1 for the half star. Values of 10 or more
    // fill all five stars, and negative values leave all five empty.
    int countOfStar = (int) evaluator / 2;
    int hasHalf = (int) evaluator % 2;

    // Each block fills its star and puts a half on the next one; the following block overwrites
    // that half with a full star when the count reaches it. For 7, the half moves from star 2 to
    // star 3 to star 4 and stays there. Because a half is drawn only inside these blocks, ratings
    // below 2, such as 1, show no half star.
    if (countOfStar >= 1) {
      starView1.setBackgroundResource(R.drawable.icon_star_full);
      if (hasHalf > 0) {
        starView2.setBackgroundResource(R.drawable.icon_star_half);
      }
    }

    if (countOfStar >= 2) {
      starView2.setBackgroundResource(R.drawable.icon_star_full);
      if (hasHalf > 0) {
        starView3.setBackgroundResource(R.drawable.icon_star_half);
      }
    }

    if (countOfStar >= 3) {
      starView3.setBackgroundResource(R.drawable.icon_star_full);
      if (hasHalf > 0) {
        starView4.setBackgroundResource(R.drawable.icon_star_half);
      }
    }

    if (countOfStar >= 4) {
      starView4.setBackgroundResource(R.drawable.icon_star_full);
      if (hasHalf > 0) {
        starView5.setBackgroundResource(R.drawable.icon_star_half);
      }
    }

    if (countOfStar >= 5) {
      starView5.setBackgroundResource(R.drawable.icon_star_full);
    }
  }
}
