/*
 * Stand-in for SearchableSpinner (com.toptoche.searchablespinnerlibrary), which no registry
 * serves: a plain Spinner that layouts can hold, without the search dialog.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
