/*
 * Loads the buy-product catalogue and shows one swipeable tab per category. onCreateView reads the
 * saved token and binds the views. It then either starts GetProductTask or, with no connection,
 * shows the no-internet panel, whose retry button checks again. The task fetches a JSON object on
 * a background thread. Back on the UI thread it turns each top-level key into a category name and
 * hands the names and the whole response to a CategoryPagerAdapter in "BUY" mode. It then selects
 * the tab named by the "Selected" argument, and later page changes are recorded in
 * Constants.CURRENT_TAB.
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

public class BuyProductFragment extends Fragment
{
    protected View rootView;
    protected SmartTabLayout tabLayoutCatogory;
    protected ViewPager viewPager;
    protected LinearLayout layoutMain;
    protected RelativeLayout layoutNoInternet;
    protected Button buttonRetry;

    /**
     * Read once in onCreateView and sent with the request by doInBackground.
     */
    String token;

    /**
     * Category names in the order the response's key iterator yields them; tab index i corresponds
     * to entry i here.
     */
    List<String> listProductCategories = new ArrayList<>();

    /**
     * Endpoint path passed to ServiceHandler together with the token.
     */
    private static final String GET_PRODUCTS = "list/model/buyproductlist";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_buy_product,container, false);

        SharedPreference preference = new SharedPreference();
        // Must run before the task is started below, because doInBackground reads token.
        token = preference.getValue(getActivity(), "token");

        // The views have to be bound here, before either branch below touches layoutNoInternet,
        // layoutMain or buttonRetry.
        initView(rootView);

        if(ServiceHandler.getInstance().isInternetAvailable(getActivity()))
        {
            new GetProductTask().execute();
        }
        else
        {
            layoutNoInternet.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            // The retry listener is set only in the offline branch. A tap hides the panel first
            // and shows it again if the connection is still missing.
            buttonRetry.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    layoutNoInternet.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);

                    if(ServiceHandler.getInstance().isInternetAvailable(getActivity()))
                    {
                        new GetProductTask().execute();
                    }
                    else
                    {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        layoutMain.setVisibility(View.GONE);
                    }
                }
            });
        }
        return rootView;
    }

    private void initView(View rootView)
    {
        layoutMain = (LinearLayout) rootView.findViewById(R.id.layout_main);
        buttonRetry = (Button) rootView.findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout) rootView.findViewById(R.id.layoutNoInternet);
        tabLayoutCatogory = (SmartTabLayout) rootView.findViewById(R.id.tab_layout_catogory);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
    }

    public class GetProductTask extends AsyncTask<Void, Void, Void>
    {
        JSONObject responseProducts;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread. Below, a null result counts as a server error and an empty
            // object as "no products".
            responseProducts = ServiceHandler.getInstance().contactServerGETUseToken(GET_PRODUCTS, token);
            Log.i("RESPONSEPRODUCTS","-"+responseProducts);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // Dismissed before the activity check, so the dialog is closed on every path.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;

            if (responseProducts != null)
            {
                if (responseProducts.length()!= 0)
                {
                    // Cleared first so that a reload after retry does not duplicate the tabs.
                    listProductCategories.clear();
                    // For a response shaped like {"Milk":[...],"Curd":[...]}, the list becomes the
                    // two keys in iterator order. The whole object also goes to the adapter.
                    Iterator<String> iter = responseProducts.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        listProductCategories.add(key);
                    }

                    Log.i("RESPONSELIST","-"+listProductCategories);

                    CategoryPagerAdapter adapter =
                            new CategoryPagerAdapter(getChildFragmentManager(),listProductCategories,responseProducts,"BUY");
                    viewPager.setAdapter(adapter);
                    // Keeps up to three pages on each side of the current one alive, so swiping
                    // between nearby categories does not rebuild their fragments.
                    viewPager.setOffscreenPageLimit(3);

                    // Compares the "Selected" argument with each name, ignoring case; if several
                    // match, the last one wins. Example: "milk" against [Curd, Milk] selects index
                    // 1.
                    for(int i =0; i<listProductCategories.size();i++)
                    {
                        if(getArguments().getString("Selected").equalsIgnoreCase(listProductCategories.get(i)))
                        {
                            viewPager.setCurrentItem(i);
                        }
                    }
                    // Attaches the tab strip to the pager once its adapter and current item are
                    // set.
                    tabLayoutCatogory.setViewPager(viewPager);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                    {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            Log.v("onPageScrolled", "onPageScrolled");
                        }

                        @Override
                        public void onPageSelected(int position) {
                            Log.w("onPageSelected", "onPageSelected"+position);
                            // Stores the index in a shared static field. The setCurrentItem call
                            // above runs before this listener is added, so that first selection is
                            // not recorded here.
                            Constants.CURRENT_TAB = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            Log.w("onPageScroltateChanged", "onPageScrollStateChanged" );
                        }
                    });

                }
                else
                {
                    // An empty object yields no categories, so no adapter is set and the pager
                    // stays as it was.
                    Toast.makeText(getActivity(), "No products available", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
