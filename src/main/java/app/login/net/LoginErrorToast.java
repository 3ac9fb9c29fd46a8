/*
 * Shows a rejected host reply, or another error message, as a toast after dismissing the login
 * progress dialog.
 */
package app.login.net;

import android.widget.Toast;

import com.prirara.zeo.ui.LoginActivity;

import app.dialer.network.DialerUtils;

public class LoginErrorToast implements Runnable {

    public final SignalIntentHandler owner;
    public final String errorMessage;

    public LoginErrorToast(SignalIntentHandler owner, String errorMessage) {
        this.owner = owner;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        this.owner.receiver.activity.progressDialog.dismiss();
        String error = this.errorMessage;
        // The match is exact and is checked before trimming. Only this exact message also restarts
        // DialerUtils' background thread on LoginActivity; any other message only shows the toast.
        if (error.equals("service not reachable !")) {
            DialerUtils.startBackgroundThread(LoginActivity.instance);
        }

        Toast.makeText(LoginActivity.instance, error.trim(), Toast.LENGTH_SHORT).show();
    }
}
