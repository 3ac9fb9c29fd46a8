/*
 * Handles the 3002 fetch timeout. If the call screen's progress dialog is showing, it restarts the
 * background thread, then dismisses the dialog and finishes the screen. The "timeout !" alert is
 * shown on the main screen in every case.
 */
package app.login.net;

import android.app.ProgressDialog;

import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;

import app.dialer.network.DialerUtils;

public class TimeoutRunnable implements Runnable {
    public final CallStateHandler handler;

    public TimeoutRunnable(CallStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ProgressDialog dialog = CallLandingActivity.activeInstance.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            DialerUtils.startBackgroundThread(CallLandingActivity.activeInstance);
            CallLandingActivity.activeInstance.runOnUiThread(new DismissFinishAfterTimeout(this));
        }
        DialerUtils.showAlertDialog(MainActivity.instance, "timeout !");
    }
}
