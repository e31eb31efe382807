/*
 * A row for one recommended expert user that inflates its own layout into itself and binds the
 * children. setUp fills in the user, makes a tap open UserActivity with the expert's user as the
 * "user" extra, and sets which separators and margin spacers show.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.view.UserPlainView;

class RecommendUserViewHolder extends RelativeLayout {

    @Bind(R.id.seperateLine) View seperateLine;
    @Bind(R.id.seperateLineTop) View seperateLineTop;
    @Bind(R.id.seperateLineBottom) View seperateLineBottom;
    @Bind(R.id.userView) UserPlainView userView;
    @Bind(R.id.topMargin) View topMargin;
    @Bind(R.id.bottomMargin) View bottomMargin;

    public RecommendUserViewHolder(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.element_recommend_user, this);
        // Target and source are both this view, because the inflated children now live inside it.
        ButterKnife.bind(this, this);
    }

    /**
     * A null user leaves the row as it was, listener included. The top separator and top margin
     * are always gone. The last row shows the bottom separator and bottom margin and hides the
     * inner separator while keeping its space; any other row shows the inner separator, keeps the
     * bottom separator's space and drops the bottom margin.
     */
    public void setUp(final ExpertUser expertUser, boolean isFirst, boolean isLast) {
        if (expertUser != null) {
            userView.setUp(expertUser);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UserActivity.class);
                    intent.putExtra("user", expertUser.getUser());
                    getContext().startActivity(intent);
                }
            });
            seperateLineTop.setVisibility(View.GONE);
            seperateLineBottom.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
            seperateLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            topMargin.setVisibility(View.GONE);
            bottomMargin.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }
    }
}
