/*
 * A thread that re-registers the account, waits two seconds, then dismisses the given dialog and
 * finishes the activity. Any exception, including an interrupted sleep, is only printed.
 */
package app.login.net;

import android.app.ProgressDialog;

import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;

public class DelayedDismissThread extends Thread {

  public final CallLandingActivity activity;
  public final ProgressDialog dialog;

  public DelayedDismissThread(CallLandingActivity activity, ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    try {
      MainActivity.registerAccount("incall");
      Thread.sleep(2000L);

      dialog.dismiss();
      activity.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
