package app.dialer.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.prirara.zeo.service.SipService;

import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers the screens and handlers share: host checks, network and SIM state, stored protocol
 * choice, contact names, alerts and restarting the service.
 */
public class DialerUtils {

    /**
     * A whole host:port text, e.g. "127.0.0.1:5060" or "sip.example.org:5060".
     */
    public static final Pattern hostPortPattern = Pattern.compile("[A-Za-z0-9.-]+:[0-9]{1,5}");

    public static PowerManager.WakeLock wakeLock;

    public static boolean isJson(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (Exception notArray) {
            try {
                new JSONObject(text);
                return true;
            } catch (Exception notObject) {
                return false;
            }
        }
    }

    /**
     * Both ends are included: (0, 2) gives 0, 1 or 2.
     */
    public static int randomInRange(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * "wifi" on a Wi-Fi network, AppConfig.mobileNetworkType on any other.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return AppConfig.mobileNetworkType;
    }

    /**
     * Records the SIM operator and network type this registration is made on; the call screen
     * treats a later difference as a network change.
     */
    public static void saveUserPrefs() {
        AppConfig.registeredSimOperator = getSimOperator(AppConfig.appContext);
        AppConfig.registeredNetworkType = getNetworkType(AppConfig.appContext);
    }

    /**
     * The signalling protocol the FETCH reply's "sig" map names for mode ("wifi", "dudata",
     * "etdata"); "udp" when nothing usable is stored.
     */
    public static String getProtocol(String mode) {
        try {
            String map = AppConfig.appContext.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE)
                    .getString(AppConfig.defaultProtocolMapJson, AppConfig.defaultProtocolMapJson);
            return new JSONObject(map).optString(mode, "udp");
        } catch (Exception e) {
            return "udp";
        }
    }

    public static String getContactName(Context context, String number) {
        String name = "Unknown";
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    public static void showAlertDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showUpdateDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setTitle("Update").setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Keeps the CPU awake for the call; one lock for the process, taken once.
     */
    public static void holdWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dialer:call");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Starts SipService again after it was reported unreachable or timed out.
     */
    public static void startBackgroundThread(Context context) {
        context.startService(new Intent(context, SipService.class));
    }

    /**
     * Stand-in for the ad service the call screen loads an ad from while a session is connected.
     * Ad services are not rebuilt here: execute shows nothing.
     */
    public static class AdLoadTask {
        public AdLoadTask(Activity activity, String adUnit) {
        }

        public void execute() {
        }
    }
}
