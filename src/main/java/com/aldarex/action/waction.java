/*
 * Inflates the activity_waction layout, the same one Wardlist fills, but loads no data and sets no
 * listeners; an inflation error is logged and null is returned.
 */
package com.aldarex.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldarex.R;

public class waction extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.activity_waction,container,false);

        }catch (Exception ex) { Log.i("TA--SchoolStatus",ex.toString());}
        return view;
    }
}
