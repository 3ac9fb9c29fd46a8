package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHost;
import app.DeviceContacts;
import app.database.CallLogDao;
import app.dialer.network.DialerUtils;
import app.sip.audio.MediaStream;
import app.sip.task.SipCallbackHandler;
import app.ui.DialerSettings;

import com.iva.dial.voip.R;
import com.prirara.zeo.service.SipService;
import com.prirara.zeo.utils.ProximityService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Rule
    public final AppHost host = new AppHost();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Added after the rule's constructor cleared the list and before login.
        DeviceContacts.phones.add(new String[]{"Dora", "5550123"});
        main = host.mainScreen();
    }

    /**
     * Types the number, presses dial and returns the call screen the app starts, failing after 5
     * seconds.
     */
    CallLandingActivity dial(String number) {
        ((EditText) main.findViewById(R.id.dailedNumber)).setText(number);
        main.findViewById(R.id.phone_dial).performClick();
        return host.startNext(CallLandingActivity.class, 5000);
    }

    String status(CallLandingActivity call) {
        return ((TextView) call.findViewById(R.id.call_status)).getText().toString();
    }

    /**
     * The service's binder is the handler itself, so tests can call engine methods directly
     * instead of going through the client proxy.
     */
    SipCallbackHandler engine() {
        return (SipCallbackHandler) host.service.binder;
    }

    @Test
    public void dialConnectsAndTheEndButtonHangsUp() throws Exception {
        CallLandingActivity call = dial("5550123");
        // The name comes from the DeviceContacts phone lookup for the dialed number.
        assertEquals("Dora", ((TextView) call.findViewById(R.id.caller_name)).getText().toString());
        assertTrue(host.waitFor(() -> status(call).equals("Connected"), 5000));
        assertTrue(DialerSettings.client.isInCall());
        assertTrue(started(ProximityService.class));
        // The first dial of this number logs a count of 1.
        assertEquals(1, new CallLogDao(host.app).getCallCount("5550123"));
        assertNotNull(shadowOf(host.service).getLastForegroundNotification());
        // SipService's PendingIntents carry flags 0, which Android 12 and later refuse above 30;
        // the host does not check it, so the target is checked here.
        assertTrue(host.app.getApplicationInfo().targetSdkVersion <= 30);
        assertTrue(DialerUtils.wakeLock.isHeld());

        // the audio goes to the media address the provider answered and comes back from it
        assertTrue(host.waitFor(() -> MediaStream.packetsReceived > 0, 5000));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio().getMode());

        // Backdating the timer by 65 seconds makes the logged total time 01:05 (1 minute 5
        // seconds), as the end of the test checks.
        call.timerView.setBase(SystemClock.elapsedRealtime() - 65000);
        call.findViewById(R.id.call_end).performClick();
        // The end button finishes the screen at once, but the call ends later, so the next line
        // waits.
        assertTrue(call.isFinishing());
        assertTrue(host.waitFor(() -> !isInCall(), 5000));
        // The checks that follow rely on the finished call screen being destroyed first.
        host.destroyFinished();
        assertFalse(DialerUtils.wakeLock.isHeld());
        assertNull(engine().audioSession);
        assertEquals(AudioManager.MODE_NORMAL, audio().getMode());
        // Foreground stop happens off the main path, so it is waited for.
        assertTrue(host.waitFor(() -> shadowOf(host.service).isForegroundStopped(), 5000));
        Cursor child = new CallLogDao(host.app).getRecentCalls("5550123");
        assertTrue(child.moveToFirst());
        assertEquals("01:05", child.getString(child.getColumnIndex("totalTime")));
    }

    AudioManager audio() {
        return (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void busyNumberEndsTheCallWithItsReason() {
        CallLandingActivity call = dial("5550100");
        assertTrue(host.waitFor(call::isFinishing, 5000));
        // The toast shows the reason phrase the provider gave.
        assertEquals("Busy Here", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void farSideByeEndsTheCall() throws Exception {
        CallLandingActivity call = dial("5550123");
        assertTrue(host.waitFor(() -> status(call).equals("Connected"), 5000));
        byte[] bye = "BYE".getBytes();
        // A raw "BYE" from a fresh loopback socket to the SIP agent's port plays the far side
        // hanging up.
        try (DatagramSocket far = new DatagramSocket()) {
            far.send(new DatagramPacket(bye, bye.length, InetAddress.getLoopbackAddress(),
                    SipService.callManager.sipAgent.socket.getLocalPort()));
        }
        assertTrue(host.waitFor(call::isFinishing, 5000));
        assertFalse(isInCall());
    }

    @Test
    public void controlsToggleMuteSpeakerAndBluetooth() throws Exception {
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        DialerSettings.audioManager = null; // as in a new process: no Bluetooth tap set it yet
        CallLandingActivity call = dial("5550123");
        assertTrue(host.waitFor(() -> status(call).equals("Connected"), 5000));

        call.findViewById(R.id.call_mute).performClick();
        assertTrue(call.mute);
        // Either the system microphone mute or the audio session's own flag counts as muted.
        assertTrue(audio().isMicrophoneMute() || engine().audioSession.muted);
        call.findViewById(R.id.call_mute).performClick();
        assertFalse(call.mute);

        call.findViewById(R.id.call_loud).performClick();
        assertTrue(audio().isSpeakerphoneOn());
        call.findViewById(R.id.call_loud).performClick();
        assertFalse(audio().isSpeakerphoneOn());

        call.findViewById(R.id.call_bluetooth).performClick();
        // Robolectric has no Bluetooth headset, so the tap only shows this toast.
        assertEquals("Bluetooth Headset Not Connected", ShadowToast.getTextOfLatestToast());

        // back and home stay on the call screen while the call is up
        assertFalse(call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // the proximity sensor: near takes the wake lock, far lets it go
        call.wakeLock.release();
        // Releasing first means a held lock after the event can only come from the sensor
        // listener; 0 reads as near and 5 as far.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0f}).build());
        assertTrue(call.wakeLock.isHeld());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5f}).build());
        assertFalse(call.wakeLock.isHeld());
    }

    @Test
    public void holdTogglesAtTheProvider() throws Exception {
        CallLandingActivity call = dial("5550123");
        assertTrue(host.waitFor(() -> status(call).equals("Connected"), 5000));
        // The hold request goes through the client, and the engine's state then reads 1 while
        // held.
        DialerSettings.client.callHold();
        assertTrue(host.waitFor(() -> engine().callHoldInt() == 1, 5000));
        assertTrue(host.provider.held.contains("demo"));
        // Calling pauseCall on the engine takes the call off hold (state 0) while the call stays
        // up.
        engine().pauseCall();
        assertTrue(host.waitFor(() -> engine().callHoldInt() == 0, 5000));
        assertTrue(isInCall());
    }

    @Test
    public void callCountStopsAtFive() {
        CallLogDao dao = new CallLogDao(host.app);
        // A count of 4 is preloaded; the waitFor with 0 ms idles the main looper once before
        // dialing.
        dao.logCall("5550123", "Dora", 4);
        host.waitFor(() -> true, 0);
        dial("5550123");
        // The dial raises the count from 4 to 5, and the second dial shows it stays at 5.
        assertEquals(5, dao.getCallCount("5550123"));
        SipService.callManager.hangUp();
        host.waitFor(() -> !isInCall(), 5000);
        dial("5550123");
        assertEquals(5, dao.getCallCount("5550123"));
    }

    boolean started(Class<?> service) {
        // getNextStartedService removes each intent it returns, so this drains the queue and a
        // second call would not see earlier starts.
        for (android.content.Intent intent; (intent = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    boolean isInCall() {
        try {
            return DialerSettings.client.isInCall();
        } catch (Exception e) {
            // An exception counts as still in a call, so waits for the call to end do not stop
            // early on an error.
            return true;
        }
    }
}
