/*
 * Connects LoginActivity to the SIP service over its AIDL interface. On connect it stores the
 * proxy, calls init and then hangUp, and marks the service bound; on disconnect it clears both.
 */
package app.login.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.prirara.zeo.ui.LoginActivity;

import app.sip.ipc.SipServiceInterface;

public class SipServiceConnection implements ServiceConnection {

    public final LoginActivity activity;

    public SipServiceConnection(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    // called when the service successfully connects and gives us an IBinder.
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.sipService = SipServiceInterface.Stub.asInterface(binder);

        try {

            activity.sipService.init();
            // hangUp follows init on every connect. A RemoteException from either call is printed,
            // and serviceBound is still set true.
            activity.sipService.hangUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process is lost, not on unbindService. Code using
        // sipService has to allow it to become null.
        activity.sipService = null;
        activity.serviceBound = false;
    }
}
