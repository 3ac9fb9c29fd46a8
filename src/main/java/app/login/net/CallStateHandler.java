/*
 * Decodes one call-state broadcast and updates shared state from it. A slot-5 signal carries a
 * host lookup answer that is either stored as the fetch host or reported as an error. Any other
 * signal first records the outbound IP, media IP, status and reason, and on status 3026 ends the
 * session. It then dispatches on the status: slot-1 states open dialogs, and slot-3 states report
 * a fetch timeout, an invalid opcode or a fetch reply that is saved to preferences before
 * re-registering. Follow-up runnables reach the activity back through this handler's receiver
 * field.
 */
package app.login.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.widget.Toast;

import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;
import com.prirara.zeo.utils.ProximityService;

import org.json.JSONObject;

import app.dialer.network.AppConfig;
import app.dialer.network.DialerUtils;
import app.dialer.network.NetworkHelper;
import app.ui.DialerSettings;

/**
 * Built fresh for each broadcast by CallStateReceiver and run on the UI thread, so the
 * runOnUiThread calls below run their runnables at once rather than queueing them.
 */
public class CallStateHandler implements Runnable {
    public final CallStateReceiver receiver;
    public final Intent intent;

    public CallStateHandler(CallStateReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // This placeholder text stays for slot-5 signals; for any other signal it is replaced by
        // the cancel reason further down.
        CallLandingActivity.postCallStatus(receiver.activity, "Loading...");
        // A missing extra gives -1, which matches none of the slot branches, so only the common
        // field updates run.
        int signalType = intent.getIntExtra("Signal_type", -1);

        if (signalType == AppConfig.portSlot5) {
            String dohResponse = intent.getStringExtra("sig_reason");
            // Only a trimmed value matching the host-port pattern is taken as a host; any other
            // text is treated as an error message.
            if (DialerUtils.hostPortPattern.matcher(dohResponse.trim()).matches()) {
                // Stored before sendOptions runs; the 3000 branch later reads this same field,
                // encodes it and saves it as the outbound host.
                AppConfig.fetchHost = dohResponse.trim();
                receiver.activity.sendOptions();
            } else {
                // ErrorNotifyRunnable passes this text to CallFailureDismissTask, which restarts
                // the background thread only when it equals the unreachable-service message.
                CallLandingActivity.activeInstance.runOnUiThread(new ErrorNotifyRunnable(this, dohResponse));
            }
            // Returning here keeps a lookup answer from touching the session fields and status
            // branches below.
            return;
        }

        int callStatus = intent.getIntExtra("SIG_CALL_STATUS", -1);
        AppConfig.activeSession.outboundIp = intent.getStringExtra("out_bound_ip");
        // pendingState and cancelReason live on the activity so that the switches below and the
        // 3026 finish check all read the same values; a missing sig_status gives -1, which falls
        // to each switch's default.
        receiver.activity.pendingState = intent.getIntExtra("sig_status", -1);
        receiver.activity.cancelReason = intent.getStringExtra("sig_reason");

        if (DialerSettings.running) {
            new StringBuilder("call_state_reason  : ").append(receiver.activity.cancelReason).toString();
        }

        try {
            // The media IP is kept only for a live call and only when the extra is present; any
            // exception here is ignored so the handling still goes on.
            if (callStatus != 3026 && null != intent.getStringExtra("media_ip")) {
                AppConfig.activeSession.mediaIp = intent.getStringExtra("media_ip");
            }
        } catch (Exception e) {}

        // 3026: the call session has ended
        if (callStatus == 3026) {
            Toast.makeText(receiver.activity.getApplicationContext(), receiver.activity.cancelReason, Toast.LENGTH_SHORT).show();
            Context context = CallLandingActivity.activeInstance.getApplicationContext();
            context.stopService(new Intent(context, ProximityService.class));
            // States 521 and 525 leave the screen open because the slot-1 switch below shows a
            // loading dialog on it for those states.
            if (receiver.activity.pendingState != 521 &&
                    receiver.activity.pendingState != 525) {
                receiver.activity.finish();
            }
            // Releasing the SIP client is skipped when none is bound; a RemoteException is only
            // printed.
            try {
                if (DialerSettings.client != null) {
                    DialerSettings.client.release();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // After a 3026 end, this and the slot switches still run, because the ended branch does
        // not return.
        CallLandingActivity.postCallStatus(receiver.activity, receiver.activity.cancelReason);

        if (signalType == AppConfig.portSlot1) {
            // 523 and 522 alert on the main screen rather than the call screen; 522 also closes
            // the call screen.
            switch (receiver.activity.pendingState) {
                case 525:
                    receiver.activity.showConnectingDialog("Please wait loading...");
                    break;
                case 523:
                    DialerUtils.showUpdateDialog(MainActivity.instance, " Update Dialer , New Version Available !");
                    break;
                case 521:
                    receiver.activity.showConnectingDialog("Please wait loading...");
                    break;
                case 522:
                    DialerUtils.showAlertDialog(MainActivity.instance, " Call Limit Exceeds , pls try after sometimes !");
                    receiver.activity.finish();
                    break;
                default:
                    break;
            }
        } else if (signalType == AppConfig.portSlot3) {
            String jsonAuthString;
            switch (receiver.activity.pendingState) {
                // Each failure case logs a FETCH entry with a fixed code and reason before its
                // runnable shows the alert; a failure building that log object is ignored.
                case 3002:
                    try {
                        NetworkHelper.recordLogDetails("FETCH", new JSONObject("{\"code\":\"408\",\"reason\":\"timeout\"}"));
                    } catch (Exception e) {}
                    CallLandingActivity.activeInstance.runOnUiThread(new TimeoutRunnable(this));
                    break;
                case 3001:
                    try {
                        NetworkHelper.recordLogDetails("FETCH", new JSONObject("{\"code\":\"500\",\"reason\":\"invalid opcode\"}"));
                    } catch (Exception e) {}
                    CallLandingActivity.activeInstance.runOnUiThread(new InvalidOpcodeRunnable(this));
                    break;
                case 3000:
                    // Cleared on each successful fetch reply, before the reply is parsed.
                    DialerSettings.ready = false;
                    jsonAuthString = intent.getStringExtra("udpresponse");
                    // With no udpresponse nothing is saved and no registration is made, but the
                    // dialog is still closed at the end of this case.
                    if (jsonAuthString != null) {
                        try {
                            // getString throws if any of sip, header, footer, dbver or balSetup is
                            // missing; the outer catch then skips every save, the settings and the
                            // registration.
                            JSONObject jsonObject = new JSONObject(jsonAuthString);
                            String sipAddress = jsonObject.getString("sip").trim();
                            String headerData = jsonObject.getString("header").trim();
                            String footerData = jsonObject.getString("footer").trim();
                            String dbVersion = jsonObject.getString("dbver").trim();
                            String balanceSetupData = jsonObject.getString("balSetup").trim();
                            String outboundHost = AppConfig.fetchHost;

                            // PREF_OUTBOUND_HOST and PREF_DUDATA_HOST get the same encoded host;
                            // MainServiceConnection reads them back through parseByteArray and
                            // decodeSipPacket.
                            outboundHost = NetworkHelper.encodeSipPacket(outboundHost);

                            SharedPreferences prefs = receiver.activity.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("PREF_OUTBOUND_HOST", outboundHost);
                            editor.putString("PREF_OMS_BALANCE_SETUP", NetworkHelper.transcode(balanceSetupData, "encrypt"));
                            editor.putString("PREF_DUDATA_HOST", outboundHost);
                            editor.putString(AppConfig.omsDbVersionKey, dbVersion);
                            editor.putString("PREF_SIP_HOST", NetworkHelper.transcode(sipAddress.trim().replace(" ", ""), "encrypt"));
                            editor.putString("PREF_HEADER_DATA", headerData);
                            editor.putString("PREF_FOOTER_DATA", footerData);
                            editor.putBoolean(AppConfig.autoLoginKey, true);
                            // This first commit saves the core fields before the optional settings
                            // are parsed, so a failure in that parsing leaves them in place.
                            editor.commit();

                            // Without "omsSettings", or with an empty one, the settings below take their defaults
                            try {
                                JSONObject omsSettings = new JSONObject();
                                // optString gives an empty string for a missing key, so a missing
                                // or blank omsSettings keeps the empty object.
                                if (!jsonObject.optString("omsSettings").trim().isEmpty()) {
                                    String omsSettingsData = jsonObject.getString("omsSettings").trim();
                                    omsSettings = new JSONObject(omsSettingsData);
                                }
                                // Only the exact string "true" turns dual audio on; any other
                                // value, a missing key or null turns it off.
                                boolean altdpAvailable = omsSettings.has("altdp") && !omsSettings.isNull("altdp");
                                if (altdpAvailable) {
                                    if (omsSettings.getString("altdp").equals("true")) {
                                        editor.putBoolean(AppConfig.dualAudioNextPortKey, true);
                                    } else {
                                        editor.putBoolean(AppConfig.dualAudioNextPortKey, false);
                                    }
                                } else {
                                    editor.putBoolean(AppConfig.dualAudioNextPortKey, false);
                                }
                                // The wifi and data modes are stored as strings verbatim when
                                // present; otherwise the AppConfig defaults are written.
                                boolean availableWififromOms = omsSettings.has("wifi") && !omsSettings.isNull("wifi");
                                if (availableWififromOms) {
                                    editor.putString(AppConfig.wifiModeKey, omsSettings.getString("wifi"));
                                } else {
                                    editor.putString(AppConfig.wifiModeKey, AppConfig.defaultWifiMode);
                                }
                                boolean availableDatafromOms = omsSettings.has("data") && !omsSettings.isNull("data");
                                if (availableDatafromOms) {
                                    editor.putString(AppConfig.dataModeKey, omsSettings.getString("data"));
                                } else {
                                    editor.putString(AppConfig.dataModeKey, AppConfig.defaultDataMode);
                                }
                                // Only the first two comma parts are kept, so "a,b,c" becomes
                                // "a,b". A single part throws and skips the rest of this block.
                                // When the key is absent, the stored value is left unchanged.
                                boolean valuesAvailableFromOms = omsSettings.has("values") && !omsSettings.isNull("values");
                                if (valuesAvailableFromOms) {
                                    String[] rtpValue = omsSettings.getString("values").split(",");
                                    editor.putString(AppConfig.protocolVersion, rtpValue[0] + "," + rtpValue[1]);
                                }
                                boolean tcpPtimeValuesAvailable = omsSettings.has("tcpptime") && !omsSettings.isNull("tcpptime");
                                if (tcpPtimeValuesAvailable) {
                                    // A value of "3,5" stores 3 under tcpPtimeKey and 5 under
                                    // spmHttpPtimeKey; a non-numeric part throws
                                    // NumberFormatException and skips the rest of this block.
                                    String[] tcpPtimeMultiplier = omsSettings.getString("tcpptime").split(",");
                                    editor.putInt(AppConfig.tcpPtimeKey, Integer.parseInt(tcpPtimeMultiplier[0]));
                                    editor.putInt(AppConfig.spmHttpPtimeKey, Integer.parseInt(tcpPtimeMultiplier[1]));
                                }
                                // isvad and isstun are written only when present, so an absent key
                                // keeps whatever value was stored before.
                                boolean isVadFromOmsKeyFrmOms = omsSettings.has("isvad") && !omsSettings.isNull("isvad");
                                if (isVadFromOmsKeyFrmOms) {
                                    if (omsSettings.getString("isvad").equals("true")) {
                                        editor.putBoolean(AppConfig.isVadFromOmsKey, true);
                                    } else {
                                        editor.putBoolean(AppConfig.isVadFromOmsKey, false);
                                    }
                                }
                                boolean isStunFromOmsKeyFromOms = omsSettings.has("isstun") && !omsSettings.isNull("isstun");
                                if (isStunFromOmsKeyFromOms) {
                                    if (omsSettings.getString("isstun").equals("true")) {
                                        editor.putBoolean(AppConfig.isStunFromOmsKey, true);
                                    } else {
                                        editor.putBoolean(AppConfig.isStunFromOmsKey, false);
                                    }
                                }
                                boolean sigFromOmsKeyFromOms = omsSettings.has("sig") && !omsSettings.isNull("sig");
                                if (sigFromOmsKeyFromOms) {
                                    editor.putString(AppConfig.defaultProtocolMapJson, omsSettings.getString("sig"));
                                } else {
                                    editor.putString(AppConfig.defaultProtocolMapJson, AppConfig.defaultProtocolMapJson);
                                }

                                // These socket and port counts are written only when present. Each
                                // is parsed as an int, and a bad number ends the block before its
                                // commit.
                                boolean isTcpSocketIncFromOms = omsSettings.has("tcpSockInc") && !omsSettings.isNull("tcpSockInc");
                                if(isTcpSocketIncFromOms){
                                    editor.putInt(AppConfig.tcpSockIncKey,Integer.parseInt(omsSettings.getString("tcpSockInc")));
                                }
                                boolean isTcdSocketCountFromOms = omsSettings.has("tcdSockCount") && !omsSettings.isNull("tcdSockCount");
                                if(isTcdSocketCountFromOms){
                                    editor.putInt(AppConfig.tcdSockIncKey,Integer.parseInt(omsSettings.getString("tcdSockCount")));
                                }
                                boolean isSpPortCountFromOms = omsSettings.has("spPortCount") && !omsSettings.isNull("spPortCount");
                                if(isSpPortCountFromOms){
                                    editor.putInt(AppConfig.omsUdpspCountKey,Integer.parseInt(omsSettings.getString("spPortCount")));
                                }
                                boolean isTcpPortCountFromOms = omsSettings.has("tcpPortCount") && !omsSettings.isNull("tcpPortCount");
                                if(isTcpPortCountFromOms){
                                    editor.putInt(AppConfig.omsTcpCountKey,Integer.parseInt(omsSettings.getString("tcpPortCount")));
                                }
                                boolean isUdpSocketCountFromOms = omsSettings.has("udpPortCount") && !omsSettings.isNull("udpPortCount");
                                if(isUdpSocketCountFromOms){
                                    editor.putInt(AppConfig.omsUdpCountKey,Integer.parseInt(omsSettings.getString("udpPortCount")));
                                }
                                // Unlike the other flags, this one is true unless the value is
                                // exactly "false"; a missing key also gives true.
                                boolean isKeepAliveFromOms = omsSettings.has("gdns") && !omsSettings.isNull("gdns");
                                if(isKeepAliveFromOms){
                                    if(omsSettings.getString("gdns").equals("false")) {
                                        editor.putBoolean(AppConfig.gdnsLogOffKey,false);
                                    }else{
                                        editor.putBoolean(AppConfig.gdnsLogOffKey,true);
                                    }
                                }else {
                                    editor.putBoolean(AppConfig.gdnsLogOffKey,true);
                                }

                                // Only the exact string "true" turns this on; any other value, a
                                // missing key or null stores false.
                                boolean isAdsFromOmsKeyFromOms = omsSettings.has("isad") && !omsSettings.isNull("isad");
                                if (isAdsFromOmsKeyFromOms) {
                                    if (omsSettings.getString("isad").equals("true")) {
                                        editor.putBoolean(AppConfig.isAdsFromOmsKey, true);
                                    } else {
                                        editor.putBoolean(AppConfig.isAdsFromOmsKey, false);
                                    }
                                }else{
                                    editor.putBoolean(AppConfig.isAdsFromOmsKey, false);
                                }
                                // Written only when present, as the string "true" or "false"
                                // rather than a boolean.
                                boolean sessionLogEnableKeyvalue = omsSettings.has("dlog") && !omsSettings.isNull("dlog");

                                if(sessionLogEnableKeyvalue){
                                    if(omsSettings.getString("dlog").equals("true"))
                                        editor.putString("PREF_SEND_SESSIONL0G_TO_KEBANA","true");
                                    else
                                    editor.putString("PREF_SEND_SESSIONL0G_TO_KEBANA","false");
                                }

                                // Any exception earlier in this block jumps past this commit, so
                                // none of the settings staged since the first commit are saved.
                                editor.commit();
                                NetworkHelper.recordLogDetails("FETCH",new JSONObject(jsonAuthString));
                            } catch (Exception e) {
                                new StringBuilder().append("-----> ").append(e.getMessage()).toString();
                            }

                            // Runs even when the optional settings failed, since their catch is
                            // inside this try; it runs only after the core fields were committed.
                            MainActivity.registerAccount("incall");
                        } catch (Exception e) {
                            new StringBuilder("-----> ").append(e.getMessage()).toString();
                        }
                    }
                    // Closes the call screen if the progress dialog is still showing. This runs
                    // whether or not the reply was saved.
                    CallLandingActivity.activeInstance.runOnUiThread(new FinishIfDialogShowing(this));
                    break;
                default:
                    break;
            }
        }
    }
}
