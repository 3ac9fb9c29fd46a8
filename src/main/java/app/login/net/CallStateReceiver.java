/*
 * Forwards each broadcast to a new CallStateHandler that runs on the activity's UI thread, along
 * with the received intent.
 */
package app.login.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirara.zeo.ui.CallLandingActivity;

public class CallStateReceiver extends BroadcastReceiver {
    public final CallLandingActivity activity;

    public CallStateReceiver(CallLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new CallStateHandler(this, intent));
    }
}
