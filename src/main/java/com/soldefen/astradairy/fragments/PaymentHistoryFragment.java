/*
 * Lists the user's past payments in a vertical RecyclerView. onCreateView binds the views, reads
 * the saved token, and either starts getData or shows the no-internet panel, whose retry button
 * checks again. getData fetches a JSON array on a background thread. Back on the UI thread it
 * turns each element into a PaymentHistoryModel and binds the list through a
 * PaymentHistoryAdapter. An empty array swaps the content for the no-data layout, while a null
 * result or any exception shows a generic toast.
 */
package com.soldefen.astradairy.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.adapters.PaymentHistoryAdapter;
import com.soldefen.astradairy.models.PaymentHistoryModel;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;

import org.json.JSONArray;

public class PaymentHistoryFragment extends Fragment
{
    protected View rootView;
    protected RelativeLayout layoutNoInternet;
    /**
     * Read in onCreateView and sent with the request.
     */
    String token;
    SharedPreference preference;
    protected RecyclerView paymentHistoryRecylerView;
    protected Button buttonRetry;
    protected TextView textvieNoProducts;
    protected LinearLayout layoutContent,layoutNoData;
    /**
     * Endpoint path for the payment list, passed to ServiceHandler with the token.
     */
    private static final String GET_PAYMENTHISTORY="list/model/paymenthistory";
    PaymentHistoryModel paymentModel;

    /**
     * Cleared at the start of each load, so a second load does not append its rows after the first one's.
     */
    ArrayList<PaymentHistoryModel>arraylistHistory=new ArrayList<>();
    /**
     * Public, and replaced by a new instance on each load that yields rows.
     */
    public PaymentHistoryAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_payment_history, container, false);

        // Views are bound first, because both branches below use layoutNoInternet, layoutContent
        // and buttonRetry.
        initView(rootView);
        preference = new SharedPreference();
        // Read before the task starts, so doInBackground can send it.
        token = preference.getValue(getActivity(), "token");

        if(ServiceHandler.getInstance().isInternetAvailable(getActivity()))
        {
            new getData().execute();
        }else
        {
            // The offline state changes only the panels; no toast is shown here.
            layoutNoInternet.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);

            // Retry hides the panel first, then restores it if the connection is still missing.
            buttonRetry.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    layoutNoInternet.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);

                    if (ServiceHandler.getInstance().isInternetAvailable(getActivity()))
                    {
                        new getData().execute();
                    }
                    else
                    {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        layoutContent.setVisibility(View.GONE);
                    }
                }
            });
        }
        return rootView;
    }

    private void initView(View rootView)
    {
        buttonRetry = (Button)rootView.findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout)rootView.findViewById(R.id.layoutNoInternet);
        paymentHistoryRecylerView = (RecyclerView) rootView.findViewById(R.id.paymentHistoryRecylerView);
        textvieNoProducts = (TextView) rootView.findViewById(R.id.textvieNoProducts);
        layoutContent = (LinearLayout) rootView.findViewById(R.id.layoutContent);
        layoutNoData = (LinearLayout) rootView.findViewById(R.id.layoutNoData);
    }

    public class getData extends AsyncTask<Void, Void, Void>
    {

        /**
         * Filled by doInBackground; if it is null, onPostExecute shows the error toast.
         */
        JSONArray responseObj;
        JSONArray serviceJsonArray;
        JSONArray collectionJsonArray;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancellable, so the screen waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Runs off the UI thread. The result is only read in onPostExecute.
            responseObj = ServiceHandler.getInstance().contactServerGETUseTokenJsonArray(GET_PAYMENTHISTORY,token);
            Log.i("RESPONSEPAYMENTHISTORY","-"+responseObj);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the dialog closes even if parsing throws.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The catch takes any Exception, not just JSON errors, so such a failure shows the
            // same message as a null response.
            try
            {

                if (responseObj != null)

                {
                    Log.e("RESPONSE LENGHTH IN ", String.valueOf(responseObj.length()));
                    // Each entry needs all seven bank_ keys; one missing key throws and ends
                    // parsing, and the catch below logs it and shows a toast. Rows added before
                    // the failure are kept but never bound to the view.
                    arraylistHistory.clear();
                    for (int i=0;i< responseObj.length();i++) {
                        // Example: an element with all seven "bank_" keys becomes one model
                        // holding those seven values as strings; org.json's getString also turns a
                        // numeric value into its string form.
                        PaymentHistoryModel paymentModel = new PaymentHistoryModel();

                            paymentModel.setBankOrderid(responseObj.getJSONObject(i).getString("bank_orderid"));
                            paymentModel.setBankTxnid(responseObj.getJSONObject(i).getString("bank_txnid"));
                            paymentModel.setBankPaymentamt(responseObj.getJSONObject(i).getString("bank_paymentamt"));
                            paymentModel.setBankTxndate(responseObj.getJSONObject(i).getString("bank_txndate"));
                            paymentModel.setBankGatewayname(responseObj.getJSONObject(i).getString("bank_gatewayname"));
                            paymentModel.setBankStatus(responseObj.getJSONObject(i).getString("bank_status"));
                            paymentModel.setBankPaymentmode(responseObj.getJSONObject(i).getString("bank_paymentmode"));
                            arraylistHistory.add(paymentModel);


                    }

                    // Only a non-empty list is bound. The adapter and layout manager are both set
                    // on each load.
                    if(arraylistHistory.size()!=0)
                    {
                        adapter  = new PaymentHistoryAdapter(getContext(), arraylistHistory);

                        // Lays the rows out from top to bottom, not reversed.
                        LinearLayoutManager horizontalManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                        paymentHistoryRecylerView.setAdapter(adapter);
                        paymentHistoryRecylerView.setLayoutManager(horizontalManager);

                    }
                    else

                    {
                         // An empty array hides the content and shows the no-data layout instead.
                         layoutContent.setVisibility(View.GONE);
                         layoutNoData.setVisibility(View.VISIBLE);
                    }

                }
                else
                    {
                    // A null array shows the same generic message as a parse failure.
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e) {
                Log.e("ok", "Json Arr  Exception");
                e.printStackTrace();
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
