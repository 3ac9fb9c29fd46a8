package app.sip.task;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;

import app.sip.BalanceChecker;
import app.sip.CallSession;
import app.sip.OpcodeChecker;
import app.sip.SipRegistrar;
import app.sip.SmOutClient;
import app.sip.audio.AudioRouter;
import app.sip.audio.BluetoothHelper;
import app.sip.audio.SslAudioSession;
import app.sip.audio.codec.AudioCodec;
import app.sip.audio.codec.Codec;
import app.sip.ipc.SipServiceInterface;

import com.prirara.zeo.service.SipService;

import java.util.ArrayList;

/**
 * The service's side of SipServiceInterface: each request goes to the manager that does that
 * exchange with the provider, and the managers report through SipService.ctfns. Nothing here
 * blocks; the managers do their network work on their own threads.
 */
public class SipCallbackHandler extends SipServiceInterface.Stub {

    public final SipService service;
    public SslAudioSession audioSession;
    /**
     * Used for Bluetooth when no call audio is up, so a toggle still has a router to go through.
     */
    public AudioRouter audioRouter;

    public SipCallbackHandler(SipService service) {
        this.service = service;
    }

    /**
     * The managers are static, so they outlive a service instance; ones made for an earlier
     * instance would report to its callback, hence they are made again for this one.
     */
    @Override
    public void init() {
        if (SipService.opcodeChecker == null || SipService.opcodeChecker.service != service) {
            SipService.opcodeChecker = new OpcodeChecker(service);
        }
        if (SipService.balanceChecker == null || SipService.balanceChecker.service != service) {
            SipService.balanceChecker = new BalanceChecker(service);
        }
        if (SipService.smOutClient == null || SipService.smOutClient.service != service) {
            SipService.smOutClient = new SmOutClient(service);
        }
        if (SipService.registrar == null || SipService.registrar.service != service) {
            SipService.registrar = new SipRegistrar(service);
        }
        if (SipService.callManager == null || SipService.callManager.service != service) {
            SipService.callManager = new CallSession(service, this);
        }
    }

