package app.sip;

import com.prirara.zeo.service.SipService;

import org.json.JSONObject;

/**
 * Fetches the settings of an opcode: `FETCH <opcode>` -> `3000 <json>` for a known opcode,
 * `3001` for an unknown one. No answer in time is reported as 3002.
 */
public class OpcodeChecker {

    public SipAgent sipAgent = new SipAgent();
    public final SipService service;

    public OpcodeChecker(SipService service) {
        this.service = service;
    }

    public void fetch(final String host, final String opcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                if (host != null && opcode != null) {
                    reply = sipAgent.exchange(host, "FETCH " + opcode.trim());
                }
                report(reply);
            }
        }).start();
    }

    /**
     * The argument order is SipService.udpFethCallback's: sip, header, footer, omsSettings, dbver,
     * balSetup. A 3000 whose JSON cannot be read is as good as no answer, hence 3002.
     */
    public void report(String reply) {
        if (reply != null && (reply.equals("3001") || reply.startsWith("3001 "))) {
            service.ctfns.udpFethCallback(3001, "", "", "", "", "", "");
            return;
        }
        if (reply != null && reply.startsWith("3000 ")) {
            try {
                JSONObject json = new JSONObject(reply.substring(5).trim());
                service.ctfns.udpFethCallback(3000, json.optString("sip", ""), json.optString("header", ""),
                        json.optString("footer", ""), json.optString("omsSettings", ""),
                        json.optString("dbver", ""), json.optString("balSetup", ""));
                return;
            } catch (Exception e) {
                // falls through to 3002
            }
        }
        service.ctfns.udpFethCallback(3002, "", "", "", "", "", "");
    }
}
