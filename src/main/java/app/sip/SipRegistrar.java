package app.sip;

import com.prirara.zeo.service.SipService;
import com.prirara.zeo.sip.SipCallBack;

/**
 * Registers the account at the current outbound host: `REGISTER <user> <password> <opcode>` ->
 * `200 <expires>` or `403 Forbidden`. A failure is reported as 3012, on which SipService moves to
 * the next host of its list and runs ResetDialerTask, which registers here again.
 */
public class SipRegistrar {

    public SipAgent sipAgent = new SipAgent();
    public final SipService service;
    public String user;
    public String password;
    public String opcode;
    public String expires = "";

    public SipRegistrar(SipService service) {
        this.service = service;
    }

    /**
     * "200 600" -> 200; a line without a leading number -> 0.
     */
    public static int statusOf(String line) {
        String head = line.trim().split(" ", 2)[0];
        try {
            return Integer.parseInt(head);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * What follows the status code: "200 600" -> "600", "486 Busy Here" -> "Busy Here".
     */
    public static String textOf(String line) {
        String[] parts = line.trim().split(" ", 2);
        return parts.length > 1 ? parts[1].trim() : "";
    }

    public void register(String user, String password, String opcode) {
        this.user = user;
        this.password = password;
        this.opcode = opcode;
        register();
    }

    public void register() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerNow(service.ctfns);
            }
        }).start();
    }

    /**
     * Blocks for the answer, so it is called on a worker thread only. The host is read here, not
     * earlier, because after a 3012 SipService has already moved currentNumber to the next one.
     */
    public void registerNow(SipCallBack callBack) {
        String host = service.currentNumber;
        String reply = null;
        if (host != null && user != null && password != null) {
            reply = sipAgent.exchange(host, "REGISTER " + user + " " + password + " " + opcode);
        }
        if (reply != null && statusOf(reply) == 200) {
            expires = textOf(reply);
            callBack.registrationCallback(3011, "Online", expires, sipAgent.localAddress(host));
            if (SipService.balanceChecker != null) {
                SipService.balanceChecker.checkBalance();
            }
            return;
        }
        callBack.registrationCallback(3012, "Registration Failed", "600", "");
    }

    /**
     * Ends any call in progress; SipService calls it before stop() when it goes away.
     */
    public void hangUp() {
        if (SipService.callManager != null) {
            SipService.callManager.hangUp();
        }
    }

    /**
     * The protocol has no un-register: the provider lets the registration expire, so stopping
     * only frees the socket.
     */
    public void stop() {
        sipAgent.release();
    }
}
