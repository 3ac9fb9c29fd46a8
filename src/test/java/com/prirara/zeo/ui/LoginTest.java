/*
 * Drives LoginActivity against the provider started with host.startProvider, feeding host.login a
 * host address, an opcode, a user name and a password. Success is checked in the user_acc_pref
 * preferences. There, hosts are stored encoded and read back with NetworkHelper.transcode or
 * decodeSipPacket. Failures are checked through the latest toast text and the progress dialog. Two
 * tests bind their own loopback UDP sockets so the host is silent after one reply, or absent
 * altogether. One test walks the privacy page's WebViewClient callbacks by hand.
 */
package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppHost;
import app.dialer.network.AppConfig;
import app.dialer.network.NetworkHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final AppHost host = new AppHost();
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The provider has to be running before the activity is launched, since the login tests
        // point at its address.
        host.startProvider();
        login = host.launch();
    }

    SharedPreferences prefs() {
        return host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void goodOpcodeStoresTheSettingsAndOpensTheMainScreen() {
        host.login(login, host.provider.address(), "1234", "demo", "demo123");
        host.startNext(MainActivity.class, 5000);
        assertEquals("demo", prefs().getString("PREF_USER_NAME", null));
        // PREF_SIP_HOST is stored encoded; decrypting it with transcode has to give back exactly
        // the address that was typed.
        assertEquals(host.provider.address(), NetworkHelper.transcode(prefs().getString("PREF_SIP_HOST", ""), "decrypt"));
        // PREF_OUTBOUND_HOST holds a byte-array string, which parseByteArray turns back into bytes
        // before decodeSipPacket yields the address.
        assertEquals(host.provider.address(), NetworkHelper.decodeSipPacket(
                NetworkHelper.parseByteArray(prefs().getString("PREF_OUTBOUND_HOST", "")), host.app));
        assertTrue(prefs().getBoolean(AppConfig.autoLoginKey, false));
        // omsSettings of opcode 1234 in the stand-in's data file
        assertEquals("udp,20", prefs().getString(AppConfig.protocolVersion, null));
        assertTrue(prefs().getBoolean(AppConfig.isVadFromOmsKey, false));
        assertEquals(20, prefs().getInt(AppConfig.tcpPtimeKey, 0));
        assertEquals(40, prefs().getInt(AppConfig.spmHttpPtimeKey, 0));
        assertFalse(prefs().getBoolean(AppConfig.gdnsLogOffKey, true));
    }

    @Test
    public void answerWithoutOmsSettingsStoresTheDefaults() {
        // Opcode 5678's answer has no omsSettings, so the wifi mode falls back to
        // AppConfig.defaultWifiMode and gdnsLogOff ends true, the reverse of the 1234 case.
        host.login(login, host.provider.address(), "5678", "demo", "demo123");
        host.startNext(MainActivity.class, 5000);
        assertEquals(AppConfig.defaultWifiMode, prefs().getString(AppConfig.wifiModeKey, null));
        assertTrue(prefs().getBoolean(AppConfig.gdnsLogOffKey, false));
    }

    @Test
    public void unknownOpcodeIsRefusedAndTurnsAutoLoginOff() {
        // Auto-login is switched on first, so the test can show that the refusal clears it.
        prefs().edit().putBoolean(AppConfig.autoLoginKey, true).commit();
        host.login(login, host.provider.address(), "9999", "demo", "demo123");
        assertTrue(host.waitFor(() -> "Invalid Opcode !".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(prefs().getBoolean(AppConfig.autoLoginKey, true));
        // The refusal path also closes the progress dialog.
        assertFalse(login.progressDialog.isShowing());
    }

    @Test
    public void fetchHostThatNeverAnswersTimesOut() throws Exception {
        // Answers the SM request with its own address, then stays silent on the FETCH.
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // The thread handles a single datagram: its reply names this same socket, so the FETCH
        // that follows goes to a socket that never reads again.
        Thread answerSm = new Thread(() -> {
            try {
                DatagramPacket request = new DatagramPacket(new byte[512], 512);
                silent.receive(request);
                byte[] reply = ("127.0.0.1:" + silent.getLocalPort()).getBytes();
                silent.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        answerSm.start();
        // Binding to port 0 chose a free port, and getLocalPort returns it, so the login is aimed
        // at this socket.
        host.login(login, "127.0.0.1:" + silent.getLocalPort(), "1234", "demo", "demo123");
        assertTrue(host.waitFor(() -> "Timeout !".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The socket is closed only after the timeout toast has appeared.
        silent.close();
    }

    @Test
    public void privacyPolicyHidesItsProgressOnceThePageHasLoaded() {
        login.findViewById(com.iva.dial.voip.R.id.login_privacy).performClick();
        privacypolicyActivity privacy = host.startNext(privacypolicyActivity.class, 5000);
        // The progress bar is visible before any page callback has run.
        assertEquals(android.view.View.VISIBLE, privacy.progressBar.getVisibility());
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(privacy.webView).getWebViewClient();
        // Robolectric's WebView loads no page, so the client's onPageStarted and onPageFinished
        // are invoked here in that order.
        client.onPageStarted(privacy.webView, "about:blank", null);
        client.onPageFinished(privacy.webView, "about:blank");
        assertTrue(host.waitFor(() -> privacy.progressBar.getVisibility() == android.view.View.GONE, 2000));
    }

    @Test
    public void unreachableSmHostIsReported() throws Exception {
        // Binding and then closing a socket gives a loopback port with nothing listening on it, so
        // the SM request gets no answer.
        DatagramSocket closed = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        String nobody = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        host.login(login, nobody, "1234", "demo", "demo123");
        assertTrue(host.waitFor(() -> "service not reachable !".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
