/*
 * Last step of the 3002 timeout path. It dismisses the active call screen's progress dialog and
 * finishes the activity reached through the parent handler's receiver.
 */
package app.login.net;

import com.prirara.zeo.ui.CallLandingActivity;

public class DismissFinishAfterTimeout implements Runnable {
    public final TimeoutRunnable parent;

    public DismissFinishAfterTimeout(TimeoutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        CallLandingActivity.activeInstance.progressDialog.dismiss();
        parent.handler.receiver.activity.finish();
    }
}
