/*
 * Opens the login screen with a prompt message for a given Activity. Callers create one through
 * init and then call show.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;

import in.renvalio.Yuki.app.LoginActivity;

public class LoginReminderWindow {
  private Activity activity;

  private LoginReminderWindow(Activity activity) {
    this.activity = activity;
  }

  public static LoginReminderWindow init(Activity act) {
    return new LoginReminderWindow(act);
  }

  public void show(String prompt){
    // No login screen is opened while the activity is finishing.
    if (!activity.isFinishing()) {
      LoginActivity.show(activity, prompt);
    }
  }
}
