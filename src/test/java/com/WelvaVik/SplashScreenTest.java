/*
 * Checks the splash screen against the SplashService process, which @Before starts and @After
 * stops around every test, while reading and seeding the same "MyPrefs" preferences the app keeps.
 * The tests cover the status text and badge counter, fetching branches, picking one, falling back
 * to the cached list when the service is gone, a returning user's stored address, and the continue
 * button's hand-off to MainActivity.
 */
package com.WelvaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    @Before
    public void start() throws Exception {
        App.startService();
    }

    @After
    public void stop() throws Exception {
        App.stopService();
    }

    @Test
    public void opensLiveAndClearsBadgeCounter() throws Exception {
        // Seeds a badge count so the test can see launching remove the key entirely, not just
        // reset it.
        prefs.edit().putInt("Counter", 4).commit();
        SplashScreen splash = App.launch();
        assertEquals("Live", ((TextView) splash.findViewById(R.id.testapi)).getText().toString());
        assertFalse(prefs.contains("Counter"));
    }

    @Test
    public void loadsBranchesFromService() throws Exception {
        SplashScreen splash = App.launch();
        SpinnerAdapter branches = App.branches(splash);
        assertEquals(2, branches.getCount());
        assertEquals("North Campus", branches.getItem(0));
        assertEquals("South Campus", branches.getItem(1));
        // This is compared as an exact string against what the service printed, so the app's query
        // keys, their order and their values must all match.
        assertTrue(App.requests.contains("GET https://cp.edu-portal.example/Service4k.asmx/GET_SPLASH"
                + "?sop=SOP_ID_PLACEHOLDER&lang=1&version=1.0&DEVICE=Android"));
        // No branch was picked, yet after loading SOP is expected to hold the second branch's
        // value.
        assertEquals("SOP_SOUTH", prefs.getString("SOP", null));
        // Branch keeps the whole branches array as JSON text; entry 1 is South Campus, whose id
        // comes back as the string "72" because the service quotes every value.
        assertEquals("72", new JSONArray(prefs.getString("Branch", null)).getJSONObject(1).getString("TB_BRANCHID"));
        View continueButton = splash.findViewById(R.id.conti_bnt);
        assertEquals(View.GONE, continueButton.getVisibility());
        // Advancing the looper clock three seconds is what turns the button from GONE to VISIBLE.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
    }

    @Test
    public void pickingBranchStoresItAndShowsItsAddress() throws Exception {
        SplashScreen splash = App.launch();
        App.branches(splash);
        // Calls the selection callback directly for position 1 with a null view, so the handler
        // must not need the view.
        splash.onItemSelected(splash.spin, null, 1, 1);
        assertEquals("SOP_SOUTH", prefs.getString("SOP", null));
        assertEquals("3 Fjord Street", prefs.getString("Address", null));
        assertEquals("+47 555 0201", prefs.getString("Phone1", null));
        assertEquals("+47 555 0202", prefs.getString("Phone2", null));
        assertEquals("72", prefs.getString("Branchid", null));
        assertEquals("South Campus", prefs.getString("TB_BRANCH_NAME", null));
        // School id and name appear in the response's data entry, not in the branch objects, yet
        // are expected after a branch is picked.
        assertEquals("7", prefs.getString("Schoolid", null));
        assertEquals("Fjord School", prefs.getString("TB_SCHOOL_NAME", null));
        assertEquals("3 Fjord Street", ((TextView) splash.findViewById(R.id.phon_ad)).getText().toString());
        assertEquals("+47 555 0201", ((TextView) splash.findViewById(R.id.phon1)).getText().toString());
        assertEquals("+47 555 0202", ((TextView) splash.findViewById(R.id.phon2)).getText().toString());
    }

    @Test
    public void offlineListsCachedBranches() throws Exception {
        App.branches(App.launch());
        // The first launch cached the branches; with the service stopped, the second launch can
        // only list them from preferences.
        App.stopService();
        SpinnerAdapter branches = App.branches(App.launch());
        assertEquals(2, branches.getCount());
        assertEquals("South Campus", branches.getItem(1));
    }

    @Test
    public void returningUserSeesStoredAddressAndContinue() throws Exception {
        // Seeds what an earlier visit would have stored and stops the service, so the address
        // shown can only come from preferences.
        prefs.edit().putString("SOP", "SOP_NORTH").putString("Address", "12 Harbour Road").commit();
        App.stopService();
        SplashScreen splash = App.launch();
        assertEquals("12 Harbour Road", ((TextView) splash.findViewById(R.id.phon_ad)).getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.conti_bnt).getVisibility());
    }

    @Test
    public void continueOpensMainActivity() throws Exception {
        SplashScreen splash = App.launch();
        App.branches(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        splash.findViewById(R.id.conti_bnt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash is expected to finish itself once it has started MainActivity.
        assertTrue(splash.isFinishing());
    }
}
