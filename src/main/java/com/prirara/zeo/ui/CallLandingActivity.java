/*
 * Runs the outgoing-call screen. onCreate takes the number left in DialerSettings.text and picks a
 * CallController by supported version. It keeps a wake lock tied to the proximity sensor, then
 * either starts the call or asks the user to call again after a network change. Status text goes
 * through updateCallStatus, where "Connected" starts the timer and the controller. The buttons
 * drive speaker, mute and Bluetooth through DialerSettings.client, and endCall undoes that state
 * before shutting the client down. Much of the code reaches the screen through the static
 * activeInstance rather than this, and onDestroy records, logs and bills the call length.
 */
package com.prirara.zeo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DialerSettings;
import app.database.CallLogDao;
import app.login.net.CallStateReceiver;
import app.login.net.CallTimerStarter;
import app.login.net.ContactPhotoLoader;
import app.login.net.DelayedDismissThread;
import app.login.net.DelayedPost;
import app.login.net.HostListLoader;
import app.dialer.network.AppConfig;
import app.dialer.network.DialerUtils;
import app.dialer.network.NetworkHelper;
import app.dialer.core.network.sip.CallController;
import app.dialer.core.network.sip.SipCallController;
import app.dialer.core.network.sip.SipCallListener;
import app.dialer.core.network.sip.SipPacket;
import app.util.ClassNameHolder;

