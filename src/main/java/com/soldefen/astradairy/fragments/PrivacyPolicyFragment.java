/*
 * Inflates the shared fragment_webview layout without attaching it, keeps it in rootView and
 * returns it. Nothing in this class loads content into it.
 */
package com.soldefen.astradairy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldefen.astradairy.R;

public class PrivacyPolicyFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        return rootView;
    }
}
