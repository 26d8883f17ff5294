/*
 * Fragment that loads the URL passed in its message_sub argument into a WebView with JavaScript,
 * zoom and cache-first loading. It keeps followed links inside the same view and hides its
 * progress bar once page content becomes visible.
 */
package com.WelvaVik;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class WebviewLinks extends Fragment {

    String myUrl;
    WebView myWebView;
    ProgressBar progress;

    public WebviewLinks() {
        // Required empty public constructor
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_web, container, false);

        progress = view.findViewById(R.id.progress);

        myWebView = view.findViewById(R.id.webView_link);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.getSettings().getLoadsImagesAutomatically();

        myWebView.getProgress();

        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setSupportZoom(true);
        // 8 × 1024 × 1024 = 8,388,608 bytes, the app cache size limit.
        myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // Uses a cached copy even if it has expired, going to the network only when no copy
        // exists.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        myWebView.getSettings().setAppCacheEnabled(true);


        Bundle arguments = getArguments();
        if (arguments != null) {


            // A missing key yields the empty-string default.
            myUrl = arguments.getString("message_sub", "");
            if (myUrl != null) {

                myWebView.loadUrl(myUrl);
            } else {
                Toast.makeText(getActivity(), " Not Available ", Toast.LENGTH_LONG).show();
            }
        } else {
            // Shown when the fragment was created without an arguments bundle.
            Toast.makeText(getActivity(), " Not Available ", Toast.LENGTH_LONG).show();
        }


        return view;
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the followed URL and loads it in this view; returning true stops the system
            // from handing it elsewhere.
            myUrl = url;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            // Hides the bar when the new page first draws; nothing here shows it again on later
            // navigations.
            progress.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance and its fields across activity recreation, such as a
        // rotation.
        setRetainInstance(true);

    }
}
