/*
 * Shows a fixed screen. onCreateView inflates the about-us layout without attaching it to the
 * container, keeps it in rootView and returns it; no data is loaded.
 */
package com.soldefen.astradairy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldefen.astradairy.R;

public class AboutUsFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aboutus, container, false);

        return rootView;
    }
}
