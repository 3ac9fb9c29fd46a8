/*
 * Dismisses the progress dialog of the call screen currently held in
 * CallLandingActivity.activeInstance.
 */
package app.login.net;

import com.prirara.zeo.ui.CallLandingActivity;

public class DismissDialogRunnable implements Runnable {
  public DismissDialogRunnable(ToastMessageRunnable toast) {}

  @Override
  public void run() {
    CallLandingActivity.activeInstance.progressDialog.dismiss();
  }
}
