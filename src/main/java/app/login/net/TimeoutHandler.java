/*
 * Handles FETCH status 3002. It queues TimeoutPrefReset to dismiss the dialog and disable
 * auto-login, starts DialerUtils' background thread on LoginActivity, and shows a "Timeout !"
 * toast.
 */
package app.login.net;

import android.widget.Toast;

import com.prirara.zeo.ui.LoginActivity;

import app.dialer.network.DialerUtils;

public class TimeoutHandler implements Runnable {

    public final SignalIntentHandler owner;

    public TimeoutHandler(SignalIntentHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginActivity.instance.runOnUiThread(new TimeoutPrefReset(this));
        DialerUtils.startBackgroundThread(LoginActivity.instance);
        Toast.makeText(LoginActivity.appContext, "Timeout !", Toast.LENGTH_SHORT).show();
    }
}
