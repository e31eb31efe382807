/*
 * Asks in a dialog whether to delete an anime's cached episodes, shown over this activity, which
 * sets no layout of its own. Confirming starts VideoDownloadV2Service with a DELETE command and
 * the video id from the launch intent, shows a toast and finishes. Cancelling just finishes.
 */
package in.renvalio.Yuki.app.anime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.misc.ProgressDialogHelper;

public class DeleteDownloadConfirmActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialogHelper.showConfirmAlertWithoutTitle(this, "看完啦？要不要删除缓存的分集呢？",
                "确定", "取消",
                new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(DeleteDownloadConfirmActivity.this, VideoDownloadV2Service.class);
                        intent.putExtra("command", Constant.Command.DELETE);
                        // The id is the extra set by show(); if it is absent, getStringExtra
                        // yields null and that is passed on.
                        intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
                        startService(intent);
                        // startService returns at once, so the toast appears before the service
                        // has handled the delete.
                        showToast("删除成功 ~", true);
                        finish();
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

    }

    protected boolean isAssistActivity() {
        return false;
    }

    /**
     * Callers open the dialog through this method, which puts the video id into the launch intent.
     */
    public static void show(Context context, String videoId) {
        Intent intent = new Intent(context, DeleteDownloadConfirmActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }
}
