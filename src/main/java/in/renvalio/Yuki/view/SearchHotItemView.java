/*
 * A compound row that shows one hot-search keyword. Each constructor inflates its layout into
 * itself and binds the text field, and setUp fills it in.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchHotItemView extends LinearLayout {

    @Bind(R.id.itemText)
    TextView itemText;

    public SearchHotItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchHotItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating must come before bind, since bind looks up itemText among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_search_hot_item, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(String text) {
        // Null or empty text leaves whatever was shown before in place.
        if (!TextUtils.isEmpty(text)) {
            itemText.setText(text);
        }
    }

}
