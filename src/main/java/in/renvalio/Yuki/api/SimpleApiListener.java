/*
 * Gives a BaseApiListener whose success and failure hooks do nothing. Callers override only the
 * hook they need or use it when the result is irrelevant.
 */
package in.renvalio.Yuki.api;

import android.support.v4.app.Fragment;

import in.renvalio.Yuki.data.ApiErrorMessage;

public class SimpleApiListener<T> extends BaseApiListener<T> {
  public SimpleApiListener() {
    super();
  }

  /**
   * Forwards the flag to the base constructor, where its handling lives.
   */
  public SimpleApiListener(boolean ignoreValidError) {
    super(ignoreValidError);
  }

  /**
   * Forwards the fragment to the base listener.
   */
  public SimpleApiListener(Fragment fragment) { super(fragment); }

  @Override
  protected void onApiSuccess(T givings) {
    ;
  }

  @Override
  protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
    ;
  }
}
