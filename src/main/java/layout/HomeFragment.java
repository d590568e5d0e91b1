/*
 * Shows a home screen with a one-line balance summary and a grid of product categories, both
 * loaded from the server with a stored token. onCreateView reads the token, binds the views and,
 * if the connectivity check passes, starts GetBottleCountTask; otherwise it swaps in a
 * no-connection panel whose retry button repeats the check. GetBottleCountTask's onPostExecute
 * starts GetProductCategoryTask, so the two GET requests run one after the other, and the category
 * request is started before the count response is even parsed. Both tasks read the token field and
 * write the fragment's views and category list on the UI thread.
 */
package layout;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.adapters.ProductCategoryAdapter;
import com.soldefen.astradairy.models.BalanceBottleModel;
import com.soldefen.astradairy.models.ProductCategoryModel;
import com.soldefen.astradairy.utils.ExpandableHeightGridView;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    SharedPreference sharedPreference;
    String token;
    TextView textviewBalanceBottleCount;
    ExpandableHeightGridView gridviewCategory;
    ArrayList<BalanceBottleModel> balanceBottleModelArrayList = new ArrayList<>();
    /**
     * Filled by GetProductCategoryTask and handed to the grid adapter; it lives as long as the
     * fragment, so each run clears it before filling it again.
     */
    ArrayList<ProductCategoryModel> arrayListProductCategoryModel = new ArrayList<>();
    protected LinearLayout layoutMain;
    protected Button buttonRetry;
    protected RelativeLayout layoutNoInternet;
    /**
     * Request code matched in onRequestPermissionsResult; it has to equal the code used when
     * CALL_PHONE is requested, or the grant is ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Relative endpoint paths handed to ServiceHandler together with the token.
     */
    private static final String GET_BOTTLE_COUNT = "list/model/balancebottlequantity";
    private static final String GET_PRODUCTS = "list/model/categorylist";

    /**
     * The suppression covers the inner AsyncTask classes started here, which hold a reference to
     * this fragment while they run.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        SharedPreferences sp = this.getActivity().getSharedPreferences("AstraPrefsFile", Context.MODE_PRIVATE);
        sp.getString("customerName", "");
        sp.getInt("customerId", 0);

        sharedPreference = new SharedPreference();
        // Read once per view creation; both tasks send this value, so a token stored later is only
        // picked up when the view is built again.
        token = sharedPreference.getValue(getActivity(), "token");
        layoutMain = (LinearLayout) rootView.findViewById(R.id.layout_main);
        buttonRetry = (Button) rootView.findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout) rootView.findViewById(R.id.layoutNoInternet);

        textviewBalanceBottleCount = (TextView) rootView.findViewById(R.id.textviewBalanceBottleCount);
        gridviewCategory = (ExpandableHeightGridView) rootView.findViewById(R.id.gridviewCategory);
        gridviewCategory.setExpanded(true);

        // The request chain starts only here and from the retry button, and both go through the
        // same connectivity check.
        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
            new GetBottleCountTask().execute();
        } else {
            layoutNoInternet.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            // The listener is attached only on the offline path; it shows the main layout first
            // and restores the no-connection panel if the check still fails.
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutNoInternet.setVisibility(View.GONE);
                    layoutMain.setVisibility(View.VISIBLE);
                    if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                        new GetBottleCountTask().execute();
                    } else {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        layoutMain.setVisibility(View.GONE);
                    }
                }
            });
        }


        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the call-permission code is handled; any other request code falls through and does
        // nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                }
                break;
            }
        }
    }

    /**
     * Builds an ACTION_CALL intent for a fixed number; starting it needs the CALL_PHONE
     * permission, and it is reached from the granted branch of onRequestPermissionsResult.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:1234567890"));
        ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE);
        startActivity(intent);
    }


    /**
     * Fetches the balance summary off the UI thread, then starts the category fetch and writes the
     * summary text in onPostExecute.
     */
    public class GetBottleCountTask extends AsyncTask<Void, Void, Void> {
        JSONObject responseCount;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss the wait dialog; only onPostExecute
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread; a null result is reported in onPostExecute as a server
            // error.
            responseCount = ServiceHandler.getInstance().contactServerGETUseToken(GET_BOTTLE_COUNT, token);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;
            // The category task is started before this response is checked, so categories still
            // load when the count fails; if the connection is gone only a toast is shown and no
            // category request is made.
            if (ServiceHandler.getInstance().isInternetAvailable(getActivity()))
                new GetProductCategoryTask().execute();
            else {
                Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            }
            // Null response or no "Status" key gives the generic server error; a "Status" other
            // than "OK" (any case) shows the server's "Message" text.
            if (responseCount != null) {
                if (responseCount.has("Status")) {
                    try {
                        if (responseCount.getString("Status").equalsIgnoreCase("OK")) {

                            // Joins each entry as "name: quantity" and adds the separator only
                            // between entries; two entries {A, 3} and {B, 5} give "A: 3,    B: 5".
                            String countString = "";
                            for (int i = 0; i < responseCount.getJSONArray("Balancecount").length(); i++) {
                                if (i != responseCount.getJSONArray("Balancecount").length() - 1)
                                    countString += responseCount.getJSONArray("Balancecount").getJSONObject(i).getString("product_plan_name")
                                            + ": " +
                                            responseCount.getJSONArray("Balancecount").getJSONObject(i).getString("csp_pc_quantity_used") + ",    ";
                                else countString += responseCount.getJSONArray("Balancecount").getJSONObject(i).getString("product_plan_name")
                                        + ": " +
                                        responseCount.getJSONArray("Balancecount").getJSONObject(i).getString("csp_pc_quantity_used");
                            }
                            // An empty "Balancecount" array leaves the text view's existing text
                            // unchanged.
                            if (countString.length() != 0) {
                                textviewBalanceBottleCount.setText(countString);
                                textviewBalanceBottleCount.setSelected(true);
                            }
                        } else {
                            Toast.makeText(getActivity(), responseCount.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the category list and binds it to the grid; started only from
     * GetBottleCountTask.onPostExecute.
     */
    public class GetProductCategoryTask extends AsyncTask<Void, Void, Void> {
        JSONObject responseProducts;
        ProgressDialog progressDialog;
        ArrayList<String> listCategory = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Same token and GET helper as the count request, only a different path.
            responseProducts = ServiceHandler.getInstance().contactServerGETUseToken(GET_PRODUCTS, token);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;
            // Null response gives the server error; an object with no keys gives the "No Product
            // Category available" toast; no "Status" key gives the server error.
            if (responseProducts != null) {
            try{
                if (responseProducts.length() != 0) {
                    if (responseProducts.has("Status")) {
                        // Success here is "Status" equal to "true" (any case), and the failure
                        // text comes from lowercase "message", unlike the count response.
                        if (responseProducts.getString("Status").equalsIgnoreCase("true")) {
                            arrayListProductCategoryModel.clear();
                            // Each element needs "categoryfullpicture", "categoryname" and
                            // "categoryid"; a missing one throws, the catch below only prints it,
                            // and the list keeps the entries added before it while no new adapter
                            // is set.
                            for (int i = 0; i < responseProducts.getJSONArray("category").length(); i++) {
                                JSONObject jsonObject = responseProducts.getJSONArray("category").getJSONObject(i);
                                ProductCategoryModel product = new ProductCategoryModel();
                                product.setCategoryImage(Uri.parse(jsonObject.getString("categoryfullpicture")));
                                product.setCategoryTitle(jsonObject.getString("categoryname"));
                                product.setId(jsonObject.getString("categoryid"));
                                // The fragment-level list is cleared before the loop, so a run
                                // again does not add its categories after those already there.
                                arrayListProductCategoryModel.add(product);
                            }
                            // An adapter is set only when at least one category was parsed.
                            if (!(arrayListProductCategoryModel.size() == 0)) {
                                ProductCategoryAdapter adapter = new ProductCategoryAdapter(getActivity(), arrayListProductCategoryModel);
                                gridviewCategory.setAdapter(adapter);
                            }
                        } else Toast.makeText(getActivity(), responseProducts.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Product Category available", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
            else{
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
