package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import com.prirara.zeo.service.SipService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's part for the tests and the start command: creates SipService and hands its
 * binder to bindService, serves the device's contacts, starts the activities the app asks for, and runs what the app posts to
 * the main thread while its background threads work.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final SipService service;

    public AppHost() {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        service = Robolectric.setupService(SipService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SipService.class), service.onBind(new Intent(app, SipService.class)));
    }

    /**
     * Runs the main looper until condition holds; false when it still does not after timeoutMillis.
     */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
