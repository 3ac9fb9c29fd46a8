package app.login.net;

import com.prirara.zeo.ui.CallLandingActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialer.network.DialerUtils;
import app.dialer.network.NetworkHelper;
import app.ui.DialerSettings;

/**
 * Resolves the host list for the call screen and hands it to the activity. Otherwise it falls back
 * to sendSmFetch, or to ToastMessageRunnable run on the UI thread.
 */
public class HostListLoader implements Runnable {

    public final CallLandingActivity activity;
    public JSONArray hosts;

    public HostListLoader(CallLandingActivity activity) {
        this.activity = activity;
        this.hosts = new JSONArray();
    }

    @Override
    public void run() {
        try {

            String s = NetworkHelper.resolveDnsQuery(CallLandingActivity.activeInstance, DialerSettings.opValPrefix, "", 0, false);

            // Any non-JSON reply becomes a marker array, so the "exception" branch below handles
            // it like a failed lookup.
            if (!DialerUtils.isJson(s)) {
                s = "[\"exception\"]";
            }


            JSONObject object = new JSONObject();
            object.put("result", s);
            NetworkHelper.recordLogDetails("DNS", object);


            if (s.contains("exception")) {
                activity.sendSmFetch(DialerSettings.opValPrefix.toString().trim());
            } else {
                hosts = new JSONArray(s.trim());

                // Only the first entry is checked. An empty list or a first entry not matching
                // hostPortPattern goes to ToastMessageRunnable.
                if (hosts.length() < 1 || !DialerUtils.hostPortPattern.matcher(hosts.get(0).toString().trim()).matches()) {
                    CallLandingActivity.activeInstance.runOnUiThread(new ToastMessageRunnable(this));
                } else {
                    activity.onIpsReceived(hosts);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
