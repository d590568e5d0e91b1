/*
 * Shows product categories as a grid on a new user's home screen. onCreateView reads two customer
 * values and the saved token, binds the views, and either starts GetProductCategoryTask or shows
 * the no-internet panel with a retry button. The task fetches a JSON object. When its Status is
 * "true", it builds a ProductCategoryModel from each entry of the "category" array and binds the
 * models through a ProductCategoryAdapter; any other Status shows the server's message. A separate
 * helper places a phone call from onRequestPermissionsResult once the call permission is granted.
 */
package com.soldefen.astradairy.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.RoundImage;
import com.soldefen.astradairy.adapters.ProductCategoryAdapter;
import com.soldefen.astradairy.models.ProductCategoryModel;
import com.soldefen.astradairy.utils.ExpandableHeightGridView;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserHomeFragment extends Fragment {

    NavigationView navigationView;
    RoundImage roundProfilePic;
    ImageView profilePic;
    Uri imageUri;
    Bitmap profileImage;

    SharedPreference sharedPreference;
    String token;

    protected LinearLayout layoutMain;
    protected RelativeLayout layoutNoInternet;
    protected Button buttonRetry;

    ExpandableHeightGridView gridviewCategory;

    /**
     * Filled by the task and handed to the adapter. It is cleared before each refill.
     */
    ArrayList<ProductCategoryModel> arrayListProductCategoryModel = new ArrayList<>();

    private Fragment fragment;
    private FragmentManager fragmentManager;

    /**
     * Path for the category list, sent together with the token.
     */
    private static final String GET_PRODUCTS = "list/model/categorylist";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_user_home, container, false);

        // Read from the "AstraPrefsFile" store. A missing name reads as an empty string and a
        // missing id as 0.
        SharedPreferences prefs = getActivity().getSharedPreferences("AstraPrefsFile", Context.MODE_PRIVATE);
        String customerName = prefs.getString("customerName", "");
        int customerId = prefs.getInt("customerId", 0);

        sharedPreference = new SharedPreference();
        // Must be set before the task below runs, because doInBackground sends it.
        token = sharedPreference.getValue(getActivity(), "token");

        layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
        buttonRetry = (Button) view.findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout) view.findViewById(R.id.layoutNoInternet);

        gridviewCategory = (ExpandableHeightGridView) view.findViewById(R.id.gridviewCategory);
        gridviewCategory.setExpanded(true);

        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
            new GetProductCategoryTask().execute();
        }
        else
        {
            layoutNoInternet.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            // The retry listener exists only in the offline branch. A tap hides the panel, then
            // restores it if the check fails again.
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutNoInternet.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);

                    if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                        new GetProductCategoryTask().execute();
                    }
                    else
                    {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        layoutMain.setVisibility(View.GONE);
                    }
                }
            });
        }

        return view;
    }

    public class GetProductCategoryTask extends AsyncTask<Void,Void,Void>{

        JSONObject responseProducts;
        ArrayList<String> listCategory = new ArrayList<>();
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancellable, so it blocks the screen until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread. A null result is shown below as a server error.
            responseProducts = ServiceHandler.getInstance().contactServerGETUseToken(GET_PRODUCTS, token);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the activity check, so the dialog closes even when the screen is
            // gone.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;

            if (responseProducts != null)
            {
                // Any JSONException, such as a missing key or the wrong type, is caught below and
                // only printed, so the user sees no message in that case.
                try {
                    if (responseProducts.length()!= 0) {
                        // The expected shape is {"Status":"true","category":[...]}. Status is
                        // compared ignoring case, so "TRUE" also passes.
                        if (responseProducts.has("Status")) {
                            if (responseProducts.getString("Status").equalsIgnoreCase("true")) {
                                arrayListProductCategoryModel.clear();
                                // The array is fetched again on every pass. For example, three
                                // entries give three models, each with its picture URL parsed into
                                // a Uri, its name as the title, and its id.
                                for (int i = 0 ; i < responseProducts.getJSONArray("category").length(); i++) {
                                    JSONObject jsonObject = responseProducts.getJSONArray("category").getJSONObject(i);
                                    ProductCategoryModel model = new ProductCategoryModel();
                                    model.setCategoryImage(Uri.parse(jsonObject.getString("categoryfullpicture")));
                                    model.setCategoryTitle(jsonObject.getString("categoryname"));
                                    model.setId(jsonObject.getString("categoryid"));
                                    // The list was cleared above, so a run again shows each category once.
                                    arrayListProductCategoryModel.add(model);
                                }
                                // An empty "category" array leaves the grid's earlier adapter in
                                // place and shows no message.
                                if (arrayListProductCategoryModel.size() != 0) {
                                    ProductCategoryAdapter adapter = new ProductCategoryAdapter(getActivity(),arrayListProductCategoryModel);
                                    gridviewCategory.setAdapter(adapter);
                                }
                            } else {
                                // With any Status other than "true", the server's "message" text
                                // is shown; if that key is missing, the exception is caught below.
                                Toast.makeText(getActivity(), responseProducts.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-empty response without a Status key counts as a server error.
                            Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached when the response object has no keys at all.
                        Toast.makeText(getActivity(), "No Product Category available", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Places the call only when the reply carries request code 1 and the first entry of
     * grantResults is granted; any other entries are not checked.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * Request code compared in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Starts a direct ACTION_CALL intent; on Android, that action requires the CALL_PHONE
     * permission.
     */
    private void callPhone(){
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended to the "tel:" scheme to form the URI the intent dials.
        intent.setData(Uri.parse("tel:"+1234567890));

        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        startActivity(intent);
    }
}
