/*
 * Array adapter of strings for a Spinner, drawing the closed item with the platform's simple
 * spinner layout and each drop-down row with the matching drop-down layout.
 */
package com.WelvaVik;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class CustomAdapterArray extends ArrayAdapter<String> {

    public CustomAdapterArray(Context context, ArrayList<String> branches) {
        super(context, android.R.layout.simple_spinner_item, branches);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
