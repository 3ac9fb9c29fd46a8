/*
 * Checks the launcher path: the application is the app's own class, the splash activity finishes
 * after handing over, and the login screen shows its button with SipService bound.
 */
package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.AppHost;

import com.iva.dial.voip.R;
import com.prirara.zeo.utils.voizoinstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenLogin() {
        AppHost host = new AppHost();
        assertTrue(host.app instanceof voizoinstance);
        LoginActivity login = host.launch();
        // Splash must have called finish() by the time the login screen started.
        assertTrue(host.launched.isFinishing());
        assertNotNull(login.findViewById(R.id.login_button));
        assertTrue(login.serviceBound);
    }
}
