package app.sip;

import com.prirara.zeo.service.SipService;

/**
 * Asks the provider's SM host which host answers the FETCH: `SM <token>` -> `<host>:<port>`.
 */
public class SmOutClient {

    public SipAgent sipAgent = new SipAgent();
    public final SipService service;

    public SmOutClient(SipService service) {
        this.service = service;
    }

    /**
     * Runs on its own thread because the binder call may come from the main thread. No answer
     * goes on as null, which SipService reports as "service not reachable !".
     */
    public void sendSm(final String host, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                if (host != null && token != null) {
                    reply = sipAgent.exchange(host, "SM " + token.trim());
                }
                service.ctfns.udpSmOutCallback(reply == null ? 408 : 200, reply);
            }
        }).start();
    }
}
