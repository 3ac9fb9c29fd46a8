package com.prirara.zeo.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.iva.dial.voip.R;

import java.util.Timer;

import app.login.net.SplashRedirectTask;

/**
 * The launcher screen. It shows the splash for a moment, then SplashRedirectTask opens login and
 * finishes this screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * SipService copies this into DialerSettings.running when it starts; true turns on the debug
     * strings the handlers build.
     */
    public static boolean stat;

    /**
     * SipService hands this to the engine when it starts. It holds no key: the engine stand-in
     * needs none.
     */
    public static short[] objectKey = new short[0];

    /**
     * How long the splash stays before login opens.
     */
    public static final long splashDelayMs = 1500;

    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The task runs on the Timer's own thread; startActivity and finish are safe from there.
        timer = new Timer();
        timer.schedule(new SplashRedirectTask(this), splashDelayMs);
    }

    @Override
    public void onDestroy() {
        // A splash closed early (back pressed) must not open login afterwards.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
