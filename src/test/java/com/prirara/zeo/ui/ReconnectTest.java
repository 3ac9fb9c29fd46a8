/*
 * Covers what the call screen does when a dial leads to a reconnect, a refusal or a network
 * change. setUp starts the doh server, opens the main screen and stores the doh url in
 * preferences, and tearDown stops it. dial types a number, taps dial and returns the
 * CallLandingActivity that starts. alert and status read the latest AlertDialog message and the
 * call status text. Tests put doh answers under an opcode key, then check the stored hosts,
 * AppConfig fields, toasts, dialogs and whether the call screen finishes.
 */
package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHost;
import app.dialer.network.AppConfig;
import app.dialer.network.NetworkHelper;
import app.ui.DialerSettings;

import com.iva.dial.voip.R;
import com.prirara.zeo.service.SipService;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import provider.DohStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Rule
    public final AppHost host = new AppHost();
    DohStandIn doh;
    MainActivity main;
    CallLandingActivity call;

    @Before
    public void setUp() throws Exception {
        doh = new DohStandIn(0);
        doh.start();
        main = host.mainScreen();
        prefs().edit().putString(NetworkHelper.dohUrlKey, doh.url()).commit();
    }

    @After
    public void tearDown() {
        doh.stop();
    }

    SharedPreferences prefs() {
        return host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE);
    }

    String status() {
        return ((TextView) call.findViewById(R.id.call_status)).getText().toString();
    }

    /** Dials a number that the provider stand-in's data file answers with the given code. */
    CallLandingActivity dial(int code) {
        // The number is 5550 followed by the code, so dial(521) dials 5550521; the call field is
        // also set so that status reads this screen.
        return call = dial("5550" + code);
    }

    CallLandingActivity dial(String number) {
        ((EditText) main.findViewById(R.id.dailedNumber)).setText(number);
        main.findViewById(R.id.phone_dial).performClick();
        return host.startNext(CallLandingActivity.class, 5000);
    }

    String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no dialog shown yet this returns an empty string, so waitFor conditions can compare
        // it without a null check.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void reconnectFindsTheHostOverDnsAndRegistersAgain() {
        // The doh answer under the opcode prefix is the provider's address, and removing
        // PREF_SIP_HOST makes the reconnect look the host up.
        doh.put(DialerSettings.opValPrefix, host.provider.address());
        prefs().edit().remove("PREF_SIP_HOST").commit();
        dial(521);
        assertTrue(host.waitFor(call::isFinishing, 5000));
        assertEquals(host.provider.address(), NetworkHelper.transcode(prefs().getString("PREF_SIP_HOST", ""), "decrypt"));
        // The host found over doh is also left in AppConfig.fetchHost.
        assertEquals(host.provider.address(), AppConfig.fetchHost);
    }

    @Test
    public void aDnsAnswerThatIsNoHostIsShown() {
        // A doh answer that is not a host is shown as the toast text itself, and the progress
        // dialog is closed.
        doh.put(DialerSettings.opValPrefix, "no-host-here");
        dial(525);
        assertTrue(host.waitFor(() -> "no-host-here".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(call.progressDialog.isShowing());
    }

    @Test
    public void withoutDnsTheSmHostIsAskedInstead() {
        // With no doh url and no stored host, the host is obtained through the SM request and ends
        // up stored as the same provider address.
        prefs().edit().remove(NetworkHelper.dohUrlKey).remove("PREF_SIP_HOST").commit();
        dial(521);
        assertTrue(host.waitFor(call::isFinishing, 5000));
        assertEquals(host.provider.address(), NetworkHelper.transcode(prefs().getString("PREF_SIP_HOST", ""), "decrypt"));
    }

    @Test
    public void unknownOpcodeAndTimeoutCloseTheScreen() throws Exception {
        // The prefix becomes 9999, so the doh entry under 9999 supplies the host, and the provider
        // refuses that opcode with Invalid Opcode.
        DialerSettings.opValPrefix = "9999";
        doh.put("9999", host.provider.address());
        dial(521);
        assertTrue(host.waitFor(() -> alert().equals("Invalid Opcode !"), 5000));
        assertTrue(host.waitFor(call::isFinishing, 5000));

        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The finished first call screen is destroyed before the second dial.
            host.destroyFinished();
            // This time the host is a loopback socket that never reads, so the exchange ends in
            // the timeout alert.
            doh.put("9999", "127.0.0.1:" + silent.getLocalPort());
            CallLandingActivity second = dial(521);
            assertTrue(host.waitFor(() -> alert().equals("timeout !"), 5000));
            assertTrue(host.waitFor(second::isFinishing, 5000));
        }
    }

    @Test
    public void fetchResultRulesOnTheCallScreen() {
        call = dial("5550123");
        AppConfig.fetchHost = host.provider.address();
        // The service's fetch callback is called directly with a JSON body. altdp True leaves
        // dualAudioNextPort false, values a,b,c stores only a,b, data tcp goes to the data mode
        // key, and version 7 is kept as the oms db version.
        host.service.ctfns.udpFethCallback(3000, host.provider.address(), "H", "F",
                "{\"altdp\":\"True\",\"values\":\"a,b,c\",\"data\":\"tcp\"}", "7", "1");
        assertTrue(host.waitFor(() -> "7".equals(prefs().getString(AppConfig.omsDbVersionKey, null)), 5000));
        assertFalse(prefs().getBoolean(AppConfig.dualAudioNextPortKey, true));
        assertEquals("a,b", prefs().getString(AppConfig.protocolVersion, null));
        assertTrue(prefs().getBoolean(AppConfig.gdnsLogOffKey, false));
        assertEquals("tcp", prefs().getString(AppConfig.dataModeKey, null));
    }

    @Test
    public void callLimitClosesTheScreenAndUpdateAsksForANewVersion() {
        // Code 523 leads to the update alert and 522 to the call-limit alert, and each closes its
        // call screen.
        dial(523);
        assertTrue(host.waitFor(() -> alert().equals(" Update Dialer , New Version Available !"), 5000));
        assertTrue(host.waitFor(call::isFinishing, 5000));
        host.destroyFinished();
        dial(522);
        assertTrue(host.waitFor(call::isFinishing, 5000));
        assertEquals(" Call Limit Exceeds , pls try after sometimes !", alert());
    }

    @Test
    public void aNetworkChangeRegistersAgainInsteadOfCalling() {
        // registered on mobile data (the host's default network), now on Wi-Fi
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        CallLandingActivity changed = dial("5550123");
        assertEquals("ReRegistering...", ((TextView) changed.findViewById(R.id.call_status)).getText().toString());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network Change Identified ...Call Again", String.valueOf(shadowOf(dialog).getMessage()));
        assertTrue(host.waitFor(changed::isFinishing, 5000));
        // Once registration is done on Wi-Fi, AppConfig.registeredNetworkType reads wifi.
        assertTrue(host.waitFor(() -> "wifi".equals(AppConfig.registeredNetworkType), 5000));
        host.destroyFinished();
        // registered on the new network, the next dial calls
        call = dial("5550123");
        // On the network it registered on, the same number now reaches Connected.
        assertTrue(host.waitFor(() -> status().equals("Connected"), 5000));

        // a new SIM is a network change too
        call.findViewById(R.id.call_end).performClick();
        // Ending the call and waiting for callManager.inCall to clear comes before the SIM change,
        // so the next dial starts from an idle call manager.
        host.waitFor(() -> !SipService.callManager.inCall, 5000);
        // Changing only registeredSimOperator also counts as a network change.
        AppConfig.registeredSimOperator = "other-operator";
        changed = dial("5550123");
        assertEquals("ReRegistering...", ((TextView) changed.findViewById(R.id.call_status)).getText().toString());
    }
}
