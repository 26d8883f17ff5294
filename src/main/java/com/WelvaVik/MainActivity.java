/*
 * Shows the main screen by adding a WebviewLinks fragment to R.id.container on first creation,
 * passing it Constants().BaseURL1 under the key message_sub.
 */
package com.WelvaVik;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The retained fragment comes back by itself after a restart
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // Without any arguments the fragment only shows a " Not Available " toast, as
            // WebviewLinksTest checks.
            arguments.putString("message_sub", new Constants().BaseURL1);

            WebviewLinks webviewLinks = new WebviewLinks();
            webviewLinks.setArguments(arguments);
            getFragmentManager().beginTransaction().add(R.id.container, webviewLinks).commit();
        }
    }
}
