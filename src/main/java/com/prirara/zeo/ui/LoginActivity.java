package com.prirara.zeo.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.iva.dial.voip.R;
import com.prirara.zeo.service.SipService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import app.dialer.network.AppConfig;
import app.dialer.network.DialerUtils;
import app.dialer.network.NetworkHelper;
import app.login.net.LoginSignalReceiver;
import app.login.net.SipServiceConnection;
import app.sip.ipc.SipServiceInterface;
import app.ui.DialerSettings;

/**
 * Login screen: opcode, user name and password. Login asks the service for the FETCH host (SM),
 * then sends FETCH for the opcode to it (onUdpReady); SignalIntentHandler handles both replies and
 * opens MainActivity on success.
 */
public class LoginActivity extends AppCompatActivity {

    public static LoginActivity instance;
    public static Context appContext;

    public ProgressDialog progressDialog;
    public SipServiceInterface sipService;
    public boolean serviceBound;

    public EditText opcodeField;
    public EditText userNameField;
    public EditText passwordField;

    /**
     * The opcode of the login in progress; onUdpReady sends FETCH for it.
     */
    public String opcode = "";

    public SipServiceConnection connection;
    public LoginSignalReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appContext = getApplicationContext();
        AppConfig.appContext = getApplicationContext();

        // A FETCH that succeeded before sets auto-login (SignalIntentHandler); the handlers clear it
        // again on an invalid opcode or a timeout. With it set, the stored account goes straight
        // to the main screen, which registers it.
        if (getSharedPreferences("user_acc_pref", MODE_PRIVATE).getBoolean(AppConfig.autoLoginKey, false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        opcodeField = (EditText) findViewById(R.id.login_opcode);
        userNameField = (EditText) findViewById(R.id.login_user_name);
        passwordField = (EditText) findViewById(R.id.login_password);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.login_progress));
        progressDialog.setCancelable(false);

        receiver = new LoginSignalReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.voizo.ua.startreceiver"));

        connection = new SipServiceConnection(this);
        bindService(new Intent(this, SipService.class), connection, Context.BIND_AUTO_CREATE);
    }


    /**
     * The login button (android:onClick). Stores the account, then asks for the FETCH host.
     */
    public void onLoginClick(View v) {
        opcode = opcodeField.getText().toString().trim();
        String userName = userNameField.getText().toString().trim();
        String password = passwordField.getText().toString();

        SharedPreferences.Editor editor = getSharedPreferences("user_acc_pref", MODE_PRIVATE).edit();
        editor.putString("PREF_OPCODE", opcode);
        editor.putString("PREF_USER_NAME", userName);
        editor.putString("PREF_USER_PASSWORD", password);
        editor.commit();
        // The call screen sends its own FETCH and DNS lookup for this value when it must find the
        // host again, so it holds the opcode.
        DialerSettings.opValPrefix = opcode;

        progressDialog.show();
        sendSmFetch(opcode);
    }

    /**
     * Asks the service for the FETCH host, as CallLandingActivity.sendSmFetch does: one of the
     * hosts stored encoded in PREF_SM_FETCH_OUT, and a request token built from the opcode. The
     * reply comes back as a portSlot5 broadcast.
     */
    public void sendSmFetch(String input) {
        String token;
        try {
            token = NetworkHelper.buildRequestToken(input, getApplicationContext());
        } catch (RemoteException | JSONException ex) {
            ex.printStackTrace();
            showNotReachable();
            return;
        }

        // With no stored host list there is nowhere to ask; the user sees the same message as
        // when the service gets no answer.
        String stored = getSharedPreferences("user_acc_pref", MODE_PRIVATE).getString("PREF_SM_FETCH_OUT", null);
        if (stored == null || sipService == null) {
            showNotReachable();
            return;
        }

        String host;
        try {
            host = NetworkHelper.decodeSipPacket(NetworkHelper.parseByteArray(stored.trim()), getApplicationContext());
            List<String> hosts = Arrays.asList(host.split(","));
            // A single host is used as stored; with several, one is picked at random so logins
            // spread over them.
            if (hosts.size() == 1) {
                host = hosts.get(0);
            } else {
                host = hosts.get(DialerUtils.randomInRange(0, hosts.size() - 1)).trim().replace(" ", "");
            }
        } catch (Exception ex) {
            showNotReachable();
            return;
        }

        try {
            sipService.sendSm(host, token);
            JSONObject obj = new JSONObject();
            obj.put("ip", host);
            obj.put("base64", token);
            NetworkHelper.recordLogDetails("SMFETCH", obj);
        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }
    }

    public void showNotReachable() {
        progressDialog.dismiss();
        Toast.makeText(this, getString(R.string.service_not_reachable), Toast.LENGTH_SHORT).show();
    }

    /**
     * SignalIntentHandler calls this once the SM reply has put the FETCH host into
     * AppConfig.fetchHost.
     */
    public void onUdpReady() {
        try {
            sipService.sendOptions(AppConfig.fetchHost.trim().replace(" ", ""), opcode.replace(" ", ""));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opened by LoginAccountAuthenticator.addAccount, the screen reports back to the caller that
     * waits: the account once a login succeeded (which sets auto-login), else a cancel.
     */
    @Override
    public void finish() {
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra("accountAuthenticatorResponse");
        if (response != null) {
            SharedPreferences prefs = getSharedPreferences("user_acc_pref", MODE_PRIVATE);
            if (prefs.getBoolean(AppConfig.autoLoginKey, false)) {
                Bundle account = new Bundle();
                account.putString(AccountManager.KEY_ACCOUNT_NAME, prefs.getString("PREF_USER_NAME", ""));
                account.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.iva.dial.voip");
                response.onResult(account);
            } else {
                response.onError(AccountManager.ERROR_CODE_CANCELED, "cancelled");
            }
        }
        super.finish();
    }

    /**
     * The privacy link (android:onClick).
     */
    public void onPrivacyClick(View v) {
        startActivity(new Intent(this, privacypolicyActivity.class));
    }

    @Override
    public void onDestroy() {
        // Both are null when auto-login left before setting up the screen.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (connection != null) {
            // Unbound even before onServiceConnected ran; serviceBound only says it has run.
            unbindService(connection);
            serviceBound = false;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
