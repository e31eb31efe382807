/*
 * Screen that offers a fixed contribution link. Tapping the tip view opens a confirm alert without
 * a title. Confirming copies CONTRIBUTE_URL to the system clipboard as plain text and shows a
 * success toast. onCreate only sets the layout and binds the click handler.
 */
package in.renvalio.Yuki.app.video;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.ProgressDialogHelper;

public class ContributeVideoActivity extends BaseActivity {
    private static final String CONTRIBUTE_URL = "http://contribute.example/submit";

    @OnClick(R.id.tipView)
    void copyText() {
        // The confirm listener does the copying, and the cancel listener is null, so cancelling
        // runs no code of its own.
        ProgressDialogHelper.showConfirmAlertWithoutTitle(this,
                "复制投稿链接？",
                "确认",
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // newPlainText takes a label and then the text; only CONTRIBUTE_URL is
                        // what gets pasted.
                        clip.setPrimaryClip(ClipData.newPlainText("布丁投稿", CONTRIBUTE_URL));
                        showToast("复制成功~");
                    }
                }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_video);
        ButterKnife.bind(this);
    }
}
