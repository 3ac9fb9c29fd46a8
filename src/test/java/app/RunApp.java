package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialer.network.NetworkHelper;

import com.iva.dial.voip.R;
import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the app from its launcher activity with Robolectric as the
 * host and prints what each screen shows. With -Dprovider=host:port of a running provider
 * stand-in it logs in with -Dopcode, -Duser, -Dpassword and goes on to the main screen, or prints
 * what the login screen tells the user. -Ddoh=<url> points the app at a DNS-over-HTTPS stand-in;
 * -Ddial=<number> then dials from the dialpad and prints the call screen and what it told the user.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        AppHost host = new AppHost();
        LoginActivity login = host.launch();
        show(host.launched);
        show(login);

        String provider = System.getProperty("provider");
        if (provider == null) {
            return;
        }
        String doh = System.getProperty("doh");
        if (doh != null) {
            host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit()
                    .putString(NetworkHelper.dohUrlKey, doh).commit();
        }
        host.login(login, provider, System.getProperty("opcode", ""), System.getProperty("user", ""),
                System.getProperty("password", ""));
        // A refused login shows a toast on the login screen and opens nothing.
        host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || shadowOf(host.app).peekNextStartedActivity() != null, 10000);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== LoginActivity: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MainActivity main = host.startNext(MainActivity.class, 10000);
        TextView status = main.findViewById(R.id.statusTxt);
        host.waitFor(() -> status != null && status.getText().toString().contains("Online"), 10000);
        show(main);

        String number = System.getProperty("dial");
        if (number == null) {
            return;
        }
        ((EditText) main.findViewById(R.id.dailedNumber)).setText(number);
        main.findViewById(R.id.phone_dial).performClick();
        CallLandingActivity call = host.startNext(CallLandingActivity.class, 10000);
        host.waitFor(call::isFinishing, 10000);
        show(call);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast()
                + (alert == null ? "" : "\n  dialog: " + shadowOf(alert).getMessage()));
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " [" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
