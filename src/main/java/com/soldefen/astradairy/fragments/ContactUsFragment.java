/*
 * Shows the contact-us screen. onCreateView inflates its layout unattached, passes the root to
 * initView and returns it.
 */
package com.soldefen.astradairy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldefen.astradairy.R;

public class ContactUsFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contactus, container, false);

        initView(rootView);

        return rootView;
    }

    /**
     * Receives the inflated root. The body is empty, so no view is looked up or changed.
     */
    private void initView(View rootView) {

    }
}
