/*
 * Decodes one login broadcast and acts on it. A host reply whose udpresponse matches
 * hostPortPattern is stored in the static AppConfig.fetchHost and onUdpReady is called; any other
 * reply text goes to LoginErrorToast. FETCH statuses 3002 and 3001 log a fixed code through
 * NetworkHelper.recordLogDetails, then hand off to TimeoutHandler or InvalidOpcodeHandler. Status
 * 3000 writes the JSON reply into user_acc_pref together with the fetchHost that an earlier host
 * reply stored, then opens MainActivity. A host reply must therefore arrive before a 3000 result
 * for the outbound host values to be correct.
 */
package app.login.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.MainActivity;

import org.json.JSONObject;

import app.dialer.network.AppConfig;
import app.dialer.network.DialerUtils;
import app.dialer.network.NetworkHelper;

/**
 * Runs on LoginActivity's UI thread for each LoginSignalReceiver broadcast. Signal_type picks the
 * flow: portSlot5 carries the UDP host reply, and portSlot3 carries a FETCH result coded in
 * sig_status.
 */
public class SignalIntentHandler implements Runnable {

    /**
     * The activity is reached through receiver.activity; the nested runnables reach the same
     * activity through owner.receiver.
     */
    public final LoginSignalReceiver receiver;
    public final Intent intent;

