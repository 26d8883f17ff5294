/*
 * Launches the app as a user would and prints the status text, each branch name and the URL the
 * main screen's web view loads, asserting nothing; unlike SplashScreenTest it does not start the
 * SplashService process.
 */
package com.WelvaVik;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app from its launcher activity and prints what its screens show (see the README). */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        SplashScreen splash = App.launch();
        System.out.println(((TextView) splash.findViewById(R.id.testapi)).getText());
        SpinnerAdapter branches = App.branches(splash);
        for (int i = 0; i < branches.getCount(); i++) {
            System.out.println(branches.getItem(i));
        }
        // The continue button stays hidden until three seconds of main-looper time pass, so the
        // clock is advanced before clicking.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        splash.findViewById(R.id.conti_bnt).performClick();
        // Robolectric only records the intent the click started, so the main activity is built
        // from that intent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView web = main.findViewById(R.id.webView_link);
        System.out.println(shadowOf(web).getLastLoadedUrl());
    }
}
