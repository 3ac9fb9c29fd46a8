/*
 * Schedules DelayedCallTask delayMillis later on a new Handler. The no-argument Handler binds to
 * the calling thread's Looper, so run() needs a thread that has one.
 */
package app.login.net;

import android.os.Handler;

import com.prirara.zeo.ui.CallLandingActivity;

public class DelayedPost implements Runnable {

    public final CallLandingActivity activity;
    public final int delayMillis;

    public DelayedPost(CallLandingActivity activity, int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new DelayedCallTask(this), this.delayMillis);
    }
}
