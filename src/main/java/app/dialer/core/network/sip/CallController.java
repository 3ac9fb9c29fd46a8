package app.dialer.core.network.sip;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.ui.DialerSettings;

/**
 * Puts the device's audio into call mode while a call is connected and back afterwards. The call
 * screen picks the subclass that fits the SDK, attaches itself, and calls start() on "Connected"
 * and stop() when it closes.
 */
public abstract class CallController {

    public SipCallListener listener;

    public static boolean supportsVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public void attach(SipCallListener listener) {
        this.listener = listener;
        // The call screen's speaker and Bluetooth controls use the shared AudioManager.
        DialerSettings.audioManager = audioManager();
    }

    /**
     * The listener is the call screen, so its AudioManager is used; the shared one set by the
     * screen's buttons is the fallback.
     */
    public AudioManager audioManager() {
        if (listener instanceof Context) {
            return (AudioManager) ((Context) listener).getSystemService(Context.AUDIO_SERVICE);
        }
        return DialerSettings.audioManager;
    }

    public abstract void start();

    public abstract void stop();
}
