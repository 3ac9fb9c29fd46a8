/*
 * Dismisses the login progress dialog and turns auto-login off in the private user_acc_pref
 * preferences, reaching LoginActivity through the InvalidOpcodeHandler, SignalIntentHandler and
 * LoginSignalReceiver chain.
 */
package app.login.net;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialer.network.AppConfig;

public class ClearLoginPrefRunnable implements Runnable {

    public final InvalidOpcodeHandler owner;

    public ClearLoginPrefRunnable(InvalidOpcodeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor;

        this.owner.owner.receiver.activity.progressDialog.dismiss();
        editor = this.owner.owner.receiver.activity.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppConfig.autoLoginKey, false);
        // commit() writes synchronously, so the flag is stored when run returns.
        editor.commit();
    }
}
