package app.dialer.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimerTask;

/**
 * Run every 10 minutes by voizoinstance. Puts the service's outbound list back at its first entry,
 * so a host that failed a while ago is tried again.
 */
public class PrefResetTask extends TimerTask {

    public final Context context;

    public PrefResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE).edit();
        editor.putInt("PREF_OUTLIST_CURRENT_POSITION", 0);
        editor.commit();
    }
}
