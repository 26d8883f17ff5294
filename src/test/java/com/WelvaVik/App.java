/*
 * Drives the app under Robolectric for the tests. startService runs stubs/SplashService.java in a
 * child JVM and records each line it prints, launch builds and casts the launcher activity, and
 * branches pumps the main looper until the splash spinner has an adapter. Where a test uses the
 * service, startService must run before launch so the proxy properties are in place before the app
 * connects. The requests list is shared by all callers and is emptied only by startService.
 */
package com.WelvaVik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a user does: the splash service stand-in, then the launcher activity. */
final class App {
    static Process service;
    /**
     * The reader thread from startService fills this while the test thread reads it, so it has to
     * be a thread-safe list.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts stubs/SplashService.java on a free port and points the proxy settings at it. */
    static void startService() throws Exception {
        requests.clear();
        service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SplashService.java", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The child prints its listening port as its first line, so this read blocks until the
        // proxy is up; if the child dies first, readLine gives null and setProperty throws
        // NullPointerException.
        System.setProperty("https.proxyPort", out.readLine());
        // Each later line, one per request giving method, host and URI, is added here until the
        // child's output closes.
        new Thread(() -> out.lines().forEach(requests::add)).start();
    }

    static void stopService() throws Exception {
        service.destroy();
        // Waiting for exit keeps the next startService from overlapping this process; calling this
        // again on an ended process just returns, which tests that stop the service themselves
        // rely on.
        service.waitFor();
    }

    /** Starts the activity that the launcher's intent resolves to. */
    static SplashScreen launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        // The cast fails unless the launcher activity is SplashScreen; setup() takes it through
        // its start-up lifecycle.
        return (SplashScreen) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Waits for the splash's spinner to get its branches. */
    static SpinnerAdapter branches(SplashScreen splash) throws Exception {
        Spinner spin = splash.findViewById(R.id.simpleSpinner);
        // Each pass runs what is queued on the main looper and then sleeps 20 ms; after 10 seconds
        // without an adapter the assertion fails the test.
        for (long end = System.currentTimeMillis() + 10000; spin.getAdapter() == null; Thread.sleep(20)) {
            assertTrue("no branches", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return spin.getAdapter();
    }
}
