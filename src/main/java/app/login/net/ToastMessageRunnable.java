/*
 * Dismisses the call screen's progress dialog if one exists. It then toasts the first entry of the
 * loader's host list. A JSONException while reading that entry is printed and no toast is shown.
 */
package app.login.net;

import android.widget.Toast;

import com.prirara.zeo.ui.CallLandingActivity;

import org.json.JSONException;

public class ToastMessageRunnable implements Runnable {
  public final HostListLoader loader;

  public ToastMessageRunnable(HostListLoader loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    CallLandingActivity activity = CallLandingActivity.activeInstance;
    if (activity.progressDialog != null) {
      activity.runOnUiThread(new DismissDialogRunnable(this));
    }
    try {
      Toast.makeText(CallLandingActivity.activeInstance, loader.hosts.get(0).toString(), Toast.LENGTH_SHORT).show();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
