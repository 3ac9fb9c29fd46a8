package com.prirara.zeo.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Runs while a call is up (CallTimerStarter starts it, CallStateHandler stops it) and holds a
 * proximity wake lock, so the screen goes dark against the ear and cheek taps do not press keys.
 */
public class ProximityService extends Service {

    public PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startService may come again for a running service; acquire() takes the lock only once.
        acquire();
        return START_NOT_STICKY;
    }

    public void acquire() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Some devices have no proximity sensor; then there is nothing to hold.
            if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "iva:proximity");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
