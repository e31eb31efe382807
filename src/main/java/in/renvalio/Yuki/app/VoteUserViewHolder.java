/*
 * Row view for one vote. It inflates the vote-user layout into itself and binds its child views.
 * setUp fills the user view, makes a click open UserActivity for the voter, and shows or hides
 * separators and margins according to whether the row is first or last.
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
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.view.UserPlainView;

class VoteUserViewHolder extends RelativeLayout {

    @Bind(R.id.seperateLine)
    View seperateLine;

    @Bind(R.id.seperateLineTop)
    View seperateLineTop;

    @Bind(R.id.seperateLineBottom)
    View seperateLineBottom;

    @Bind(R.id.userView)
    UserPlainView userView;

    @Bind(R.id.topMargin)
    View topMargin;

    @Bind(R.id.bottomMargin)
    View bottomMargin;



    public VoteUserViewHolder(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.element_vote_user, this);
        // Binding must come after inflation, because the fields are looked up among the inflated
        // children. The follow button is then hidden in every row.
        ButterKnife.bind(this, this);
        userView.setFollowButtonVisible(false);
    }

    public void setUp(final Vote vote, boolean first, boolean last) {
        // A null vote returns with no changes, so a recycled row keeps whatever its previous setUp
        // applied.
        if (vote == null) {
            return;
        }

        userView.setUp(vote.getUser());
        // The click listener is replaced on each setUp, so a reused row opens the user of its
        // current vote.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserActivity.class);
                intent.putExtra("user", vote.getUser());
                getContext().startActivity(intent);
            }
        });
        seperateLineTop.setVisibility(GONE);
        // Only the last row shows the bottom separator, and every other row shows the inner
        // separator. INVISIBLE keeps the hidden line's space, while the top separator is always
        // GONE.
        seperateLineBottom.setVisibility(last ? VISIBLE : INVISIBLE);
        seperateLine.setVisibility(last ? INVISIBLE : VISIBLE);

        // Margins appear only at the ends of the list. A single-row list marked first by the
        // adapter shows both margins.
        topMargin.setVisibility(first ? VISIBLE : GONE);
        bottomMargin.setVisibility(last ? VISIBLE : GONE);
    }
}
