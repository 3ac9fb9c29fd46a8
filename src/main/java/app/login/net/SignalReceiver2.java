package app.login.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirara.zeo.ui.LoginActivity;

// --- SignalReceiver2: broadcast receiver for login FETCH/UDP flow ---
public class SignalReceiver2 extends BroadcastReceiver {
    public final LoginActivity activity;


    public SignalReceiver2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handling moves to the activity's UI thread, because SignalIntentHandler dismisses
        // dialogs, shows toasts and starts activities.
        this.activity.runOnUiThread(new SignalIntentHandler(this, intent));
    }
}
