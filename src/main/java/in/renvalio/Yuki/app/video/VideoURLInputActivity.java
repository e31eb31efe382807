/*
 * Lets the user enter a video link, checks it with the server and, if it is accepted, passes it on
 * to VideoInfoEditActivity. When the screen starts, an http or https link on the clipboard brings
 * up a paste prompt; otherwise the keyboard is raised after a short delay. The next button checks
 * the text locally first, then calls checkUrl behind a progress dialog. The activity stays
 * registered with EventBus from onCreate to onDestroy and closes itself when a
 * VideoSubmitSuccessEvent arrives.
 */
package in.renvalio.Yuki.app.video;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ep.EpUrlTip;
import in.renvalio.Yuki.event.video.VideoSubmitSuccessEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

public class VideoURLInputActivity extends BaseActivity {

  @Bind(R.id.navi) ShareNaviBar naviBar;
  @Bind(R.id.urlInputView) EditText urlInputView;
  @Bind(R.id.nextBtn) TextView nextBtn;
  private InputMethodManager imm;
  private String pv = "video.url.input";

  @OnClick(R.id.nextBtn)
  void onNextBtnClick() {
    // The length test uses the untrimmed text, so input made only of spaces passes here, trims to
    // an empty string below and is then rejected by isURLValid with the http message.
    if (urlInputView.getText() == null || urlInputView.getText().toString().length() == 0) {
      showToast("请输入链接地址", true);
      return;
    }

    String url = urlInputView.getText().toString().trim();
    if (!isURLValid(url)) {
      showToast("请输入以 http 开头的链接地址", true);
      return;
    }

    // Both callbacks dismiss this dialog, so it stays up for as long as the checkUrl request runs.
    final Dialog progressDialog =
        ProgressDialogHelper.showProgressWithRim(this, "正在验证是否支持该视频地址...");
    RetrofitAdapter.getInstance()
        .create(EpAPI.class)
        .checkUrl(urlInputView.getText().toString().trim(),
            new BaseApiListener<EpUrlTip>() {
              @Override protected void onApiSuccess(EpUrlTip epUrlTip) {
                progressDialog.dismiss();
                // A successful check alone opens the edit screen, with the trimmed field text as
                // fileUrl and source 2.
                Intent intent = new Intent(VideoURLInputActivity.this, VideoInfoEditActivity.class);
                intent.putExtra("fileUrl", urlInputView.getText().toString().trim());
                intent.putExtra("source", 2);
                startActivity(intent);
              }

              @Override protected void onApiFailure(ApiErrorMessage message) {
                progressDialog.dismiss();
                showToast(message.getDescription(), true);
              }
            });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_url_input);
    ButterKnife.bind(this);
    TrackUtil.trackPageView(pv);

    naviBar.setTitle("填写视频地址");

    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Paired with the unregister in onDestroy; while registered, onEventMainThread can close this
    // screen after a submission elsewhere.
    EventBus.getDefault().register(this);
  }

  @Override public void onStart() {
    super.onStart();

    // Runs on every start, so coming back to the screen with a link still on the clipboard prompts
    // again.
    if (detectClipboard()) {
      SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, 8);
      sweetAlertDialog.setContentText("剪贴板有链接，是否直接粘贴？");
      sweetAlertDialog.setConfirmText("确定");
      sweetAlertDialog.setCancelText("取消");
      sweetAlertDialog.showCancelButton(true);
      sweetAlertDialog.setCancelable(true);
      sweetAlertDialog.setCanceledOnTouchOutside(true);
      // Confirm pastes the first clip item without raising the keyboard; only cancel, or the path
      // with no link, calls showKeyboard.
      sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
        @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
          ClipboardManager clipboard =
              (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
          // The clipboard is read again here because it may have changed while the dialog was
          // open.
          if (clipboard.getPrimaryClip() != null
              && clipboard.getPrimaryClip().getItemCount() > 0) {
            urlInputView.setText(clipboard.getPrimaryClip().getItemAt(0).getText());
          }
          sweetAlertDialog.dismissWithAnimation();
        }
      });
      sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
        @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
          sweetAlertDialog.dismissWithAnimation();
          showKeyboard();
        }
      });
      sweetAlertDialog.show();
    } else {
      showKeyboard();
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Closes the soft keyboard when the screen goes to the background.
    imm.hideSoftInputFromWindow(urlInputView.getWindowToken(), 0);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void showKeyboard() {
    // Runs 500 ms later through the view's message queue rather than at once, so focus and the
    // keyboard request happen after onStart returns.
    urlInputView.postDelayed(new Runnable() {
      @Override public void run() {
        urlInputView.requestFocus();
        imm.showSoftInput(urlInputView, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 500);
  }

  private boolean detectClipboard() {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard.getPrimaryClip() != null
        && clipboard.getPrimaryClip().getItemCount() > 0) {
      CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
      // non-text clips (e.g. URIs or intents) have no text
      if (clipText == null) {
        return false;
      }
      String clipContent = clipText.toString().trim();
      return isURLValid(clipContent);
    } else {
      return false;
    }
  }

  private boolean isURLValid(String url) {
    return url.startsWith("http://") || url.startsWith("https://");
  }

  /**
   * EventBus delivers this on the main thread, where finish may be called.
   */
  public void onEventMainThread(VideoSubmitSuccessEvent event) {
    finish();
  }
}
