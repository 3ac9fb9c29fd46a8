package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import app.dialer.network.NetworkHelper;
import app.sip.SipAgent;

import com.iva.dial.voip.R;

import com.prirara.zeo.service.SipService;
import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.MainActivity;
import com.prirara.zeo.ui.SplashActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import provider.ProviderStandIn;

/**
 * Plays Android's part for the tests and the start command: creates SipService and hands its
 * binder to bindService, serves the device's contacts, starts the activities the app asks for, and runs what the app posts to
 * the main thread while its background threads work. As a test's rule it stops the provider
 * stand-in after the test.
 */
public class AppHost extends ExternalResource {

    public final Application app = RuntimeEnvironment.getApplication();
    public final SipService service;
    public SplashActivity launched;
    public ProviderStandIn provider;
    public final List<ActivityController<?>> controllers = new ArrayList<>();

    public AppHost() {
        // a device with no contacts until a test adds some
        DeviceContacts.phones.clear();
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        service = Robolectric.setupService(SipService.class);
        // Android calls onServiceDisconnected only when the service dies, never on unbindService.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SipService.class), service.onBind(new Intent(app, SipService.class)));
    }

    /**
     * Starts the app from its launcher activity and returns the login screen it goes on to, once
     * the login screen has bound SipService.
     */
    public LoginActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        controllers.add(splash);
        launched = splash.get();
        LoginActivity login = startNext(LoginActivity.class, 5000);
        waitFor(() -> login.serviceBound, 2000);
        return login;
    }

    /**
     * Points the app's SM setting at host:port (stored encoded, as the app reads it), types the
     * account into the login screen and presses login.
     */
    public void login(LoginActivity login, String smHost, String opcode, String user, String password) {
        app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_SM_FETCH_OUT", NetworkHelper.encodeSipPacket(smHost)).commit();
        ((EditText) login.findViewById(R.id.login_opcode)).setText(opcode);
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Override
    protected void after() {
        if (provider != null) {
            provider.stop();
        }
    }

    /**
     * Starts the provider stand-in on a free loopback port; the app's exchanges with it give up
     * after half a second, so tests of a silent host stay short.
     */
    public ProviderStandIn startProvider() throws IOException {
        SipAgent.replyTimeoutMillis = 500;
        provider = new ProviderStandIn(0, null);
        provider.start();
        return provider;
    }

    /**
     * Starts the provider stand-in, logs in with its demo account and returns the main screen
     * once it shows the registration.
     */
    public MainActivity mainScreen() throws IOException {
        startProvider();
        login(launch(), provider.address(), "1234", "demo", "demo123");
        MainActivity main = startNext(MainActivity.class, 5000);
        TextView status = main.findViewById(R.id.statusTxt);
        if (!waitFor(() -> status.getText().toString().equals("Online"), 5000)) {
            throw new AssertionError("not registered: " + status.getText());
        }
        return main;
    }

    /**
     * Runs the main looper, and destroys the activities that finished, until condition holds;
     * false when it still does not after timeoutMillis.
     */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Android's clock runs on while the app waits, so delayed posts come due too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            destroyFinished();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Waits for the app to ask for an activity of the given class and starts it as Android would.
     */
    public <T extends Activity> T startNext(Class<T> type, long timeoutMillis) {
        Intent[] next = new Intent[1];
        boolean asked = waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        }, timeoutMillis);
        if (!asked) {
            throw new AssertionError("the app did not start " + type.getSimpleName());
        }
        // A singleTop activity that is on top gets the intent instead of a new instance.
        ActivityController<?> top = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
        if (top != null && type.isInstance(top.get()) && launchMode(next[0]) == ActivityInfo.LAUNCH_SINGLE_TOP) {
            top.newIntent(next[0]);
            return type.cast(top.get());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        controllers.add(controller);
        return controller.get();
    }

    public int launchMode(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Destroys the started activities that have finished, as Android does after finish().
     */
    public void destroyFinished() {
        for (ActivityController<?> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
            }
        }
    }
}