    /**
     * Arguments as MainServiceConnection sends them: user, password, opcode, extra data, request
     * token, the comma-separated SIP host list, bandwidth, signalling protocol, network type.
     * The host list becomes the service's outList, and the stored position (moved on by each
     * failed registration, put back by PrefResetTask) picks the host to register at.
     */
    @Override
    public void configure(String code, String callerName, String regip, String proxyip, String outboundproxy, String outboundport, String ringpath, String port, String user) {
        init();
        ArrayList<String> hosts = new ArrayList<String>();
        if (outboundport != null) {
            for (String host : outboundport.split(",")) {
                if (!host.trim().isEmpty()) {
                    hosts.add(host.trim().replace(" ", ""));
                }
            }
        }
        service.prefs = service.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE);
        service.prefsEditor = service.prefs.edit();
        service.outList = hosts;
        service.outListPosition = service.prefs.getInt("PREF_OUTLIST_CURRENT_POSITION", 0);
        if (service.outListPosition < 0 || service.outListPosition >= hosts.size()) {
            service.outListPosition = 0;
        }
        service.prefsEditor.putInt("PREF_OUTLIST_SIZE", hosts.size());
        service.prefsEditor.commit();
        service.currentNumber = hosts.isEmpty() ? null : hosts.get(service.outListPosition);
        service.accountUser = code;
        service.accountPassword = callerName;
        // The opcode names the provider's account domain, so it is kept in accountDomain.
        service.accountDomain = regip;
        service.accountProxy = outboundproxy;
        service.accountTransport = ringpath;
        SipService.registrar.register(code, callerName, regip);
    }

    @Override
    public void register(String username, String password) {
        init();
        service.accountUser = username;
        service.accountPassword = password;
        SipService.registrar.register(username, password, service.accountDomain);
    }

    /**
     * Only stored: the next REGISTER carries it.
     */
    @Override
    public void login(String password) {
        init();
        service.accountPassword = password;
        SipService.registrar.password = password;
    }

    /**
     * The provider's protocol has no incoming call (nothing ever INVITEs the dialer), so there is
     * nothing to answer.
     */
    @Override
    public void respond() {
    }

    @Override
    public void send(String number) {
        init();
        SipService.callManager.call(number);
    }

    @Override
    public void disconnect() {
        if (SipService.callManager != null) {
            SipService.callManager.bye();
        }
    }

    @Override
    public void hangUp() {
        if (SipService.callManager != null) {
            SipService.callManager.hangUp();
        }
    }

    @Override
    public void shutdown() {
        hangUp();
        stopAudio();
    }

    @Override
    public boolean isInCall() {
        return SipService.callManager != null && SipService.callManager.inCall;
    }

    @Override
    public void sendDtmf(String key) {
        if (SipService.callManager != null) {
            SipService.callManager.dtmf(key);
        }
    }

    /**
     * Toggles: the provider answers "Held" or "Resumed", and the call's thread records which.
     */
    @Override
    public void callHold() {
        if (SipService.callManager != null) {
            SipService.callManager.hold();
        }
    }

    public void pauseCall() {
        callHold();
    }

    public int callHoldInt() {
        return SipService.callManager != null && SipService.callManager.held ? 1 : 0;
    }

    @Override
    public void transfer(String number, String name) {
        if (SipService.callManager != null) {
            SipService.callManager.refer(number);
        }
    }

    /**
     * The microphone is muted on the device, and the session sends silence too, for a device that
     * ignores the mute.
     */
    @Override
    public void mute(boolean on) {
        audioManager().setMicrophoneMute(on);
        SslAudioSession session = audioSession;
        if (session != null) {
            session.muted = on;
        }
    }

    @Override
    public void setSpeaker(boolean on) {
        audioManager().setSpeakerphoneOn(on);
    }

    /**
     * BluetoothHelper reads its static adapter and audio manager, so both are set first.
     */
    @Override
    public void toggleBluetooth() {
        BluetoothHelper.adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHelper.audioManager = audioManager();
        SslAudioSession session = audioSession;
        if (session != null) {
            session.audioRouter.toggleBluetooth();
            return;
        }
        if (audioRouter == null) {
            audioRouter = new AudioRouter(audioManager());
        }
        audioRouter.toggleBluetooth();
    }

    @Override
    public void sendOptions(String host, String op) {
        init();
        SipService.opcodeChecker.fetch(host, op);
    }

    @Override
    public void sendSm(String host, String token) {
        init();
        SipService.smOutClient.sendSm(host, token);
    }

    @Override
    public void stop() {
        if (SipService.registrar != null) {
            SipService.registrar.stop();
        }
    }

    /**
     * Frees every manager's socket; each opens a new one on its next request.
     */
    public void release() {
        if (SipService.opcodeChecker != null) {
            SipService.opcodeChecker.sipAgent.release();
        }
        if (SipService.balanceChecker != null) {
            SipService.balanceChecker.sipAgent.release();
        }
        if (SipService.smOutClient != null) {
            SipService.smOutClient.sipAgent.release();
        }
        if (SipService.registrar != null) {
            SipService.registrar.sipAgent.release();
        }
        if (SipService.callManager != null) {
            SipService.callManager.sipAgent.release();
        }
    }

    /**
     * Starts the call's audio: ipAddress and destinationPort are the media address the provider
     * gave, sourcePort the local port (0 for any), selectedPayload the codec's RTP payload type.
     * The other values are the native engine's tuning and mean nothing to this session.
     */
    @Override
    public void startCall(String ipAddress, String ip, int sourcePort, int destinationPort, int selectedPayload, int ptime, int volume, int callNumber, int mptr, int mrtr, boolean IPv6, String audio, String voice, boolean G729usEnabled, boolean DTMFrelay, int DTMFchoice) {
        stopAudio();
        Codec codec = AudioCodec.forPayload(selectedPayload);
        codec.reset();
        try {
            SslAudioSession session = new SslAudioSession(service.getApplicationContext(), ipAddress, destinationPort, sourcePort, new AudioCodec.CallListener(codec));
            audioSession = session;
            session.start();
        } catch (Exception e) {
            // No audio device (or no media socket): the call stays up without sound rather than
            // being dropped.
            audioSession = null;
        }
    }

    public void stopAudio() {
        SslAudioSession session = audioSession;
        audioSession = null;
        if (session != null) {
            session.stop();
        }
    }

    /**
     * On hold nothing is sent, so the far side hears the hold and not our room.
     */
    public void pauseAudio(boolean paused) {
        SslAudioSession session = audioSession;
        if (session != null) {
            session.paused = paused;
        }
    }

    public AudioManager audioManager() {
        return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }
}
