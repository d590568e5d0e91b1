/*
 * Shows the terms and conditions screen by inflating a fixed layout. Nothing is fetched or bound,
 * so all of its text comes from fragment_terms_and_condition.
 */
package com.soldefen.astradairy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldefen.astradairy.R;

public class TermsAndCondition extends Fragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_terms_and_condition, container, false);

        return rootView;
    }
}
