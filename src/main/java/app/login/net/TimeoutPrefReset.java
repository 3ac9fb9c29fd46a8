/*
 * Does the same work as ClearLoginPrefRunnable but is reached through TimeoutHandler. It dismisses
 * the login progress dialog and sets autoLoginKey false in user_acc_pref, written synchronously
 * with commit().
 */
package app.login.net;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialer.network.AppConfig;

public class TimeoutPrefReset implements Runnable {

    public final TimeoutHandler owner;

    public TimeoutPrefReset(TimeoutHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.receiver.activity.progressDialog.dismiss();
        SharedPreferences.Editor editor = this.owner.owner.receiver.activity.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppConfig.autoLoginKey, false);
        editor.commit();
    }
}
