/*
 * Closes the call screen after a 3000 fetch reply, but only while its progress dialog exists and
 * is showing; otherwise the screen stays open.
 */
package app.login.net;

import android.app.ProgressDialog;

import com.prirara.zeo.ui.CallLandingActivity;

public class FinishIfDialogShowing implements Runnable {

    public final CallStateHandler handler;

    public FinishIfDialogShowing(CallStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ProgressDialog dialog = CallLandingActivity.activeInstance.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            CallLandingActivity.activeInstance.runOnUiThread(new DismissFinishOnTimeout(this));
        }
    }
}
