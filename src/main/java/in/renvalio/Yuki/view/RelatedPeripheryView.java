/*
 * A card view that lists peripheries, each as an inflated item row with image, name and price,
 * inside one container. setUp rebuilds the container each time it is called and reports taps as
 * the item's index in the given array. The container field is set by ButterKnife in init, so setUp
 * works only after construction has finished binding.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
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
import in.renvalio.Yuki.data.Periphery;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

public class RelatedPeripheryView extends RelativeLayout {
    @Bind(R.id.peripheryContainer) LinearLayout peripheryContainer;
    
    public RelatedPeripheryView(Context context) {
        super(context);
        init(context);
    }

    public RelatedPeripheryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelatedPeripheryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, because the bind looks up
        // peripheryContainer among these inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_related_periphery, this);
        setBackgroundResource(R.drawable.bg_card_white_gray_board);
        ButterKnife.bind(this, this);
    }

    public void setUp(Periphery[] peripheries, final OnItemClickListener onItemClickListener) {
        // Old rows are removed first, so calling setUp again replaces the list instead of
        // appending to it.
        peripheryContainer.removeAllViews();
        if(peripheries != null) {
            for (int i = 0; i < peripheries.length; i ++) {
                // The loop counter is copied into a final local so each click listener keeps its
                // own row's index.
                final int index = i;
                // Inflating with attachToRoot false gives the row layout params from the
                // container, and it is added explicitly at the end of the loop.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_related_periphery_item, peripheryContainer, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                TextView nameView = (TextView) view.findViewById(R.id.nameView);
                TextView priceView = (TextView) view.findViewById(R.id.priceView);

                nameView.setText(peripheries[i].getName());
                priceView.setText(peripheries[i].getPriceStr());

                // The image is requested square, using the same pixel size derived from 80 dp for
                // both width and height.
                int size = DensityUtil.dip2px(getContext(), 80);
                ImageDisplayHelper.displayImage(peripheries[i].getImage().getUrl(size, size), imageView);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener leaves rows visible but inert.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, index);
                        }
                    }
                });
                peripheryContainer.addView(view);
            }
        }
    }
}
