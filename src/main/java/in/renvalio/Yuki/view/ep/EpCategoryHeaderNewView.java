/*
 * Inflates a header layout whose content starts hidden and is revealed only when showInnerView is
 * called. This class has no method that hides it again.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCategoryHeaderNewView extends RelativeLayout {


    @Bind(R.id.innerView)   LinearLayout innerView;


    public EpCategoryHeaderNewView(Context context) {
        super(context);
        init(context);
    }

    public EpCategoryHeaderNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpCategoryHeaderNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_category_header_new, this);
        // Binding follows inflation so that innerView exists. Setting it to GONE right after means
        // the header takes no space until it is shown.
        ButterKnife.bind(this, this);

        innerView.setVisibility(View.GONE);
    }

    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }

}
