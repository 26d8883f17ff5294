/*
 * Runs the launch screen: it asks the GET_SPLASH web service for the school record and its
 * branches, lists the branch names in a spinner, and saves the chosen branch's details in the
 * private MyPrefs preferences. getCampus sends the request. Its success path, and getCachedCampus
 * when the request fails, both parse the same JSON shape into the shared result array and the
 * school fields, then hand the array to getBranch. onItemSelected reads result by spinner
 * position, so it relies on getBranch having listed the names in array order. get_continue reveals
 * a button after a delay, and that button opens MainActivity.
 */
package com.WelvaVik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity implements AdapterView.OnItemSelectedListener {
    /**
     * Delay in milliseconds before get_continue reveals the button: 3000 ms, three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;

    /**
     * Branch array from the last parsed response; onItemSelected indexes it by spinner position,
     * so it is assigned before getBranch binds the adapter.
     */
    private JSONArray result;

    private TextView adres,phone1,phone2;
    Spinner spin;
    private Button continueButton;
    private ArrayList<String> branches;
    private TextView testapi;
    private ProgressBar SpinnerProgress;
    String SchoolName;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    private RequestQueue requestQueue;

    /**
     * Filled from data[0].TB_SCHOOLID when a response is parsed and saved with the chosen branch;
     * it stays null until then.
     */
    String schoolId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts StrictMode limits on disk and network work on this thread, where getCachedCampus
        // reads the Volley disk cache and preferences are committed synchronously.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_splash);

        FirebaseAnalytics.getInstance(SplashScreen.this);

        testapi = findViewById(R.id.testapi);
        getIntent().getExtras();

        // The keys this screen reads and writes (SOP, Address, Phone1, Phone2, Branch, Branchid,
        // Schoolid, school and branch names, Counter) all live in this one private file.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        // Clear the launcher badge counter
        if (sharedpreferences.contains("Counter")) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.remove("Counter");
            editor.apply();
            ShortcutBadger.removeCount(getApplicationContext());
        }


        testapi.setText("Live");

        branches = new ArrayList<>();

        adres = findViewById(R.id.phon_ad);
        phone1 = findViewById(R.id.phon1);
        phone2 = findViewById(R.id.phon2);

        SpinnerProgress = findViewById(R.id.SpinnerProgress);

        spin = findViewById(R.id.simpleSpinner);
        spin.setOnItemSelectedListener(this);

        // A stored SOP means a branch was saved on an earlier run, so its contact details are
        // restored and the continue button is scheduled at once, while getCampus still refreshes
        // the branch list.
        if(sharedpreferences.contains("SOP")){

            adres.setText(sharedpreferences.getString("Address",null));
            phone2.setText(sharedpreferences.getString("Phone2",null));
            phone1.setText(sharedpreferences.getString("Phone1",null));

            adres.setVisibility(View.GONE);
            phone1.setVisibility(View.GONE);
            phone2.setVisibility(View.GONE);

            // The scheduled runnable reads continueButton only after the delay, by which time the
            // lookup at the end of onCreate has assigned it.
            get_continue();
            getCampus();


        }else {

            getCampus();


        }

        continueButton = findViewById(R.id.conti_bnt);

    }

    private void getCampus() {


        // If the package lookup fails, ver stays null and the query carries the text null as the
        // version.
        String ver = null;
        try {
            ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // getCachedCampus rebuilds this exact URL because Volley keys the cache entry for a GET by
        // its request URL.
        String url = Constants.BaseURL + "GET_SPLASH?sop=" +
                Constants.SOP + "&lang=1&version=" + ver + "&DEVICE=Android";

        Log.v("URL", url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.v("URL", response);
                    // Expected shape: an object whose result holds a branches array and a data
                    // array. Only data[0] is read. A missing key or an empty data array throws
                    // JSONException, which is logged and leaves the spinner unfilled.
                    JSONObject j = new JSONObject(response);
                    JSONObject jRoot = j.getJSONObject("result");
                    result = jRoot.getJSONArray("branches");
                    JSONArray jData = jRoot.getJSONArray("data");
                    schoolId = jData.getJSONObject(0).getString("TB_SCHOOLID");
                    SchoolName = jData.getJSONObject(0).getString("TB_SCHOOL_NAME");


                    getBranch(result);



                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Saves the whole branch array as JSON text under Branch.
                    editor.putString("Branch", String.valueOf(result));
                    editor.commit();
                    editor.apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                Log.v("Error", String.valueOf(error.networkResponse));

                // Any failure, including no connection, falls back to the cached copy of this
                // response.
                getCachedCampus();
            }
        });

        // The queue is kept in a field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }


    /**
     * Hides the loading indicator, appends each entry's TB_BRANCH_NAME to branches in array order,
     * and binds the list to the spinner.
     */
    private void getBranch(JSONArray result) {

        SpinnerProgress.setVisibility(View.GONE);
        spin.setVisibility(View.GONE);


        Log.d("CONT",String.valueOf(result.length()));

        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject json = result.getJSONObject(i);

                branches.add(json.getString("TB_BRANCH_NAME"));
                // Each pass overwrites SOP, so after the loop it holds the last entry's value: for
                // entries with SOP a, b and c, the stored value is c. commit writes it
                // synchronously.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SOP", json.getString("TB_SOP"));
                editor.commit();

                // This call runs once per entry, so each branch schedules its own delayed reveal;
                // later runs repeat the fade and replace the click listener.
                get_continue();

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        CustomAdapterArray customAdapter = new CustomAdapterArray(getApplicationContext(), branches);
        spin.setAdapter(customAdapter);
    }

    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        try {

            // Spinner position maps straight to the array index because the names were added in
            // array order.
            JSONObject branch = result.getJSONObject(position);
            // Every getString call here runs before commit, so a missing key throws and nothing
            // from this branch is saved.
            String sop = branch.getString("TB_SOP");
            String adress = branch.getString("TB_ADDRESS");
            String phon1 = branch.getString("TB_PHONE1");
            String phon2 = branch.getString("TB_PHONE2");
            String id_branch = branch.getString("TB_BRANCHID");

            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putString("SOP", sop);
            editor.putString("Address", adress);
            editor.putString("Phone1", phon1);
            editor.putString("Phone2", phon2);
            editor.putString("Branchid", id_branch);
            // schoolId and SchoolName come from the last parsed response, not from the branch
            // entry.
            editor.putString("Schoolid", schoolId);
            editor.putString("TB_SCHOOL_NAME",SchoolName);
            editor.putString("TB_BRANCH_NAME", branch.getString("TB_BRANCH_NAME"));
            editor.commit();
            get_continue();
            getAddress();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the saved contact details into the views, which stay hidden.
     */
    private void getAddress() {

        adres.setText(sharedpreferences.getString("Address",null));
        phone2.setText(sharedpreferences.getString("Phone2",null));
        phone1.setText(sharedpreferences.getString("Phone1",null));

        adres.setVisibility(View.GONE);
        phone1.setVisibility(View.GONE);
        phone2.setVisibility(View.GONE);


    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Posts a runnable to the current thread's looper. After SPLASH_TIME_OUT it shows the button
     * faded out and animates it 100 pixels down to full opacity. It also sets the click that opens
     * MainActivity and finishes this screen, so Back does not return here.
     */
    public void get_continue() {
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                continueButton.setVisibility(View.VISIBLE);
                continueButton.setAlpha(0.0f);

                continueButton.animate().translationY(100).alpha(1.0f)
                        .setListener(null);


                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(i);
                        finish();

                    }
                });



            }

        }, SPLASH_TIME_OUT);

    }

    // Falls back to a cached splash response when the request fails
    public void getCachedCampus() {

        String ver = null;
        try {
            ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String url = Constants.BaseURL + "GET_SPLASH?sop=" +
                Constants.SOP + "&lang=1&version=" + ver + "&DEVICE=Android";


        // A separate queue is created only to reach the disk cache, and it is stopped at the end.
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);


        Cache cache = mRequestQueue.getCache();
        // initialize loads the cache index from disk on this thread, so the lookup below can see
        // entries stored by earlier requests.
        cache.initialize();

        // With no cached entry for this URL, the method does nothing beyond stopping the queue,
        // and the spinner stays empty.
        if (cache.get(url) != null) {


            // The raw cached bytes are decoded with the platform default charset and parsed
            // exactly like a live response.
            String data = new String(mRequestQueue.getCache().get(url).data);
            try {
                JSONObject j = new JSONObject(data);
                JSONObject jRoot = j.getJSONObject("result");
                result = jRoot.getJSONArray("branches");
                JSONArray jData = jRoot.getJSONArray("data");
                schoolId = jData.getJSONObject(0).getString("TB_SCHOOLID");
                SchoolName = jData.getJSONObject(0).getString("TB_SCHOOL_NAME");

                getBranch(result);


                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Branch", String.valueOf(result));
                editor.commit();
                editor.apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRequestQueue.stop();
    }

}
