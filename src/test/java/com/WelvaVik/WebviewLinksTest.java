/*
 * Checks the web view fragment in two ways. Hosted by MainActivity, it loads the portal root with
 * JavaScript, zoom controls and cache-first loading, hides its progress view once a page is
 * visible, and keeps followed links in the same view. Hosted with no arguments, it only shows a
 * toast.
 */
package com.WelvaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebviewLinksTest {

    @Test
    public void mainActivityShowsPortalAndKeepsLinksInside() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.webView_link);
        assertEquals("https://cp.edu-portal.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's web view loads nothing, so the page-visible callback is fired by hand.
        client.onPageCommitVisible(web, "https://cp.edu-portal.example/");
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        // True means the WebView does not handle the URL itself; the client has instead loaded it
        // into the same view, as the next assertion shows.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cp.edu-portal.example/news"));
        assertEquals("https://cp.edu-portal.example/news", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noUrlShowsNotAvailable() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow runs the fragment's creation at once, so the toast exists before the
        // assertion; the fragment gets no arguments bundle at all.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new WebviewLinks()).commitNow();
        assertEquals(" Not Available ", ShadowToast.getTextOfLatestToast());
    }
}
