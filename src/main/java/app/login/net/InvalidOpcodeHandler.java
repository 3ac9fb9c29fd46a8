/*
 * Handles FETCH status 3001. It dismisses the progress dialog, queues ClearLoginPrefRunnable to
 * turn auto-login off, and shows an "Invalid Opcode !" toast.
 */
package app.login.net;

import android.widget.Toast;

import com.prirara.zeo.ui.LoginActivity;

public class InvalidOpcodeHandler implements Runnable {

    public final SignalIntentHandler owner;

    public InvalidOpcodeHandler(SignalIntentHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.receiver.activity.progressDialog.dismiss();
        LoginActivity.instance.runOnUiThread(new ClearLoginPrefRunnable(this));
        Toast.makeText(LoginActivity.appContext, "Invalid Opcode !", Toast.LENGTH_SHORT).show();
    }
}
