/*
 * Process-wide Application setup. attachBaseContext first runs a_2.a against the APK's source and
 * data directories unless a_2.b is already set. onCreate then runs three separately guarded steps:
 * it resets a logging preference and loads configured from b_2, starts a repeating PrefResetTask
 * timer, and updates the security provider before building a TLSv1.2 context. A failure in one
 * onCreate step does not skip the later ones.
 */
package com.prirara.zeo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import b.s.a_2;

import c.c.a.b_2;
import app.dialer.network.PrefResetTask;
import app.dialer.network.AppConfig;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;

import javax.net.ssl.SSLContext;

public class voizoinstance extends Application {

    public b_2 accountStore;

    /**
     * Static so other code can read it without the Application instance; it stays false if
     * building b_2 or calling a() throws.
     */
    public static boolean configured = false;


    static {
        new ArrayList<>();
    }



    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        if (a_2.b == false) {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = this.getApplicationInfo();
                } catch (RuntimeException run) {
                    // A RuntimeException here is treated as having no info, so the a_2.a step is
                    // skipped rather than failing startup.
                    applicationInfo = null;
                }
                if (applicationInfo != null) {
                    a_2.a(this,
                            new File(applicationInfo.sourceDir),
                            new File(applicationInfo.dataDir),
                            "secondary-dexes", "",
                            true);
                }
            } catch (Exception ex) {
                // Any other failure in this step is rethrown unchecked, which aborts application
                // startup.
                throw new RuntimeException("MultiDex installation failed (" + ex.getMessage() + ").");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            SharedPreferences accountpref = getApplicationContext().getSharedPreferences("user_acc_pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = accountpref.edit();
            // This is overwritten on every process start, so any earlier value under this key in
            // user_acc_pref becomes false:false; commit() writes synchronously on the main thread.
            editor.putString(AppConfig.askEnableLogKey, "false:false");
            editor.commit();

            accountStore = new b_2(getApplicationContext());

            configured = accountStore.a();

        }catch (Exception e){

        }

        try {

        // The first run is immediate (delay 0), then it repeats every 600000 ms; new Timer()
        // starts a non-daemon thread that keeps running for the life of the process.
        new Timer().schedule(new PrefResetTask(this), 0, 10*60*1000); //every 10 minutes

        }catch(Exception e ){

        }

        try {

            // This blocks until Google Play services has updated the security provider, so the
            // TLSv1.2 context built below uses it; null key and trust managers select the
            // defaults.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();

        } catch (GooglePlayServicesRepairableException e) {
            ">>>>>>>>>   ".concat(String.valueOf(e.getMessage()));
            e.printStackTrace();

        } catch (GooglePlayServicesNotAvailableException e) {
            ">>>>>>>>>   ".concat(String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            ">>>>>>>>>   ".concat(String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (KeyManagementException e) {
            ">>>>>>>>>   ".concat(String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

    }

    }
