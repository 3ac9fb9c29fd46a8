package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import app.AppHost;

import com.iva.dial.voip.R;
import com.prirara.zeo.utils.voizoinstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenLogin() {
        AppHost host = new AppHost();
        assertTrue(host.app instanceof voizoinstance);

        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        LoginActivity login = host.startNext(LoginActivity.class, 5000);
        assertTrue(splash.isFinishing());
        assertNotNull(login.findViewById(R.id.login_button));
        assertTrue(host.waitFor(() -> login.serviceBound, 2000));
    }
}
