/*
 * Moves the device's audio into a call mode and back. applyCallMode records the current mode and
 * speaker state, then picks MODE_IN_CALL or MODE_IN_COMMUNICATION. restoreAudio turns the speaker
 * off, reapplies the recorded mode and drops Bluetooth SCO, so it belongs after applyCallMode.
 * toggleBluetooth flips SCO through BluetoothHelper and tracks it in bluetoothScoOn.
 */
package app.sip.audio;

import android.media.AudioManager;
import android.os.Build;

import app.util.ClassNameHolder;

public class AudioRouter {

    /**
     * Static, so every router shares it; it stays 0 (MODE_NORMAL) until applyCallMode runs, and
     * each call overwrites it.
     */
    public static int savedMode;           // audio manager mode prior to usage
    public ClassNameHolder logger = new ClassNameHolder(SslAudioSession.class);

    public boolean speakerWasOn = false;
    public AudioManager audioManager = null;
    public boolean bluetoothScoOn = false; // Specifyies if a Sco connection has been established

    public AudioRouter(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public void restoreAudio() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(savedMode);
        if(audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            try {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            } catch (Exception e) { /* Nothing */ }
        }
        // Stop Bluetooth connection
        try {
            // SCO is stopped here only if toggleBluetooth turned it on; failures are swallowed so
            // they do not escape restoreAudio.
            if (BluetoothHelper.hasHeadset() && BluetoothHelper.isScoAvailable() && bluetoothScoOn == true) {
                BluetoothHelper.setBluetoothSco(false);
            }
        } catch (Exception e) {
        }
    }

    public void applyCallMode() {
        savedMode = audioManager.getMode();

        speakerWasOn = audioManager.isSpeakerphoneOn();
        // Sony devices are put in MODE_IN_CALL, all others in MODE_IN_COMMUNICATION
        boolean isSONY = false;
        try {
            // Lowercasing makes the match case-insensitive: "Sony" becomes "sony" and selects
            // MODE_IN_CALL; an exception leaves isSONY false.
            isSONY = (Build.MANUFACTURER.toLowerCase().indexOf("sony") != -1);
        }catch (Exception e){
        }

        if(isSONY){
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

    }

    public void toggleBluetooth(){
        try {

            // Toggle bluetooth headset
            if (BluetoothHelper.hasHeadset() && BluetoothHelper.isScoAvailable()) {
                if (!bluetoothScoOn) {
                    bluetoothScoOn = true;
                    BluetoothHelper.setBluetoothSco(true);
                } else {
                    bluetoothScoOn = false;
                    BluetoothHelper.setBluetoothSco(false);
                }
            }
        } catch (Exception e) {
        }
    }

}
