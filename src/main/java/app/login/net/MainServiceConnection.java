/*
 * Runs when the SIP service binds. It stores the client, initialises it and hangs up any call,
 * then rebuilds the registration from user_acc_pref. The network type and SIM operator choose the
 * outbound host and signalling protocol. The decoded host yields a request token, and the fields
 * are logged as a REG request and passed to configure. On unbind the client is cleared and the
 * bound flag reset.
 */
package app.login.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import app.dialer.network.AppConfig;
import app.dialer.network.DialerUtils;
import app.dialer.network.NetworkHelper;
import app.ui.DialerSettings;
import app.sip.ipc.SipServiceInterface;

import com.prirara.zeo.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

    public class MainServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public MainServiceConnection(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // Stored in DialerSettings so that other code, such as CallStateHandler's release on 3026,
      // uses this same client.
      DialerSettings.client = SipServiceInterface.Stub.asInterface(binder);
      try {
        DialerSettings.timeoutSeconds = 600;
        // init runs before hangUp and configure so the client is set up before any other call is
        // made on it.
        DialerSettings.client.init();
        DialerSettings.client.hangUp();
        DialerUtils.saveUserPrefs();

        SharedPreferences prefs = activity.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE);
        MainActivity.headerData = prefs.getString("PREF_HEADER_DATA", "ACME VOICE");
        activity.getSupportActionBar().setTitle(MainActivity.headerData);
        // With no stored account nothing valid is sent, and the registration fails.
        String un = prefs.getString("PREF_USER_NAME", "");
        String pwd = prefs.getString("PREF_USER_PASSWORD", "");
        // The opcode, default or stored, also becomes DialerSettings.lastNumber below.
        String op = prefs.getString("PREF_OPCODE", "31050971");
        String outBound = prefs.getString("PREF_OUTBOUND_HOST", "203.0.113.11");
        String sip = NetworkHelper.transcode(prefs.getString("PREF_SIP_HOST", "203.0.113.11"), "decrypt");
        DialerSettings.lastNumber = op;
        String simOperator = DialerUtils.getSimOperator(MainActivity.appContext);
        MainActivity.networkType = DialerUtils.getNetworkType(MainActivity.appContext);
        String sigProtocol;

        // Pick the outbound host and signalling protocol from the network type and SIM operator
        if (MainActivity.networkType.equals(AppConfig.mobileNetworkType) && !simOperator.equals("42402") && !simOperator.equals("4242")) {
          // Mobile data on an operator outside the two listed codes prefers PREF_DUDATA_HOST and
          // falls back to PREF_OUTBOUND_HOST when it is absent.
          AppConfig.networkPreference = "mobileData";
          outBound = prefs.getString("PREF_DUDATA_HOST", null) == null ? prefs.getString("PREF_OUTBOUND_HOST", "203.0.113.11") : prefs.getString("PREF_DUDATA_HOST", null);
          sigProtocol = DialerUtils.getProtocol("dudata");
        } else if (MainActivity.networkType.equals(AppConfig.mobileNetworkType) && (simOperator.equals("42402") || simOperator.equals("4242"))) {
          // Mobile data on either listed operator code prefers PREF_OUTBOUND_ETHISLAT_DATA, with
          // the same fallback.
          AppConfig.networkPreference = "mobileData";
          outBound = prefs.getString("PREF_OUTBOUND_ETHISLAT_DATA", null) == null ? prefs.getString("PREF_OUTBOUND_HOST", "203.0.113.11") : prefs.getString("PREF_OUTBOUND_ETHISLAT_DATA", null);
          sigProtocol = DialerUtils.getProtocol("etdata");
        } else if (!MainActivity.networkType.equals("wifi") && (simOperator.equals("42402") || simOperator.equals("4242"))) {
          // Any other non-wifi network on a listed operator keeps the host read from
          // PREF_OUTBOUND_HOST and uses the etdata protocol.
          AppConfig.networkPreference = "mobileData";
          sigProtocol = DialerUtils.getProtocol("etdata");
        } else {
          // Every remaining case, including wifi, uses the wifi protocol and the
          // PREF_OUTBOUND_HOST value.
          AppConfig.networkPreference = "REG_WIFI";
          sigProtocol = DialerUtils.getProtocol("wifi");
        }

        // The stored host is kept encoded (CallStateHandler saves it through encodeSipPacket), so
        // it is decoded before the token is built from it.
        String obb_header = NetworkHelper.decodeSipPacket(NetworkHelper.parseByteArray(outBound), MainActivity.appContext);
        String reqToken = NetworkHelper.buildRequestToken(obb_header, MainActivity.appContext);

        // The fixed bandwidth goes into the JSON as an int and to configure as the string "1000".
        int bandwidth = 1000;
        // Rebuilt on each connect, so it always reflects the current network choice; a failure
        // while filling or logging it is ignored.
        MainActivity.registerRequest = new JSONObject();
        try {
          MainActivity.registerRequest.put("op", op);
          MainActivity.registerRequest.put("un", un);
          MainActivity.registerRequest.put("bd", bandwidth);
          MainActivity.registerRequest.put("si", sip);
          MainActivity.registerRequest.put("sig", sigProtocol);
          MainActivity.registerRequest.put("dbv", AppConfig.activeSession.dbVersion);
          MainActivity.registerRequest.put("osv", Build.VERSION.RELEASE);
          MainActivity.registerRequest.put("ob", reqToken);
          NetworkHelper.recordLogDetails("REG", MainActivity.registerRequest);
        } catch (Exception e) {
        }

        // Runs even if building the JSON failed, since that failure is caught above.
        DialerSettings.client.configure(un, pwd, op, MainActivity.extraData, reqToken, sip, String.valueOf(bandwidth), sigProtocol, MainActivity.networkType);
        try {
          NetworkHelper.updateAccount(op, un, pwd, activity.getApplicationContext());
        } catch (Exception e) {
        }
      } catch (RemoteException | JSONException e) {
        e.printStackTrace();
      }
      activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Cleared so that null checks elsewhere, such as before release on 3026, see that no service
      // is bound.
      DialerSettings.client = null;
      activity.serviceBound = false;
    }
  }