    public SignalIntentHandler(LoginSignalReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor;

        // A missing sig_status becomes -1, which matches no case, so nothing happens for it.
        int sig = intent.getIntExtra("sig_status", -1);
        int type = intent.getIntExtra("Signal_type", -1);
        String udpResult;

        if (type == AppConfig.portSlot5) {
            udpResult = intent.getStringExtra("udpresponse");

            // The extra must be present, because trim() is called on it without a null check. The
            // trimmed text is both matched and stored.
            if (DialerUtils.hostPortPattern.matcher(udpResult.trim()).matches()) {
                AppConfig.fetchHost = udpResult.trim();
                receiver.activity.onUdpReady();
            } else {
                // This already runs on the UI thread, so when LoginActivity.instance is the
                // receiving activity, runOnUiThread runs the toast at once instead of queueing it.
                LoginActivity.instance.runOnUiThread(new LoginErrorToast(this, udpResult));
            }
        } else if (type == AppConfig.portSlot3) {

            // Only 3000, 3001 and 3002 are handled; any other status does nothing.
            switch (sig) {
                case 3002:
                    // The dialog is dismissed here and again by TimeoutPrefReset; both calls run
                    // on the UI thread.
                    receiver.activity.progressDialog.dismiss();
                    try {
                        // A failure while logging is ignored so that the timeout handling below
                        // still runs.
                        NetworkHelper.recordLogDetails("FETCH", new JSONObject("{\"code\":\"408\",\"reason\":\"timeout\"}"));
                    } catch (Exception e) {
                    }
                    LoginActivity.instance.runOnUiThread(new TimeoutHandler(this));

                    break;
                case 3001:
                    try {
                        NetworkHelper.recordLogDetails("FETCH", new JSONObject("{\"code\":\"500\",\"reason\":\"invalid opcode\"}"));
                    } catch (Exception e) {
                    }
                    // InvalidOpcodeHandler dismisses the dialog and clears auto-login itself, so
                    // this case does not dismiss it here.
                    LoginActivity.instance.runOnUiThread(new InvalidOpcodeHandler(this));
                    break;
                case 3000:
                    // The FETCH reply also comes in udpresponse. If it is null, the whole success
                    // path is skipped: the dialog stays up and no screen change happens.
                    udpResult = intent.getStringExtra("udpresponse");

                    editor = receiver.activity.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit();
                    if (udpResult != null) {
                        try {
                            // getString throws if any of sip, header, footer, dbver or balSetup is
                            // missing. The catch then skips every write, including autoLoginKey,
                            // yet the code after the catch still logs the reply and opens
                            // MainActivity.
                            JSONObject jsonObject = new JSONObject(udpResult);
                            String sip = jsonObject.getString("sip").trim();
                            String header = jsonObject.getString("header").trim();
                            String footer = jsonObject.getString("footer").trim();
                            String dbver = jsonObject.getString("dbver").trim();
                            String balsetup = jsonObject.getString("balSetup").trim();
                            String outHost = AppConfig.fetchHost;

                            // One encoded value of fetchHost fills all three host preferences
                            // below.
                            String encodedSK = NetworkHelper.encodeSipPacket(outHost);

                            editor.putString("PREF_OUTBOUND_HOST", encodedSK);
                            editor.putString("PREF_OUTBOUND_ETHISLAT_DATA", encodedSK);
                            editor.putString("PREF_DUDATA_HOST", encodedSK);
                            editor.putString("PREF_OMS_BALANCE_SETUP", NetworkHelper.transcode(balsetup, "encrypt"));
                            editor.putString(AppConfig.omsDbVersionKey, dbver);
                            editor.putString("PREF_SIP_HOST", NetworkHelper.transcode(sip.trim().replace(" ", ""), "encrypt"));
                            editor.putString("PREF_HEADER_DATA", header);
                            editor.putString("PREF_FOOTER_DATA", footer);
                            editor.putBoolean(AppConfig.autoLoginKey, true);
                            // updateActionKey is stored as the string "1000", not as an int.
                            editor.putString(AppConfig.updateActionKey, String.valueOf(1000));
                            // This first commit saves the core values before omsSettings is
                            // parsed. A malformed omsSettings string then throws in the JSONObject
                            // constructor, but these values stay stored.
                            editor.commit();

                            // Without "omsSettings", or with an empty one, the settings below take
                            // their defaults.
                            JSONObject omsSettings = new JSONObject();
                            if (!jsonObject.optString("omsSettings").trim().isEmpty()) {
                                String psettings = jsonObject.getString("omsSettings").trim();
                                // omsSettings holds a JSON object encoded as a string, so it is
                                // parsed a second time.
                                omsSettings = new JSONObject(psettings);
                            }

                            // Only the text "true" enables the flag. getString also turns a JSON
                            // boolean true into "true"; any other value, or a missing key, stores
                            // false.
                            if (omsSettings.has("altdp") && !omsSettings.isNull("altdp")) {
                                if (omsSettings.getString("altdp").equals("true")) {
                                    editor.putBoolean(AppConfig.dualAudioNextPortKey, true);
                                } else {
                                    editor.putBoolean(AppConfig.dualAudioNextPortKey, false);
                                }
                            } else {
                                editor.putBoolean(AppConfig.dualAudioNextPortKey, false);
                            }

                            // wifi and data fall back to their AppConfig defaults when absent or
                            // null.
                            if (omsSettings.has("wifi") && !omsSettings.isNull("wifi")) {
                                editor.putString(AppConfig.wifiModeKey, omsSettings.getString("wifi"));
                            } else {
                                editor.putString(AppConfig.wifiModeKey, AppConfig.defaultWifiMode);
                            }
                            if (omsSettings.has("sig") && !omsSettings.isNull("sig")) {
                                editor.putString(AppConfig.defaultProtocolMapJson, omsSettings.getString("sig"));
                            } else {
                                editor.putString(AppConfig.defaultProtocolMapJson, AppConfig.defaultProtocolMapJson);
                            }
                            if (omsSettings.has("data") && !omsSettings.isNull("data")) {
                                editor.putString(AppConfig.dataModeKey, omsSettings.getString("data"));
                            } else {
                                editor.putString(AppConfig.dataModeKey, AppConfig.defaultDataMode);
                            }
                            // Unlike altdp, isvad and isstun have no else branch, so an absent key
                            // keeps whatever value was stored before.
                            if (omsSettings.has("isvad") && !omsSettings.isNull("isvad")) {
                                if (omsSettings.getString("isvad").equals("true")) {
                                    editor.putBoolean(AppConfig.isVadFromOmsKey, true);
                                } else {
                                    editor.putBoolean(AppConfig.isVadFromOmsKey, false);
                                }
                            }
                            if (omsSettings.has("isstun") && !omsSettings.isNull("isstun")) {
                                if (omsSettings.getString("isstun").equals("true")) {
                                    editor.putBoolean(AppConfig.isStunFromOmsKey, true);
                                } else {
                                    editor.putBoolean(AppConfig.isStunFromOmsKey, false);
                                }
                            }

                            // Keeps only the first two comma-separated parts: "3,7,9" stores
                            // "3,7". A value with no comma throws into the catch, which skips all
                            // later settings.
                            if (omsSettings.has("values") && !omsSettings.isNull("values")) {
                                String values = omsSettings.getString("values");
                                String[] valuesarray = values.split(",");
                                values = valuesarray[0] + "," + valuesarray[1];
                                editor.putString(AppConfig.protocolVersion, values);
                            }

                            // Expects "tcp,http" integers: "20,40" stores 20 under tcpPtimeKey and
                            // 40 under spmHttpPtimeKey. A non-number throws NumberFormatException
                            // into the catch.
                            if (omsSettings.has("tcpptime") && !omsSettings.isNull("tcpptime")) {
                                String values = omsSettings.getString("tcpptime");
                                String[] valuesarray = values.split(",");
                                int tcp = Integer.parseInt(valuesarray[0]);
                                int http = Integer.parseInt(valuesarray[1]);
                                editor.putInt(AppConfig.tcpPtimeKey, tcp);
                                editor.putInt(AppConfig.spmHttpPtimeKey, http);
                            }
                            // This count and the counts below are parsed as decimal integers; a
                            // bad value stops the remaining settings in the same way.
                            if (omsSettings.has("tcpSockInc") && !omsSettings.isNull("tcpSockInc")) {
                                String values = omsSettings.getString("tcpSockInc");
                                int tcpIncrement = Integer.parseInt(values);
                                editor.putInt(AppConfig.tcpSockIncKey, tcpIncrement);
                            }
                            if (omsSettings.has("tcdSockCount") && !omsSettings.isNull("tcdSockCount")) {
                                String values = omsSettings.getString("tcdSockCount");
                                int tcdIncrement = Integer.parseInt(values);
                                editor.putInt(AppConfig.tcdSockIncKey, tcdIncrement);
                            }

                            if (omsSettings.has("spPortCount") && !omsSettings.isNull("spPortCount")) {
                                String values = omsSettings.getString("spPortCount");
                                int count = Integer.parseInt(values);
                                editor.putInt(AppConfig.omsUdpspCountKey, count);
                            }

                            if (omsSettings.has("tcpPortCount") && !omsSettings.isNull("tcpPortCount")) {
                                String values = omsSettings.getString("tcpPortCount");
                                int count = Integer.parseInt(values);
                                editor.putInt(AppConfig.omsTcpCountKey, count);
                            }

                            if (omsSettings.has("udpPortCount") && !omsSettings.isNull("udpPortCount")) {
                                String values = omsSettings.getString("udpPortCount");
                                int count = Integer.parseInt(values);
                                editor.putInt(AppConfig.omsUdpCountKey, count);
                            }

                            if (omsSettings.has("stunc") && !omsSettings.isNull("stunc")) {
                                String values = omsSettings.getString("stunc");
                                int stunc = Integer.parseInt(values);
                                editor.putInt(AppConfig.omsStunSendCountKey, stunc);
                            }
                            // The default here is the reverse of altdp: only "false" stores false,
                            // and any other value or a missing key stores true.
                            if (omsSettings.has("gdns") && !omsSettings.isNull("gdns")) {
                                if (omsSettings.getString("gdns").equals("false")) {
                                    editor.putBoolean(AppConfig.gdnsLogOffKey, false);
                                } else {
                                    editor.putBoolean(AppConfig.gdnsLogOffKey, true);
                                }
                            } else {
                                editor.putBoolean(AppConfig.gdnsLogOffKey, true);
                            }

                            // dlog is stored as the string "true" or "false" and is left unchanged
                            // when absent.
                            if (omsSettings.has("dlog") && !omsSettings.isNull("dlog")) {
                                if (omsSettings.getString("dlog").equals("true")) {
                                    editor.putString("PREF_SEND_SESSIONL0G_TO_KEBANA", "true");
                                } else {
                                    editor.putString("PREF_SEND_SESSIONL0G_TO_KEBANA", "false");
                                }
                            }

                            // isad defaults to false when absent or null.
                            if (omsSettings.has("isad") && !omsSettings.isNull("isad")) {
                                if (omsSettings.getString("isad").equals("true")) {
                                    editor.putBoolean(AppConfig.isAdsFromOmsKey, true);
                                } else {
                                    editor.putBoolean(AppConfig.isAdsFromOmsKey, false);
                                }
                            } else {
                                editor.putBoolean(AppConfig.isAdsFromOmsKey, false);
                            }
                            editor.commit();
                        } catch (Exception e) {
                        }

                        // After an exception partway through omsSettings, this commit still saves
                        // every setting written before the exception.
                        editor.commit();
                        try {
                            // The whole reply is logged; a parse failure here is ignored.
                            NetworkHelper.recordLogDetails("FETCH", new JSONObject(udpResult));
                        } catch (Exception e) {
                        }
                        receiver.activity.progressDialog.dismiss();

                        // finish() only requests that the activity close, so startActivity on the
                        // same instance still launches MainActivity.
                        LoginActivity.instance.finish();
                        LoginActivity.instance.startActivity(new Intent(LoginActivity.instance, MainActivity.class));
                    }
                    break;
            }
        }
    }
}
