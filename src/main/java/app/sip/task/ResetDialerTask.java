package app.sip.task;

import com.prirara.zeo.service.SipService;
import com.prirara.zeo.sip.SipCallBack;

/**
 * Registers again after SipService has moved to the next outbound host on a 3012. It already runs
 * on its own thread, so it waits for the answer here; the result goes to the callback that
 * started it, which rotates again on another failure until the list is used up.
 */
public class ResetDialerTask implements Runnable {

    public final SipCallBack callBack;

    public ResetDialerTask(SipCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        if (SipService.registrar != null) {
            SipService.registrar.registerNow(callBack);
        }
    }
}
