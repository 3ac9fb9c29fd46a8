package app.sip;

import com.prirara.zeo.service.SipService;

/**
 * Asks the registration host for the account's balance: `BAL <user>` -> `200 <balance>`.
 */
public class BalanceChecker {

    public SipAgent sipAgent = new SipAgent();
    public final SipService service;

    public BalanceChecker(SipService service) {
        this.service = service;
    }

    /**
     * Reports (200, balance) on an answer, (code, reason) on an error line and (408, "") when
     * nothing comes back; the balance goes to the main screen as Signal_sip_bal.
     */
    public void checkBalance() {
        final String host = service.currentNumber;
        final String user = service.accountUser;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                if (host != null && user != null) {
                    reply = sipAgent.exchange(host, "BAL " + user);
                }
                if (reply == null) {
                    service.ctfns.udpBalanceCallback(408, "");
                    return;
                }
                service.ctfns.udpBalanceCallback(SipRegistrar.statusOf(reply), SipRegistrar.textOf(reply));
            }
        }).start();
    }
}
