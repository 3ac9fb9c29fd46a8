package app.sip;

import com.prirara.zeo.service.SipService;

import app.dialer.network.DialerUtils;
import app.sip.task.SipCallbackHandler;

/**
 * One outgoing call at a time: `INVITE <user> <number>` to the current outbound host, then every
 * line the provider sends for this call (183, 200 with the media address, error lines, and the
 * answers to BYE, HOLD, DTMF and REFER) is read on the call's own thread, so requests sent from
 * other threads get their answers there too.
 */
public class CallSession {

    /**
     * How long a set-up may ring after "183" before it counts as unanswered.
     */
    public static int ringTimeoutMillis = 30000;

    public SipAgent sipAgent = new SipAgent();
    public final SipService service;
    public final SipCallbackHandler handler;
    /**
     * True from INVITE until the call ends, connected or not (isInCall).
     */
    public volatile boolean inCall = false;
    public volatile boolean connected = false;
    public volatile boolean held = false;
    public volatile boolean byeSent = false;
    /**
     * When the answer now awaited (to INVITE, to 183, to BYE) counts as not coming.
     */
    public volatile long deadline = 0;
    public String user;
    public String host;
    public String number;
    public String mediaAddress = "";

    public CallSession(SipService service, SipCallbackHandler handler) {
        this.service = service;
        this.handler = handler;
    }

    /**
     * A second call while one is up is ignored: the screen ends one before it places the next.
     */
    public synchronized void call(final String number) {
        if (inCall) {
            return;
        }
        this.number = number;
        this.user = service.accountUser;
        this.host = service.currentNumber;
        inCall = true;
        connected = false;
        held = false;
        byeSent = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCall();
            }
        }).start();
    }

    public void runCall() {
        try {
            sipAgent.send(host, "INVITE " + user + " " + number);
        } catch (Exception e) {
            finish("service not reachable !", 503);
            return;
        }
        deadline = System.currentTimeMillis() + SipAgent.replyTimeoutMillis;
        while (inCall) {
            String line = sipAgent.receive(250);
            if (line == null) {
                if (sipAgent.socket == null) {
                    // released under the call: nobody is left to tell
                    end();
                    return;
                }
                if ((!connected || byeSent) && System.currentTimeMillis() > deadline) {
                    finish(byeSent ? "Call Closed" : "Request Timeout", byeSent ? 0 : 408);
                }
                continue;
            }
            if (line.startsWith("183")) {
                deadline = System.currentTimeMillis() + ringTimeoutMillis;
            }
            handleLine(line);
        }
    }

    /**
     * What one line from the provider means for the call.
     */
    public void handleLine(String line) {
        int status = SipRegistrar.statusOf(line);
        String text = SipRegistrar.textOf(line);
        if (line.startsWith("BYE")) {
            finish("bye", 0);
        } else if (line.startsWith("200 Call Closed")) {
            finish("Call Closed", 0);
        } else if (status == 183) {
            service.ctfns.callStatusCallback(3014, 0, text.isEmpty() ? "Session in progress" : text, 0, "");
        } else if (status == 200 && text.equals("Held")) {
            held = true;
            handler.pauseAudio(true);
        } else if (status == 200 && text.equals("Resumed")) {
            held = false;
            handler.pauseAudio(false);
        } else if (status == 200 && !connected && text.matches("\\S+:\\d+")) {
            connected = true;
            mediaAddress = text;
            service.ctfns.callStatusCallback(3015, 0, "Connected", 0, mediaAddress);
            int colon = mediaAddress.lastIndexOf(':');
            handler.startCall(mediaAddress.substring(0, colon), host, 0,
                    Integer.parseInt(mediaAddress.substring(colon + 1)), 18, 20, 100, 1, 0, 0, false,
                    "", "", true, false, 0);
        } else if (status >= 300 && !connected) {
            finish(text.isEmpty() ? line : text, status);
        }
        // 200 to DTMF, 202 to REFER and errors to requests made during a connected call change
        // nothing here.
    }

    /**
     * Ends the call once, however many ends arrive (our BYE's answer and the far side's BYE may
     * cross), and reports 3026 with the reason and the provider's code (sig_status).
     */
    public void finish(String reason, int code) {
        synchronized (this) {
            if (!inCall) {
                return;
            }
            end();
        }
        service.ctfns.callStatusCallback(3026, code, reason, code, "");
    }

    public synchronized void end() {
        inCall = false;
        connected = false;
        held = false;
        handler.stopAudio();
        // The call screen took it on "Connected" (DialerUtils.holdWakeLock).
        if (DialerUtils.wakeLock != null) {
            DialerUtils.wakeLock.release();
        }
    }

    /**
     * Sends BYE once; its answer, read by the call's thread, ends the call.
     */
    public void bye() {
        synchronized (this) {
            if (!inCall || byeSent) {
                return;
            }
            byeSent = true;
            deadline = System.currentTimeMillis() + SipAgent.replyTimeoutMillis;
        }
        sendLine("BYE " + user);
    }

    /**
     * Ends any call in progress now: BYE goes out and the audio stops without waiting for the
     * answer.
     */
    public void hangUp() {
        if (inCall) {
            bye();
            handler.stopAudio();
        }
    }

    public void hold() {
        if (connected) {
            sendLine("HOLD " + user);
        }
    }

    public void dtmf(String key) {
        if (connected && key != null && !key.isEmpty()) {
            sendLine("DTMF " + user + " " + key);
        }
    }

    public void refer(String target) {
        if (connected && target != null && !target.isEmpty()) {
            sendLine("REFER " + user + " " + target);
        }
    }

    /**
     * Sent from a new thread because binder calls may come from the main thread; the answer is
     * read by the call's thread.
     */
    public void sendLine(final String line) {
        final String target = host;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sipAgent.send(target, line);
                } catch (Exception e) {
                    // no answer will come; the call's thread times the BYE out
                }
            }
        }).start();
    }
}
