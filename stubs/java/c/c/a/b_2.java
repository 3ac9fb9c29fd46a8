/*
 * Stand-in for the account store library the application creates at start. a() tells whether an
 * account of the app's type is on the device, through Android's AccountManager.
 */
package c.c.a;

import android.accounts.AccountManager;
import android.content.Context;

public class b_2 {

    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public boolean a() {
        return AccountManager.get(context).getAccountsByType("com.iva.dial.voip").length > 0;
    }
}
