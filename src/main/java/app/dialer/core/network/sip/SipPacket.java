package app.dialer.core.network.sip;

import android.media.AudioManager;

/**
 * Call mode for SDKs older than AudioRouter's: only MODE_IN_CALL exists there, so it is set
 * directly and the earlier mode put back on stop.
 */
public class SipPacket extends CallController {

    public AudioManager audioManager;
    public int savedMode = AudioManager.MODE_NORMAL;

    @Override
    public void start() {
        audioManager = audioManager();
        if (audioManager == null) {
            return;
        }
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_CALL);
    }

    @Override
    public void stop() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(savedMode);
            audioManager = null;
        }
    }
}
