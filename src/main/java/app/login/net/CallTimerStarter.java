/*
 * Restarts the call screen's chronometer from the current elapsed-realtime clock and, while the
 * activity's reconnecting flag is false, starts ProximityService and sets that flag so later runs
 * skip the service start.
 */
package app.login.net;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.utils.ProximityService;

public class CallTimerStarter implements Runnable {

    public final CallLandingActivity activity;

    public CallTimerStarter(CallLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Context context;

        // Any exception is swallowed, including one from a null static activeInstance, so a
        // failure after start() leaves the timer running without the service.
        try {
            this.activity.timerView.setBase(SystemClock.elapsedRealtime());
            this.activity.timerView.start();

            if (!this.activity.reconnecting) {
                context = CallLandingActivity.activeInstance.getApplicationContext();
                context.startService(new Intent(context, ProximityService.class));
                this.activity.reconnecting = true;
            }

        } catch (Exception e) {
        }
    }
}
