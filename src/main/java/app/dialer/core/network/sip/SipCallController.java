package app.dialer.core.network.sip;

import android.media.AudioManager;

import app.sip.audio.AudioRouter;

/**
 * Call mode through AudioRouter, which picks the mode the device needs and remembers the one to go
 * back to.
 */
public class SipCallController extends CallController {

    public AudioRouter router;

    @Override
    public void start() {
        AudioManager audioManager = audioManager();
        if (audioManager == null) {
            return;
        }
        router = new AudioRouter(audioManager);
        router.applyCallMode();
    }

    /**
     * Only a router that start() made has a mode to restore; stop() without a connected call
     * leaves the audio as it is.
     */
    @Override
    public void stop() {
        if (router != null) {
            router.restoreAudio();
            router = null;
        }
    }
}
