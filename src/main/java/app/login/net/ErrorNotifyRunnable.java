/*
 * Carries a lookup error message from CallStateHandler. When the active call screen has a progress
 * dialog, it hands off to CallFailureDismissTask; with no dialog, nothing happens.
 */
package app.login.net;

import com.prirara.zeo.ui.CallLandingActivity;

public class ErrorNotifyRunnable implements Runnable {
    public final CallStateHandler handler;
    public final String message;

    public ErrorNotifyRunnable(CallStateHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        CallLandingActivity activity = CallLandingActivity.activeInstance;
        if (activity.progressDialog != null) {
            activity.runOnUiThread(new CallFailureDismissTask(this));
        }
    }
}
