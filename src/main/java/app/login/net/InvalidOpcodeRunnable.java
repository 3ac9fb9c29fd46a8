/*
 * Handles the 3001 fetch result. If the call screen's progress dialog is showing, it is dismissed
 * and the screen finished. The "Invalid Opcode !" alert is then shown on the main screen in every
 * case.
 */
package app.login.net;

import android.app.ProgressDialog;

import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;

import app.dialer.network.DialerUtils;

public class InvalidOpcodeRunnable implements Runnable {
    public final CallStateHandler handler;

    public InvalidOpcodeRunnable(CallStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ProgressDialog dialog = CallLandingActivity.activeInstance.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            CallLandingActivity.activeInstance.runOnUiThread(new DismissFinishOnFailure(this));
        }
        DialerUtils.showAlertDialog(MainActivity.instance, "Invalid Opcode !");
    }
}
