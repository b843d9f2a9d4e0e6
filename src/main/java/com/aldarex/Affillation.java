/*
 * Inflates activity_affillation as this fragment's view without attaching it to the container; if
 * inflation throws, the exception is swallowed and null is returned as the view.
 */
package com.aldarex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Affillation extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {

			rootView = inflater.inflate(R.layout.activity_affillation, container, false);
		} catch (Exception e) {
		}
		return rootView;
	}
}
