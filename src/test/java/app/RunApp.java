package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialer.network.NetworkHelper;

import com.iva.dial.voip.R;
import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.MainActivity;
import com.prirara.zeo.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app from its launcher activity with Robolectric as the
 * host and prints what each screen shows. With -Dprovider=host:port of a running provider
 * stand-in it logs in with -Dopcode, -Duser, -Dpassword and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        AppHost host = new AppHost();
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        LoginActivity login = host.startNext(LoginActivity.class, 5000);
        host.waitFor(() -> login.serviceBound, 2000);
        show(login);

        String provider = System.getProperty("provider");
        if (provider == null) {
            return;
        }
        host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_SM_FETCH_OUT", NetworkHelper.encodeSipPacket(provider)).commit();
        ((EditText) login.findViewById(R.id.login_opcode)).setText(System.getProperty("opcode", ""));
        ((EditText) login.findViewById(R.id.login_user_name)).setText(System.getProperty("user", ""));
        ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login_button).performClick();
        MainActivity main = host.startNext(MainActivity.class, 10000);
        TextView status = main.findViewById(R.id.statusTxt);
        host.waitFor(() -> status != null && status.getText().toString().contains("Online"), 10000);
        show(main);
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
