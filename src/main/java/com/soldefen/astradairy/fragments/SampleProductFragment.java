/*
 * Loads sample products grouped by category and shows one tab per category in a ViewPager headed
 * by a SmartTabLayout. The server returns a JSON object whose keys are the category names. Those
 * keys become the tab list, and the whole object goes to CategoryPagerAdapter with the type
 * "SAMPLE". The tab whose name matches the "Selected" argument opens first, and later page changes
 * are written to Constants.CURRENT_TAB. When offline, a retry panel replaces the main layout, as
 * on the profile screen.
 */
package com.soldefen.astradairy.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.adapters.CategoryPagerAdapter;
import com.soldefen.astradairy.utils.Constants;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SampleProductFragment extends Fragment {

    private final static String GET_PRODUCTS = "list/model/sampleproductlist";

    //views
    protected LinearLayout layoutMain;
    protected ViewPager viewPager;
    protected SmartTabLayout tabLayoutCatogory;
    protected RelativeLayout layoutNoInternet, layoutEmptyList;
    protected Button buttonRetry;
    protected View rootView;
    //variables
    String token;
    /**
     * Cleared before each fill, so a second successful load does not repeat tab names.
     */
    List<String> listProductCategories = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_buy_product, container, false);
        // Read before the task starts, because doInBackground sends this field with the request.
        token = new SharedPreference().getValue(getActivity(), "token");
        initView(rootView);
        // The request is sent only when the connectivity check passes. Otherwise the retry panel
        // takes the place of the main layout.
        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
            new GetProductTask().execute();
        } else {
            layoutNoInternet.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The main layout is shown before connectivity is checked again. If the device
                    // is still offline, it is hidden once more and the panel returns.
                    layoutNoInternet.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);
                    if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                        new GetProductTask().execute();
                    } else {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        layoutMain.setVisibility(View.GONE);
                    }
                }
            });
        }

        return rootView;
    }

    private void initView(View rootView) {

        layoutMain = (LinearLayout) rootView.findViewById(R.id.layout_main);
        buttonRetry = (Button) rootView.findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout) rootView.findViewById(R.id.layoutNoInternet);
        tabLayoutCatogory = (SmartTabLayout) rootView.findViewById(R.id.tab_layout_catogory);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        layoutEmptyList = (RelativeLayout) rootView.findViewById(R.id.layoutEmptyList);
    }

    /**
     * A new instance is made for every attempt because an AsyncTask can be executed only once.
     */
    public class GetProductTask extends AsyncTask<Void, Void, Void> {


        JSONObject responseProducts;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // A null result means the request failed, and onPostExecute answers it with the
            // server-error toast.
            responseProducts = ServiceHandler.getInstance().contactServerGETUseToken(GET_PRODUCTS, token);
            Log.i("RESPONSEPRODUCTS", "-" + responseProducts);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;
            if (responseProducts != null) {
                // An object with zero keys means no sample categories, so the empty-list layout is
                // shown instead of tabs.
                if (responseProducts.length() != 0) {
                    listProductCategories.clear();
                    // Tab order follows the order in which keys() returns the category names.
                    Iterator<String> categoryNames = responseProducts.keys();

                    while (categoryNames.hasNext()) {
                        listProductCategories.add(categoryNames.next());
                    }
                    Log.i("RESPONSELIST", "-" + listProductCategories);

                    //Setting viewAdapter
                    CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), listProductCategories, responseProducts,"SAMPLE");
                    viewPager.setAdapter(categoryPagerAdapter);
                    // Keeps up to three pages on each side of the current one alive, so nearby
                    // tabs are not rebuilt when the user swipes.
                    viewPager.setOffscreenPageLimit(3);
                    // The arguments must contain "Selected", or this line throws a
                    // NullPointerException. The match ignores case and the loop does not stop, so
                    // the last match wins. Example: keys Milk and Curd with Selected "curd" give
                    // setCurrentItem(1).
                    for (int i = 0; i < listProductCategories.size(); i++) {
                        if (getArguments().getString("Selected").equalsIgnoreCase(listProductCategories.get(i))) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                    // Called after the adapter and the starting page are set, so the tabs are
                    // built from the adapter and highlight that page.
                    tabLayoutCatogory.setViewPager(viewPager);
                    // The listener is added after setCurrentItem, so the starting selection is not
                    // written to CURRENT_TAB; only later page changes are.
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            Log.v("onPageScrolled", "onPageScrolled");
                        }

                        @Override
                        public void onPageSelected(int position) {
                            Log.w("onPageSelected", "onPageSelected" + position);
                            Constants.CURRENT_TAB = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            Log.w("onPageScroltateChanged", "onPageScrollStateChanged");
                        }
                    });
                } else {
                    layoutEmptyList.setVisibility(View.VISIBLE);
                }
            } else {
                // Shown when the request returned no JSON object.
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
