/*
 * Final step of a failed host lookup. When the error text equals the unreachable-service message,
 * it restarts the background thread. It then always dismisses the call screen's progress dialog
 * and sets the auto-login flag in user_acc_pref to false, which reverses the true that a
 * successful 3000 fetch reply stores.
 */
package app.login.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirara.zeo.ui.CallLandingActivity;

import app.dialer.network.AppConfig;
import app.dialer.network.DialerUtils;

public class CallFailureDismissTask implements Runnable {
    public final ErrorNotifyRunnable parent;

    public CallFailureDismissTask(ErrorNotifyRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.message.equals("service not reachable !")) {
            DialerUtils.startBackgroundThread(CallLandingActivity.activeInstance);
        }
        CallLandingActivity.activeInstance.progressDialog.dismiss();
        SharedPreferences.Editor editor = parent.handler.receiver.activity.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppConfig.autoLoginKey, false);
        editor.commit();
    }
}
