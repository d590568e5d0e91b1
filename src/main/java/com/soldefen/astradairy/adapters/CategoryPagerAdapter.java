/*
 * Supplies one product-tab fragment per category title, built from a JSON object keyed by those
 * titles. The title list sets both the tab count and the tab labels. For each position, getItem
 * passes the position, the title, the JSON array stored under that title and the type string to
 * ProductTabFragment.getInstance.
 */
package com.soldefen.astradairy.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.soldefen.astradairy.fragments.ProductTabFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    List<String> response;
    JSONObject apiResponse;
    String type;

    public CategoryPagerAdapter(FragmentManager fm, List<String> titles, JSONObject response, String type) {
        super(fm);

        this.response = titles;
        this.apiResponse = response;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        try {
            // For example, titles ["Milk", "Curd"] at position 1 read the "Curd" array from
            // apiResponse. If that key is missing or does not hold an array, the JSONException is
            // logged and null is returned.
            f = ProductTabFragment.getInstance(position, response.get(position), apiResponse.getJSONArray(response.get(position)), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return f;

    }

    @Override
    public int getCount() {

        return response.size();
    }

    /**
     * @return the tab title at <code>position</code>
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return response.get(position);
    }
}
