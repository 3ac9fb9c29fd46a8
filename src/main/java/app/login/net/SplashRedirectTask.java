/*
 * A timer task that opens the login screen and then finishes the splash activity, so the splash
 * does not stay on the back stack.
 */
package app.login.net;

import android.content.Intent;

import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.SplashActivity;

import java.util.TimerTask;

public class SplashRedirectTask extends TimerTask {
    public final SplashActivity activity;

    public SplashRedirectTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
