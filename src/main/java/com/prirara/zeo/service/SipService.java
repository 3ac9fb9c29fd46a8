/*
 * Android service that hosts the SIP components and turns their callbacks into package-restricted
 * broadcasts and a foreground call notification. Loading the class loads a native library, and
 * onCreate prepares native state before anything else runs. Clients bind and get a
 * SipCallbackHandler, while the SIP layer reports through the ctfns callback object. The static
 * forward helpers route each report to one of three broadcast actions (startreceiver,
 * homereceiver, incallreceiver). Call-state reports also post, update or clear notification 12345.
 * The static SIP components are shared state that onDestroy releases before it kills the process.
 */
package com.prirara.zeo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import app.dialer.network.NetworkHelper;
import app.dialer.network.ResourceMap;
import app.sip.BalanceChecker;
import app.sip.CallSession;
import app.sip.OpcodeChecker;
import app.sip.SmOutClient;
import app.sip.SipRegistrar;
import app.sip.ipc.SipServiceInterface;
import app.dialer.network.AppConfig;
import app.sip.task.ResetDialerTask;
import app.sip.task.SipCallbackHandler;
import com.prirara.zeo.ui.SplashActivity;
import app.ui.DialerSettings;

import com.iva.dial.voip.R;
import com.prirara.zeo.sip.SipCallBack;
import com.prirara.zeo.ui.CallLandingActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SipService extends Service {


    public String accountUser = null;
    public String accountPassword = null;
    public String accountDomain = null;
    public String currentNumber = null;
    public String accountProxy = null;
    public String transport = "udp";
    public String accountPort;
    public String accountTransport;
    /**
     * Raw list of outbound numbers; outListPosition indexes into it and is persisted under
     * PREF_OUTLIST_CURRENT_POSITION when registration fails over.
     */
    public ArrayList outList = null;
    public int outListPosition = 0;
    public int retryCount = 0;
    /**
     * Static so that every instance and the binder handler reach the same components; onDestroy
     * releases each one that is non-null.
     */
    public static OpcodeChecker opcodeChecker;
    public static BalanceChecker balanceChecker;
    public static SmOutClient smOutClient;
    public static SipRegistrar registrar;
    public static CallSession callManager;

    /**
     * Registration failover to the next outList entry happens only while this equals "random".
     */
    public static String outlistMode = "random";
    public SharedPreferences prefs;
    /**
     * Assigned inside the failover path of registrationCallback; any exception raised there falls
     * back to the plain home status broadcast.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Lets code holding only a service reference open the in-call screen.
     */
    public static void showCallScreen(SipService sipService){
        sipService.launchCallLanding();
    }
    public final void launchCallLanding() {
        Intent inCallIntent =
                new Intent(this, CallLandingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        inCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(inCallIntent);
    }
    static {
        SipService.class.getName();
        System.loadLibrary("hello-jniV5");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        DialerSettings.running = SplashActivity.stat;
        // The samples derived from SplashActivity.objectKey are stored in the static field and
        // passed with the application context to the native call before super.onCreate runs.
        audioSamples = NetworkHelper.encodeSipPacket(
                SplashActivity.objectKey);
        c(getApplicationContext(), audioSamples);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read.
        return  START_STICKY;
    }


    @Override
    public void onDestroy() {
        if (callManager != null) {
            callManager.sipAgent.release();
        }
        if (registrar != null) {
            registrar.hangUp();
            registrar.stop();
        }
        if (opcodeChecker != null) {
            opcodeChecker.sipAgent.release();
            this.stopSelf();
        }
        if (balanceChecker != null) {
            balanceChecker.sipAgent.release();
            this.stopSelf();
        }
        clearNotification();
        this.stopSelf();
        // Ends this app's process, so the static components and the loaded native library go with
        // it.
        android.os.Process.killProcess(android.os.Process.myPid());
        stopForeground(false);
        super.onDestroy();
    }

    /**
     * Broadcasts on startreceiver, limited to this package by setPackage; udpResponse must be
     * non-null because toString is called on it.
     */
    public final void broadcastStart(int register_status, String ses_status, int sipResponse, String udpResponse) {
        Intent registrationIntent = new Intent();
        registrationIntent.setAction("com.voizo.ua.startreceiver");
        registrationIntent.putExtra("sig_status", register_status);
        registrationIntent.putExtra("Signal_type", sipResponse);
        registrationIntent.putExtra("udpresponse", udpResponse.toString());
        registrationIntent.putExtra("sig_reason", ses_status);
        registrationIntent.setPackage(getPackageName());
        this.sendBroadcast(registrationIntent);
    }

    /**
     * Note the key mapping: out_bound_ip carries the currentNumber field rather than a parameter,
     * and the outBoundIp argument is sent as nat_or_recv_ip.
     */
    public final void broadcastHomeStatus(int register_status, String ses_status,
                                    int sip_sts_code,String sipAccountBal,String outBoundIp){
        Intent registrationIntent = new Intent();
        registrationIntent.setAction("com.voizo.ua.homereceiver");
        registrationIntent.putExtra("sig_status", register_status);
        registrationIntent.putExtra("Signal_type", sip_sts_code);
        registrationIntent.putExtra("Signal_sip_bal", sipAccountBal);
        registrationIntent.putExtra("sig_reason", ses_status);
        registrationIntent.putExtra("out_bound_ip", currentNumber);
        registrationIntent.putExtra("nat_or_recv_ip", outBoundIp);
        registrationIntent.setPackage(getPackageName());
        this.sendBroadcast(registrationIntent);
    }

    /**
     * Same extra keys as broadcastStart but on the incallreceiver action; sipResponse must be
     * non-null.
     */
    public final void broadcastInCall(int callStatus, String mediaInfo, int errorSource, String sipResponse) {
        Intent registrationIntent = new Intent();
        registrationIntent.setAction("com.voizo.ua.incallreceiver");
        registrationIntent.putExtra("sig_status", callStatus);
        registrationIntent.putExtra("Signal_type", errorSource);
        registrationIntent.putExtra("udpresponse", sipResponse.toString());
        registrationIntent.putExtra("sig_reason", mediaInfo);
        registrationIntent.setPackage(getPackageName());
        this.sendBroadcast(registrationIntent);
    }

    /**
     * The three checks are independent, so one report can post a notification and then clear it.
     * For example, mediaInfo "bye" with errStatus 3015 shows the timed notification and then
     * clears it. On API 26 and above the channel-based notification is used. mediaInfo must be
     * non-null.
     */
    public final void handleCallStatus(int errStatus,int callStatus, String mediaInfo, int errorSource, int statusCodeError,
                                  String remoteIp, String localIp) {
        if(mediaInfo.equals("Connected") || errStatus == 3015) {
            if (Build.VERSION.SDK_INT >= 26) {
                showCallNotification(mediaInfo, true);
            } else {
                showOngoingNotification(1, mediaInfo, true);
            }
        }
        if(mediaInfo.equals("Session in progress") || errStatus == 3014 || errStatus == 3014) {
            if (Build.VERSION.SDK_INT >= 26) {
                showCallNotification(mediaInfo, false);
            } else {
                showOngoingNotification(1, mediaInfo, false);
            }
        }
        if(errStatus == 3026  || mediaInfo.equals("bye") || mediaInfo.equals("Request Terminated") || mediaInfo.equals("Call Closed")) {
            clearNotification();
        }
        Intent registrationIntent = new Intent();
        registrationIntent.setAction("com.voizo.ua.incallreceiver");
        registrationIntent.putExtra("SIG_CALL_STATUS", errStatus);
        registrationIntent.putExtra("sig_status", callStatus);
        registrationIntent.putExtra("Signal_type", errorSource);
        registrationIntent.putExtra("status_code_error", statusCodeError);
        registrationIntent.putExtra("out_bound_ip", localIp);
        registrationIntent.putExtra("media_ip", remoteIp);
        registrationIntent.putExtra("sig_reason", mediaInfo);
        registrationIntent.setPackage(getPackageName());
        this.sendBroadcast(registrationIntent);
    }

    public static short[] audioSamples = null;
    public static int callState = 0;
    public static native int a(
            byte[] mediaPacket, int sizeMediaSet, byte[] sipAudioSet, int seizeSipAudio);

    public static native int b(
            byte[] udpAudioCaptureArray, int sizeSipAudioCapture, byte[] sipAudioDecodeArray, int sizeSipAudioDecode);

    public static native int c(Object context, short[] audioData);


    /**
     * Created with this service at construction and returned by onBind for every bind.
     */
    public final SipServiceInterface.Stub binder  = new SipCallbackHandler(this);

    /**
     * Argument mapping into broadcastHomeStatus: errorSource becomes Signal_type, balanceStatus
     * becomes Signal_sip_bal, and sipResponse becomes nat_or_recv_ip.
     */
    public static void forwardHomeStatus(
            SipService sipService, int errStatus, String mediaInfo, int errorSource, String balanceStatus, String sipResponse){
        sipService.broadcastHomeStatus(errStatus, mediaInfo, errorSource, balanceStatus, sipResponse);
    }

    /**
     * Routes to broadcastStart, so the broadcast goes out on the startreceiver action.
     */
    public static void forwardInCallStatus(
            SipService sipService, int errStatus, String mediaInfo, int errorSource, String sipResponse) {
        sipService.broadcastStart(errStatus, mediaInfo, errorSource, sipResponse);
    }

    public static void forwardCallStatus(
            SipService sipService, int errStatus, int callStatus, String mediaInfo, int errorSource, int statusCodeError, String remoteIp, String localIp) {
        sipService.handleCallStatus(errStatus, callStatus, mediaInfo, errorSource, statusCodeError, remoteIp, localIp);
    }

    /**
     * Routes to broadcastInCall on the incallreceiver action.
     */
    public static void broadcastInCallStatic(
            SipService sipService, int errStatus, String mediaInfo, int errorSource, String sipResponse) {
        sipService.broadcastInCall(errStatus, mediaInfo, errorSource, sipResponse);
    }

    public SipCallBack ctfns = new SipCallBack() {

        @Override
        public void callStatusCallback( int stateId,int callStatus,String mediaInfo,int errorSource, String sipResponse) {
            // Arguments shift slots here: errorSource fills statusCodeError, sipResponse fills
            // remoteIp, currentNumber fills localIp, and port_slot_1 is sent as errorSource.
            forwardCallStatus(SipService.this, stateId, callStatus, mediaInfo, ResourceMap.port_slot_1, errorSource, sipResponse, currentNumber);
        }


        @Override
        public void registrationCallback(int errStatus, String callResStatus, String mediaInfo, String statusCodeError) {
                try {
                    if (outlistMode.equals("random")) {
                        if( outList != null && outList != null &&
                                outListPosition < (outList.size() - 1)  &&
                                errStatus == 3012 &&
                                outList.toString().startsWith("[") &&
                                outList.toString().endsWith("]")
                        ) {
                            if (outListPosition < (outList.size())){
                                prefsEditor.putInt("PREF_OUTLIST_CURRENT_POSITION",(outListPosition+1));
                                prefsEditor.commit();
                                prefsEditor.apply();
                            }
                            // The position is re-read from the value just committed, so the field
                            // and the stored preference agree before currentNumber is chosen.
                            prefs = SipService.this.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE);
                            prefsEditor = SipService.this.getApplicationContext().getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE).edit();

                            prefs.getInt("PREF_OUTLIST_SIZE", 0);
                            outListPosition = prefs.getInt("PREF_OUTLIST_CURRENT_POSITION", 0);
                            if (!outList.isEmpty() && outList.size() > outListPosition) {
                                currentNumber = outList.get(outListPosition).toString();
                            }
                            prefsEditor.putInt("PREF_OUTLIST_SIZE", outList.size());
                            prefsEditor.commit();
                            prefsEditor.apply();

                            // The reset task receives this callback object, not the service, and
                            // runs off the calling thread.
                            Thread thread = new Thread(new ResetDialerTask(this));
                            thread.start();
                        }else{
                            forwardHomeStatus(SipService.this, errStatus, callResStatus, ResourceMap.port_slot_2, mediaInfo, statusCodeError);
                        }

                    } else {
                        forwardHomeStatus(SipService.this, errStatus, callResStatus, ResourceMap.port_slot_2, mediaInfo, statusCodeError);
                    }
                }catch (Exception e){
                    forwardHomeStatus(SipService.this, errStatus, callResStatus, ResourceMap.port_slot_2, mediaInfo, statusCodeError);

                }
        }

        @Override
        public void udpBalanceCallback(int errStatus, String balanceStatus) {
            // Balance reports reach the home receiver with reason "sipbalance", the balance sent
            // as Signal_sip_bal and an empty nat_or_recv_ip.
            forwardHomeStatus( SipService.this,errStatus, "sipbalance", ResourceMap.port_slot_4,balanceStatus,"");
        }


        @Override
        public void udpFethCallback(int errStatus, final String d_ip,final String ply,final String image,final String thems,
                                    final String call_time, final String call_count) {
            // Only status 3000 builds JSON, with these key mappings: d_ip to sip, ply to header,
            // image to footer, call_time to dbver, thems to omsSettings and call_count to
            // balSetup. Any other status sends the string "emptyRes". The result goes out on both
            // the startreceiver and incallreceiver actions.
            JSONObject json = new JSONObject();
            String components = "emptyRes";
            if (errStatus == 3000) {
                try {
                    json.put("status", errStatus);
                    json.put("sip", d_ip.trim());
                    json.put("footer", image.trim());
                    json.put("header", ply.trim());
                    json.put("dbver", call_time.trim());
                    json.put("omsSettings", thems.trim());
                    // Every space is removed, not only the outer ones; for example " 10 20 "
                    // becomes "1020".
                    json.put("balSetup", call_count.trim().trim().
                            replace(" ", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                components = json.toString();

            }
            forwardInCallStatus(SipService.this, errStatus, "", ResourceMap.port_slot_3, components);
            broadcastInCallStatic(SipService.this, errStatus, "", ResourceMap.port_slot_3, components);
        }


        @Override
        public void udpSmOutCallback(int statusCode, String outDialCallInfo) {
            // Replacing null or the text "null" guarantees a non-null value for broadcastStart,
            // which calls toString on it.
            if(outDialCallInfo == null || outDialCallInfo.equals("null") ) {
                outDialCallInfo  = "service not reachable !";
            }
            forwardInCallStatus(SipService.this, statusCode, "sipsmout", ResourceMap.port_slot_5, outDialCallInfo);

            // errStatus 0 matches none of the numeric checks in handleCallStatus, so the
            // notification changes only if outDialCallInfo equals one of the matched texts.
            forwardCallStatus(SipService.this, 0, 0, // errStatus, callStatus,
                    outDialCallInfo, // mediaInfo,
                    ResourceMap.port_slot_5, //errorSource,
                    statusCode, // statusCodeError,
                    "1.1.1.1,1.1.1.1", // remoteIp,
                    "1.1.1.1:111"); // localIp
        }

    };


    /**
     * Assigned lazily by showCallNotification.
     */
    public NotificationManager notificationManager = null;

    /**
     * Drops foreground state and cancels notification 12345. stopSelf(12345) stops the service
     * only if 12345 is the most recent start id. Any exception is caught and ignored.
     */
    public void clearNotification() {
        try {
            stopForeground(true);
            stopForeground(false);
            stopSelf(12345);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(12345);
        } catch (Exception e) {
            new StringBuilder("clearNotify").append(e.getMessage()).toString();
        }

    }

    /**
     * Copies credentials, domain, proxy, transport and the current number from the AppConfig
     * singleton; accountPort and accountTransport are not set here.
     */
    public void loadAccountSettings() {

        accountUser = AppConfig.getInstance().user;
        accountPassword = AppConfig.getInstance().password;
        accountDomain = AppConfig.getInstance().domain;
        currentNumber = AppConfig.getInstance().number;
        accountProxy = AppConfig.getInstance().proxy;
        transport = AppConfig.getInstance().transport;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try{
            clearNotification();

        }catch (Exception e){

        }
        super.onTaskRemoved(rootIntent);

    }
    /**
     * Notification path for API levels below 26. The chronometer runs only while the call is
     * ongoing, and it reuses id 12345 so that clearNotification can remove it.
     */
    public void showOngoingNotification(int callSession, String notificationData, Boolean isCallOngoing) {
        try {
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(getApplicationContext(), CallLandingActivity.class), 0);
            Notification.Builder mBuilder = new Notification.Builder(this);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setOngoing(true);
            if (Build.VERSION.SDK_INT >= 26) {
            }
            if (isCallOngoing) {
                mBuilder.setUsesChronometer(true);
            } else {
                mBuilder.setUsesChronometer(false);
            }
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setTicker(getResources().getText(R.string.app_name));
            mBuilder.setContentText(notificationData);
            mBuilder.setContentTitle(getResources().getText(R.string.app_name));
            startForeground(12345, mBuilder.getNotification());
            notificationManager.notify(12345, mBuilder.getNotification());
        } catch (Exception shortNotification) {

        }
    }

    /**
     * The channel id and name are both the app name, and the channel has its sound set to null.
     * handleCallStatus calls this only on API 26 and above. Exceptions are swallowed.
     */
    public void showCallNotification(String estatus, boolean enable_call_timer) {
        try {
            NotificationChannel mChannel = null;
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(getApplicationContext(), CallLandingActivity.class), 0);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String id = getString(R.string.app_name);
            if (Build.VERSION.SDK_INT >= 26) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                mChannel = new NotificationChannel(id, id, importance);
            }
            mChannel.setDescription(id);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder mNotifyMgr = new Notification.Builder(getApplicationContext(), id);
            mNotifyMgr.setContentTitle(getString(R.string.app_name)).setContentText(estatus);
            mNotifyMgr.setTicker(getResources().getText(R.string.app_name));
            mNotifyMgr.setContentIntent(contentIntent);
            mNotifyMgr.setSmallIcon(R.drawable.ic_launcher);
            mNotifyMgr.setPriority(Notification.PRIORITY_DEFAULT);
            if (enable_call_timer) {
                mNotifyMgr.setUsesChronometer(true);
            } else {
                mNotifyMgr.setUsesChronometer(false);
            }
            // Starting foreground with the same id 12345 replaces any notification already shown,
            // which updates the status text and timer in place.
            startForeground(12345, mNotifyMgr.build());
        } catch (Exception e) {

        }
    }
}
