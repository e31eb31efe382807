/*
 * Shows an episode's action bar with download, share, comment and coin buttons, hidden until setUp
 * receives an episode. Clicks reach the annotated handlers through the binder. Each handler
 * forwards to a listener that the host supplies through the matching setter, passing the button
 * itself as the clicked view. setUp fills the comment and coin count labels, while separate
 * methods toggle the coin button group and swap the download icon.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.view.TextButtonView;

public class EpActionView extends RelativeLayout {


    @Bind(R.id.innerView)               View innerView;
    @Bind(R.id.downloadBtn)             TextButtonView downloadBtn;
    @Bind(R.id.shareBtn)                TextButtonView shareBtn;
    @Bind(R.id.commentBtn)              TextButtonView commentBtn;
    @Bind(R.id.throwCoinBtn)            TextButtonView throwCoinBtn;
    @Bind(R.id.commentCountTextView)    TextView commentCountTextView;
    @Bind(R.id.coinCountTextView)       TextView coinCountTextView;
    @Bind(R.id.throwConinWrapper)       View throwConinWrapper;
    @Bind(R.id.lastSeerateline)         View lastSeerateline;


    /**
     * The host sets these through the setters below, and a null listener makes the matching button
     * do nothing.
     */
    View.OnClickListener downloadBtnOnClickListener;
    View.OnClickListener shareBtnOnClickListener;
    View.OnClickListener commentBtnOnClickListener;
    View.OnClickListener throwCoinBtnOnClickListener;


    public void setDownloadBtnOnClickListener(View.OnClickListener downloadBtnOnClickListener) {
        this.downloadBtnOnClickListener = downloadBtnOnClickListener;
    }

    public void setShareBtnOnClickListener(View.OnClickListener shareBtnOnClickListener) {
        this.shareBtnOnClickListener = shareBtnOnClickListener;
    }

    public void setCommentBtnOnClickListener(View.OnClickListener commentBtnOnClickListener) {
        this.commentBtnOnClickListener = commentBtnOnClickListener;
    }

    public void setThrowCoinBtnOnClickListener(View.OnClickListener throwCoinBtnOnClickListener) {
        this.throwCoinBtnOnClickListener = throwCoinBtnOnClickListener;
    }


    @OnClick(R.id.throwCoinBtn)
    void throwCoinBtnOnClick() {
        // With no listener set, the click is dropped. The listener receives throwCoinBtn itself
        // rather than the view the debounced click was given.
        if (throwCoinBtnOnClickListener != null)
            throwCoinBtnOnClickListener.onClick(throwCoinBtn);
    }

    @OnClick(R.id.commentBtn)
    void commentBtnOnClick() {
        if (commentBtnOnClickListener != null)
            commentBtnOnClickListener.onClick(commentBtn);
    }

    @OnClick(R.id.downloadBtn)
    void downloadBtnOnClick() {
        if (downloadBtnOnClickListener != null)
            downloadBtnOnClickListener.onClick(downloadBtn);

    }

    @OnClick(R.id.shareBtn)
    void showShareWindow() {
        if (shareBtnOnClickListener != null)
            shareBtnOnClickListener.onClick(shareBtn);
    }


    public EpActionView(Context context) {
        super(context);
        // Each constructor ends in init, so the layout is inflated and bound whichever constructor
        // the framework or the code calls.
        init(context, null);
    }

    public EpActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_action, this);
        // Binding must come after inflation, since the bound ids only exist once view_ep_action
        // has been added to this layout.
        ButterKnife.bind(this, this);

        innerView.setVisibility(GONE);
    }


    public void setUp(Ep ep) {
        // A null episode returns before anything changes, so the bar keeps whatever visibility and
        // counts it already had.
        if (ep == null) return;

        innerView.setVisibility(View.VISIBLE);


        // A zero or negative count hides the label instead of showing 0. Positive counts are
        // formatted by CountUtil.count2StringWithOneDigit.
        if (ep.getCommentCount() > 0) {
            commentCountTextView.setText(CountUtil.count2StringWithOneDigit(ep.getCommentCount()));
            commentCountTextView.setVisibility(View.VISIBLE);
        }
        else {
            commentCountTextView.setVisibility(View.GONE);
        }

        if (ep.getCoinCount() > 0) {
            coinCountTextView.setText(CountUtil.count2StringWithOneDigit(ep.getCoinCount()));
            coinCountTextView.setVisibility(View.VISIBLE);
        }
        else {
            coinCountTextView.setVisibility(View.GONE);
        }
    }


    /**
     * The wrapper and the last separator line are toggled together, so they are always hidden or
     * shown as a pair.
     */
    public void hideThrowCoinBtn() {
        throwConinWrapper.setVisibility(View.GONE);
        lastSeerateline.setVisibility(View.GONE);
    }

    public void showThrowCoinBtn() {
        throwConinWrapper.setVisibility(View.VISIBLE);
        lastSeerateline.setVisibility(View.VISIBLE);
    }


    public void disableDownload() {
        // Only the top drawable is set, and the zeros leave the left, right and bottom positions
        // without a drawable.
        downloadBtn.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.ep_icon_download_disable, 0, 0
        );
    }

    public void enableDownload() {
        downloadBtn.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.ep_icon_download, 0, 0
        );
    }

}
