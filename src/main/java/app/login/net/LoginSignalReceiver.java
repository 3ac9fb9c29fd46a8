package app.login.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirara.zeo.ui.LoginActivity;

/**
 * Receives the login screen's broadcasts (startreceiver): the SM reply and the FETCH result.
 */
public class LoginSignalReceiver extends BroadcastReceiver {
    public final LoginActivity activity;


    public LoginSignalReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handling moves to the activity's UI thread, because SignalIntentHandler dismisses
        // dialogs, shows toasts and starts activities.
        this.activity.runOnUiThread(new SignalIntentHandler(this, intent));
    }
}
