/*
 * Static helpers that report whether a paired audio headset exists and whether the audio manager
 * reports SCO available off-call, and that start or stop SCO. adapter and audioManager start null
 * and must be assigned before any method is called.
 */
package app.sip.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import app.util.ClassNameHolder;

public class BluetoothHelper {

    public static ClassNameHolder logger=new ClassNameHolder(BluetoothHelper.class);
    public static BluetoothAdapter adapter;
    public static AudioManager audioManager;

    public static void setBluetoothSco(boolean enable){
            if(enable){audioManager.startBluetoothSco();}
            else{audioManager.stopBluetoothSco();}
    }

    public static boolean isScoAvailable(){
            new StringBuilder("Bluetooth isSupported ") .append(audioManager).toString();
            return audioManager.isBluetoothScoAvailableOffCall();
    }

    public static boolean hasHeadset(){
            if(!adapter.isEnabled()){
                return false;
            }

            // Paired devices are scanned, not connected ones, so an out-of-range headset still
            // counts; devices with no class are skipped.
            for(BluetoothDevice device : adapter.getBondedDevices()){
                BluetoothClass bc=device.getBluetoothClass();
                if(bc == null ){continue;}
                if(bc.hasService(BluetoothClass.Service.RENDER) || bc.getDeviceClass()== BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET || bc.getDeviceClass()== BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO  || bc.getDeviceClass()== BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE){
                    return true;
                }
            }
            return false;
    }
}