import com.iva.dial.voip.R;
import com.prirara.zeo.generic.CircularImageView;
import com.prirara.zeo.utils.ProximityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLandingActivity extends AppCompatActivity implements SensorEventListener, SipCallListener {

    public String dispNum = "";
    public String callerName = "";
    public Chronometer timerView = null;
    public ImageView contactImage;
    public TextView callerNameText;
    public TextView callerNumberText;
    public CallLogDao callLogDao;
    public CircularImageView contactImageCircular;
    public SharedPreferences prefs;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Built from this class, so anything that reads it sees CallLandingActivity.
     */
    public ClassNameHolder nameHolder = new ClassNameHolder(CallLandingActivity.class);

    public boolean speakerOn = false;
    public boolean mute = false;
    public boolean bluetoothState = false;
    public Dialog dialog = null;
    public ProgressDialog progressDialog;
    public Boolean reconnecting = false;
    /**
     * Set in onCreate and used by the helpers below to reach the views, dialogs and finish(); only
     * one call screen is expected to be live at a time.
     */
    public static CallLandingActivity activeInstance;
    public PowerManager.WakeLock wakeLock;

    /**
     * FULL_WAKE_LOCK keeps the screen and CPU on while the lock is held.
     */
    public int wakeTrigger = PowerManager.FULL_WAKE_LOCK;
    public int delay = 0;

    public SensorManager mSensorManager;

    public CallController callController;
    public String cancelReason = "user cancelled";
    /**
     * When true, stopServices shuts the client down without finishing this activity.
     */
    public boolean keepActivityConnected = false;
    public DialerUtils.AdLoadTask adTask = null;
    public int pendingState;
    public ToneGenerator toneGenerator;


    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incall);

        // Must be set before the ad task and the finish() calls below, which go through
        // activeInstance.
        activeInstance = this;

        prefs = getSharedPreferences("user_acc_pref", MODE_PRIVATE);

        // ad section
        try {

            if (AppConfig.activeSession.connected ==  true) {
                adTask = new DialerUtils.AdLoadTask(CallLandingActivity.activeInstance, null);
                adTask.execute();
            }


        } catch (Exception ex) {
        }

        dispNum = DialerSettings.text;
        // Strips every non-alphanumeric character, so "+1 (555) 010-2000" becomes "15550102000";
        // the cleaned value is what is dialled, shown and logged.
        dispNum = dispNum.replaceAll("[^a-zA-Z0-9]+","");
        // Cleared so that a later launch does not pick up the same number again.
        DialerSettings.text = "";

        CallController controller;
        if (CallController.supportsVersion(5))
            controller = new SipCallController();
        else
            controller = new SipPacket();
        // The chosen controller is attached before it is stored; updateCallStatus starts it on
        // "Connected" and onDestroy stops it.
        controller.attach(this);
        callController = controller;

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(wakeTrigger, "SipService");
        // Not reference-counted, so repeated acquire calls never stack and a single release frees
        // the lock.
        wakeLock.setReferenceCounted(false);

        wakeLock.acquire();

        wakeLock.acquire();

        // finish() only schedules the close, so the rest of onCreate still runs after it.
        if (dispNum.equals("")) {
            CallLandingActivity.activeInstance.finish();
        }

        // When DialerSettings.ready is set, the screen shows lastNumber and closes; the call-setup
        // block below runs only when ready is false.
        if (DialerSettings.ready == true) {
            Toast.makeText(CallLandingActivity.this, DialerSettings.lastNumber, Toast.LENGTH_SHORT).show();
            CallLandingActivity.activeInstance.finish();
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(callReceiver, new IntentFilter("com.voizo.ua.incallreceiver"));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            bluetoothAdapter.isEnabled();
        }

        callLogDao = new CallLogDao(this);

        contactImage = (ImageView) findViewById(R.id.contact_image);
        contactImageCircular = (CircularImageView) findViewById(R.id.contact_image_circular);
        callerNameText = (TextView) findViewById(R.id.caller_name);
        callerNumberText = (TextView) findViewById(R.id.caller_number);
        timerView = (Chronometer) findViewById(R.id.call_Timer);

        callerNumberText.setText(dispNum);
        // DTMF stream at volume 100; released in onDestroy.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 100);

        if (!DialerSettings.ready) {
            reconnecting = false;
            String networkType = null;
            String simOperator = null;
            try {
                // If these lookups throw, simOperator stays null, which never equals the
                // registered operator, so the re-register path below is taken.
                networkType = DialerUtils.getNetworkType(MainActivity.appContext);
                simOperator = DialerUtils.getSimOperator(MainActivity.appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The call starts only if the SIM operator is unchanged and the network type either
            // matches the one at registration or is now wifi with a registration other than
            // mobileData. For example, registered "wifi" and now "wifi" dials, while registered
            // "mobileData" and now "wifi" shows the re-register prompt.
            if (!AppConfig.registeredSimOperator.equals(simOperator)) {
                updateCallStatus("ReRegistering...");
                // The two literals join with no space, giving "Network Change Identified ...Call
                // Again".
                showProgressDialog("Network Change Identified ..."
                        + "Call Again");

            } else if (networkType.equals(AppConfig.registeredNetworkType)) {
                startCallSetup();
            } else if (networkType.equals("wifi")
                    && !"mobileData".equals(AppConfig.registeredNetworkType)) {
                startCallSetup();
            } else {
                updateCallStatus("ReRegistering...");
                showProgressDialog("Network Change Identified ..."
                        + "Call Again");
            }
        }
    }

    /**
     * Static entry point so code that holds only the activity reference can push a status line.
     */
    public static void postCallStatus(CallLandingActivity activity, String status) {
        activity.updateCallStatus(status);
    }

    public final void updateCallStatus(String status) {
        // Matching is on the trimmed text, so " Connected " also starts the timer, the wake lock
        // and the controller; failures there are ignored so the status text is still shown.
        if (status != null && status.trim().equals("Connected")) {
            startTimerOnUi();
            try {
                DialerUtils.holdWakeLock(MainActivity.appContext);
                callController.start();
            } catch (Exception ex) {
            }
        }
        // Null or blank statuses leave the current status text unchanged.
        if (status != null && !status.trim().equals("")) {
            ((TextView) CallLandingActivity.activeInstance.findViewById(R.id.call_status)).setText(status);
        }
    }

    public final void startCallSetup() {

        try {
            // Builds an "INV" log record; any failure here is swallowed so that the call itself
            // still goes ahead.
            JSONObject obj = new JSONObject();
            obj.put("cno", dispNum);
            obj.put("op", DialerSettings.opValPrefix);
            obj.put("ob", AppConfig.activeSession.outbound);
            obj.put("un", MainActivity.userName);
            obj.put("bd", 1000);
            obj.put("mpm", AppConfig.sslServerS);
            obj.put("dbv", AppConfig.activeSession.dbVersion);
            // Only the first entry of the comma-separated NAT list is logged.
            obj.put("nat", AppConfig.activeSession.natAddress.split(",")[0]);
            NetworkHelper.recordLogDetails("INV", obj);
        } catch (Exception ex) {
        }

        if (dispNum.equals("") || dispNum.length() <= 0) {
        } else {
            callerName = DialerUtils.getContactName(getApplicationContext(), dispNum);
            callerNameText.setText(callerName);
            postToUi(dispNum);

            try {
                // A count of -1 means the number has no entry yet, so it is created with count 1.
                // Otherwise the count is raised by one and capped at 5: 3 becomes 4, while 5 or 7
                // becomes 5.
                int cnt = callLogDao.getCallCount(dispNum);
                if (cnt == -1) {
                    callLogDao.logCall(dispNum, callerName, 1);
                } else {

                    if (cnt < 5) {
                        cnt++;
                    }else {
                        cnt = 5;
                    }
                    callLogDao.updateCallCount(dispNum, callerName, cnt);
                }

            }catch (Exception ex){
                 if(DialerSettings.running == true ) {ex.toString();};
            }
        }
        // Runs even when the number is empty, because it sits outside the if/else above.
        sendToService(dispNum);
    }

    public void sendToService(final String dispNum) {
        try {
            DialerSettings.client.send(dispNum);
        } catch (RemoteException e) {
            // A remote failure is shown to the user as "Call Failed" instead of being thrown.
            updateCallStatus("Call Failed");
        }
    }


	public final BroadcastReceiver callReceiver = new CallStateReceiver(this);



    @Override
    public void onDestroy() {
        reconnecting = false;

        // Duration is captured from the chronometer first, because the BYE record and the balance
        // check below both read it.
        try { AppConfig.activeSession.duration = timerView.getText().toString(); }
        catch (Exception ex) {};
        // Each cleanup step sits in its own try, so a failure in one group does not skip the later
        // ones; within this block, though, a failure skips the steps after it.
        try {
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }

            DialerSettings.client.disconnect();
            JSONObject obj = new JSONObject();
            obj.put("st", AppConfig.activeSession.duration.trim());
            obj.put("nat", AppConfig.activeSession.natAddress.split(",")[0]);
            obj.put("mip", AppConfig.activeSession.mediaIp.split(",")[0]);
            NetworkHelper.recordLogDetails("BYE", obj);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            callController.stop();
            mSensorManager.unregisterListener(this);
            toneGenerator.release();

        } catch (Exception ex) {
            try {
                ex.getMessage();
            } catch (Exception e) {
            }
        }

        try {
            unregisterReceiver(callReceiver);
        } catch (Exception e) {
        }
        try {
            // The call is added to the log only when both the contact name and the displayed
            // number are non-empty.
            if (!callerName.equals("") && !"".equals(callerName) && !activeInstance.callerNumberText.getText().toString().equals(null) && !"".equals(activeInstance.callerNumberText.getText().toString())) {
                callLogDao.logChildCall(activeInstance.callerNumberText.getText().toString(), timerView.getText().toString());
            }
        } catch (Exception e) {
        }
        try {
            // Chronometer text is MM:SS, so "00:00" means the call never ran a full second and no
            // balance refresh is needed. "00:05" triggers one.
            if (!AppConfig.activeSession.duration.trim().equals("00:00")) {
                MainActivity.updateBalance("");
            }
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        try {
            // Returning false consumes nothing and stops the key reaching super while the client
            // reports an active call; a RemoteException falls through to the default handling.
            if (pKeyCode == KeyEvent.KEYCODE_BACK
                    && DialerSettings.client.isInCall() == true) {
                return false;
            }

            if (pKeyCode == KeyEvent.KEYCODE_HOME
                    && DialerSettings.client.isInCall() == true) {
                // Block the HOME button while in a call.
                return false;
            }
        } catch (RemoteException e) {
        }

        return super.onKeyDown(pKeyCode, pKeyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {

        try {
            // Only opens login when the launch came from the notification and no call screen is
            // registered in activeInstance.
            if (intent.getBooleanExtra("fromNotification", false) == true) {
                if (CallLandingActivity.activeInstance == null) {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }
            }
        } catch (Exception ex) {
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Perform tasks on base of proximity sensor value

        if (event.values[0] == 0) {

            // near
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            // far
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void endCall() {

        // Speaker, mute and Bluetooth are reset before the client is shut down, so the audio state
        // does not carry over past this call.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (speakerOn) {
            speakerOn = false;
            try {
                DialerSettings.client.setSpeaker(false);
            } catch (RemoteException e) {
            }
        }

        if (mute) {
            mute = false;
            unmuteMic();
        }

        if (bluetoothState) {
            bluetoothState = false;
            DialerSettings.audioManager.setBluetoothScoOn(false);
            DialerSettings.audioManager.stopBluetoothSco();
        }
        stopServices();
        activeInstance.finish();
    }

    public void stopServices() {
        try {
            // Stops ProximityService first; a RemoteException from shutdown skips the finish()
            // below, but endCall still finishes the activity afterwards.
            Context context = activeInstance.getApplicationContext();
            Intent service = new Intent(context, ProximityService.class);
            context.stopService(service);
            DialerSettings.client.shutdown();

            if (!keepActivityConnected) {
                this.finish();
            }

        } catch (RemoteException e) {
        }

    }

    public void onBluetooth(View v) {

        ImageButton btimgbt = (ImageButton) findViewById(R.id.call_bluetooth);

        // Refreshes the shared AudioManager that other methods read from DialerSettings.
        DialerSettings.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // With neither A2DP nor SCO active there is no headset to route to, so the toggle is
        // refused.
        if (!DialerSettings.audioManager.isBluetoothA2dpOn()
                && !DialerSettings.audioManager.isBluetoothScoOn()) {
            Toast.makeText(CallLandingActivity.this, "Bluetooth Headset Not Connected",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            // The client call is the same toggle in both branches; bluetoothState only tracks
            // which way it went, for the icon and for endCall.
            if (!bluetoothState) {
                DialerSettings.client.toggleBluetooth();
                bluetoothState = true;
                btimgbt.setImageResource(R.drawable.ic_bluetooth_on);

            } else {
                DialerSettings.client.toggleBluetooth();
                bluetoothState = false;
                btimgbt.setImageResource(R.drawable.ic_bluetooth);
            }

        } catch (Exception ex) {
        }
    }

    public void onCallEnd(View v) {
        endCall();
    }

    public void onCallLoud(View v) {
        ImageButton btimg = (ImageButton) findViewById(R.id.call_loud);
        // ADJUST_SAME with FLAG_SHOW_UI changes nothing and only brings up the volume panel for
        // the music stream.
        DialerSettings.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        if (!speakerOn) {
            speakerOn = true;
            try {
                DialerSettings.client.setSpeaker(true);
            } catch (RemoteException e) {
            }
            btimg.setImageResource(R.drawable.ic_speaker);
        } else {
            speakerOn = false;
            try {
                DialerSettings.client.setSpeaker(false);
            } catch (RemoteException e) {
            }
            btimg.setImageResource(R.drawable.ic_speaker_normal);
        }
    }

    public void onCallmute(View v) {
        ImageButton btimg = (ImageButton) findViewById(R.id.call_mute);
        // The mute flag, the icon and the client mute state are switched together; endCall reads
        // the flag to decide whether to unmute.
        if (!mute) {
            mute = true;
            this.muteMic();
            btimg.setImageResource(R.drawable.ic_mic_disable);
            try {
                DialerSettings.client.mute(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            mute = false;
            this.unmuteMic();
            btimg.setImageResource(R.drawable.ic_mic);
            try {
                DialerSettings.client.mute(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public void muteMic() {
        try {
            DialerSettings.client.mute(true);
        } catch (RemoteException e) {
        }
    }

    public void sendOptions() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("op", DialerSettings.opValPrefix);
            // Spaces are removed from both the host and the prefix before they are sent.
            obj.put("ip", AppConfig.fetchHost.trim().replace(" ", ""));
            obj.put("bd", 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DialerSettings.client.sendOptions(AppConfig.fetchHost.trim().replace(" ", ""), DialerSettings.opValPrefix.replace(" ", ""));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void unmuteMic() {

        try {
            DialerSettings.client.mute(false);
        } catch (RemoteException e) {
        }
    }

    public void sendSmFetch(String input) {
        String finalHostPort ;
        String base64 = "";
        try {
            // Without a request token there is nothing to send, so the method returns early.
            base64 = NetworkHelper.buildRequestToken(input, getApplicationContext());
            // Starting destination, used by sendSm if the stored-host lookup below fails before
            // reassigning finalHostPort.
            finalHostPort = "203.0.113.1:124";


        } catch (RemoteException | JSONException ex) {
            ex.printStackTrace();
            return;
        }

        try {
            // Reads the stored host setting, or the built-in default, parses it as a byte list and
            // passes it through NetworkHelper.decodeSipPacket. The result is split on commas into
            // candidate hosts. A failure anywhere here is swallowed, and sendSm then uses whatever
            // finalHostPort last held.
            finalHostPort = AppConfig.appContext.getSharedPreferences("user_acc_pref", MODE_PRIVATE).getString("PREF_SM_FETCH_OUT", "{-12,10,-66,16,125,-94,75,-126,-92,-85,-42,-102,0,35,-102,29,16,118,-112,116,47,25,-75,86,95,64,60,36,-125,-67,-128,-104,-110,-102,-65,111,112,40,-61,-85,29,-98,19,88,33,61,11,-95,31,-49,-21,121,-50,27,-16,-28,-52,91,49,59,-45,13,28,-19}".trim());
            byte[] decodedBytes = NetworkHelper.parseByteArray(finalHostPort);
            finalHostPort = NetworkHelper.decodeSipPacket(decodedBytes, AppConfig.appContext);
            List<String> hosts = new ArrayList<String>(Arrays.asList(finalHostPort.split(",")));

            // One host is used as returned. With several, one index is drawn from
            // DialerUtils.randomInRange(0, size - 1), so "a,b,c" draws between 0 and 2, and the
            // pick is trimmed with spaces removed.
            if (hosts.size() == 1) {
                finalHostPort = hosts.get(0);
            } else {
                int randomIndex = DialerUtils.randomInRange(0, (hosts.size() - 1));
                finalHostPort = hosts.get(randomIndex).trim().replace(" ", "");
            }

        } catch (Exception ex) {
        }

        try {

            // The SMFETCH log record is written only after sendSm returns without a
            // RemoteException.
            DialerSettings.client.sendSm(finalHostPort, base64);
            JSONObject obj = new JSONObject();
            obj.put("ip", finalHostPort);
            obj.put("base64", base64);
            NetworkHelper.recordLogDetails("SMFETCH", obj);
        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }

    }
    public void startTimerOnUi() {
        this.timerView = (Chronometer) CallLandingActivity.activeInstance.findViewById(R.id.call_Timer);
        // Goes through runOnUiThread, so this can be called from a non-UI thread such as the one
        // behind updateCallStatus.
        CallLandingActivity.activeInstance.runOnUiThread(new CallTimerStarter(this));
    }
    public void postToUi(String cno) {
        runOnUiThread(new ContactPhotoLoader(this, cno));
    }
    public void showConnectingDialog(String msg) {
        // The dialog cannot be cancelled by the user; it is kept on activeInstance while
        // HostListLoader runs on its own thread.
        CallLandingActivity.activeInstance.progressDialog = new ProgressDialog(
                CallLandingActivity.this);
        CallLandingActivity.activeInstance.progressDialog.setMessage(msg);
        CallLandingActivity.activeInstance.progressDialog.setCancelable(false);
        CallLandingActivity.activeInstance.progressDialog.show();
        HostListLoader loader = new HostListLoader(this);

        Thread thread = new Thread(loader);
        thread.start();

    }

    public void showProgressDialog(String msg) {
        ProgressDialog dialog = new ProgressDialog(activeInstance);

        dialog.setMessage(msg);
        dialog.show();
        // The dialog is local, so only the DelayedDismissThread holds it after this returns.
        new DelayedDismissThread(this, dialog).start();
    }

    public static boolean isBase64(String base64) {
        // Zero or more 4-character groups, then a required final group of 4 characters, 3 plus
        // "=", or 2 plus "==". matches() must cover the whole string, so "TWFu" and "TWE=" pass,
        // while "TWE" and the empty string fail.
        String PATTERN = "([A-Za-z0-9+/]{4})*"
                + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)";
        Pattern patt = Pattern.compile(PATTERN);
        Matcher matcher = patt.matcher(base64);
        return matcher.matches();
    }

    /**
     * result must be non-null, since its length is read before anything else.
     */
    public void onIpsReceived(JSONArray result) {

        // Only the first entry is considered, and it replaces fetchHost only if it matches
        // hostPortPattern. The DelayedPost is queued either way, including for an empty array.
        if (result.length() >= 1) {
            try {
                if (DialerUtils.hostPortPattern.matcher(
                        result.get(0).toString().trim()).matches()) {
                    AppConfig.fetchHost = result.get(0).toString().trim();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        activeInstance.runOnUiThread(new DelayedPost(this, 1));

    }

}
