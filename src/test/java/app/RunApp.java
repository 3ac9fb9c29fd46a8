package app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iva.dial.voip.R;
import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        LoginActivity login = host.launch();
        show(host.launched);
        show(login);

        String provider = System.getProperty("provider");
        if (provider == null) {
            return;
        }
        host.login(login, provider, System.getProperty("opcode", ""), System.getProperty("user", ""),
                System.getProperty("password", ""));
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
