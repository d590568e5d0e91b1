/*
 * Loads the signed-in customer's profile from the server and fills a card of labelled rows, hiding
 * each row whose value is empty. onCreateView reads the stored token and binds the views. It then
 * either starts getProfileTask or, when offline, shows a no-internet panel whose retry button
 * checks connectivity again. getProfileTask shows a blocking dialog, sends a GET with the token on
 * a background thread, and fills the rows on the main thread. A null response gives a server-error
 * toast instead.
 */
package com.soldefen.astradairy.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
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
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * A relative path, passed to ServiceHandler together with the token.
     */
    private final static String GET_PROFILE = "list/model/customermyprofilelist";
    protected View rootView;
    //variables
    List<String> maritalStatusList = new ArrayList<String>();

    //views
    protected TextView textViewName, textViewGender, textViewMobileNo, textViewEmail, textViewStreetName, textViewLandMark, textViewCity,
            textViewState, textViewDoorNo, textViewPincode, textViewDob, textViewArea, textViewAlteernateMobileNo, textViewMaritalStatus;
    protected LinearLayout layoutName, layoutGender, layoutMobile, layoutEmail, layoutStreetName, layoutLandMark, layoutCity,
            layoutState, layoutDoorNo, layoutPincode, layoutDob, layoutArea, layoutAlernateMobile, layoutMaritalStatus;
    /**
     * Hidden while the no-internet panel is shown and restored on retry.
     */
    protected CardView cardProfile;
    protected RelativeLayout layoutNoInternet;
    protected Button buttonRetry;

    //variables
    SharedPreference preference;
    String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        preference = new SharedPreference();
        // Read once per view creation. The background task later reads this field, so it must be
        // set before the task starts.
        token = preference.getValue(getActivity(), "token");
        // Binds every view field. The task and the retry listener both use these fields, so this
        // must come before either of them.
        initView(rootView);

        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
            new getProfileTask().execute();
        } else {
            layoutNoInternet.setVisibility(View.VISIBLE);
            cardProfile.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            // The listener is attached only in the offline branch, because the retry button is
            // reachable only when the panel is visible.
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card is shown before connectivity is checked again. If the device is
                    // still offline, the next branch puts the panel back so the user can retry
                    // once more.
                    layoutNoInternet.setVisibility(View.GONE);
                    cardProfile.setVisibility(View.VISIBLE);
                    if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                        // A new task is built on every attempt because an AsyncTask instance can
                        // be executed only once.
                        new getProfileTask().execute();
                    } else {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        cardProfile.setVisibility(View.GONE);
                    }
                }
            });
        }
        return rootView;
    }


    private void initView(View rootView) {
        buttonRetry = (Button) rootView.findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout) rootView.findViewById(R.id.layoutNoInternet);
        textViewName = (TextView) rootView.findViewById(R.id.textViewName);
        layoutName = (LinearLayout) rootView.findViewById(R.id.layoutName);
        textViewGender = (TextView) rootView.findViewById(R.id.textViewGender);
        layoutGender = (LinearLayout) rootView.findViewById(R.id.layoutGender);
        textViewMobileNo = (TextView) rootView.findViewById(R.id.textViewMobileNo);
        layoutMobile = (LinearLayout) rootView.findViewById(R.id.layoutMobile);
        textViewAlteernateMobileNo = (TextView) rootView.findViewById(R.id.textViewAlteernateMobileNo);
        layoutAlernateMobile = (LinearLayout) rootView.findViewById(R.id.layoutAlernateMobile);
        textViewEmail = (TextView) rootView.findViewById(R.id.textViewEmail);
        layoutEmail = (LinearLayout) rootView.findViewById(R.id.layoutEmail);
        textViewStreetName = (TextView) rootView.findViewById(R.id.textViewStreetName);
        layoutStreetName = (LinearLayout) rootView.findViewById(R.id.layoutStreetName);
        textViewLandMark = (TextView) rootView.findViewById(R.id.textViewLandMark);
        layoutLandMark = (LinearLayout) rootView.findViewById(R.id.layoutLandMark);
        textViewCity = (TextView) rootView.findViewById(R.id.textViewCity);
        layoutCity = (LinearLayout) rootView.findViewById(R.id.layoutCity);
        textViewDob = (TextView) rootView.findViewById(R.id.textViewDob);
        layoutDob = (LinearLayout) rootView.findViewById(R.id.layoutDob);
        textViewDoorNo = (TextView) rootView.findViewById(R.id.textViewDoorNo);
        layoutDoorNo = (LinearLayout) rootView.findViewById(R.id.layoutDoorNo);
        textViewArea = (TextView) rootView.findViewById(R.id.textViewArea);
        layoutArea = (LinearLayout) rootView.findViewById(R.id.layoutArea);
        textViewState = (TextView) rootView.findViewById(R.id.textViewState);
        layoutState = (LinearLayout) rootView.findViewById(R.id.layoutState);
        textViewPincode = (TextView) rootView.findViewById(R.id.textViewPincode);
        layoutPincode = (LinearLayout) rootView.findViewById(R.id.layoutPincode);
        textViewMaritalStatus = (TextView) rootView.findViewById(R.id.textViewMaritalStatus);
        layoutMaritalStatus = (LinearLayout) rootView.findViewById(R.id.layoutMaritalStatus);

        cardProfile = (CardView) rootView.findViewById(R.id.cardProfile);
    }

    /**
     * Holds its own result and dialog, so each execution is independent of earlier attempts.
     */
    public class getProfileTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * write visible on the main thread.
         */
        JSONObject responseProfile;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Built from the activity at start time. Because the dialog is not cancelable, the
            // user cannot dismiss it until onPostExecute runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // A null result is how a failed request reaches onPostExecute, and it leads to the
            // server-error toast.
            responseProfile = ServiceHandler.getInstance().contactServerGETUseToken(GET_PROFILE, token);
            Log.i("RESPONSEPROFILE", "-" + responseProfile);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before the detached-activity check, so it is closed even
            // when nothing is drawn.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;
            // Every field below uses getString, which throws JSONException when its key is
            // missing.
            if (responseProfile != null) {

                // The fields are filled in a fixed order. If one key is missing, the jump to the
                // catch leaves every later row at its layout default and still visible.
                try {
                    // Each pair follows the same rule: a non-empty value goes into the TextView,
                    // and an empty string hides the whole row. equalsIgnoreCase against "" is
                    // simply a test for an empty string.
                    if (!responseProfile.getString("customer_name").equalsIgnoreCase(""))
                        textViewName.setText(responseProfile.getString("customer_name"));
                    else layoutName.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("gender").equalsIgnoreCase(""))
                        textViewGender.setText(responseProfile.getString("gender"));
                    else layoutGender.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_email_id").equalsIgnoreCase(""))
                        textViewEmail.setText(responseProfile.getString("customer_email_id"));
                    else layoutEmail.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_mobile_no").equalsIgnoreCase(""))
                        textViewMobileNo.setText(responseProfile.getString("customer_mobile_no"));
                    else layoutMobile.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_alternate_mobile_no").equalsIgnoreCase(""))
                        textViewAlteernateMobileNo.setText(responseProfile.getString("customer_alternate_mobile_no"));
                    else layoutAlernateMobile.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_door_no").equalsIgnoreCase(""))
                        textViewDoorNo.setText(responseProfile.getString("customer_door_no"));
                    else layoutDoorNo.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_street_name").equalsIgnoreCase(""))
                        textViewStreetName.setText(responseProfile.getString("customer_street_name"));
                    else layoutStreetName.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_landmark").equalsIgnoreCase(""))
                        textViewLandMark.setText(responseProfile.getString("customer_landmark"));
                    else layoutLandMark.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("area_name").equalsIgnoreCase(""))
                        textViewArea.setText(responseProfile.getString("area_name"));
                    else layoutArea.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("state_name").equalsIgnoreCase(""))
                        textViewState.setText(responseProfile.getString("state_name"));
                    else layoutState.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("city_name").equalsIgnoreCase(""))
                        textViewCity.setText(responseProfile.getString("city_name"));
                    else layoutCity.setVisibility(LinearLayout.GONE);
                    if (!responseProfile.getString("customer_pincode").equalsIgnoreCase(""))
                        textViewPincode.setText(responseProfile.getString("customer_pincode"));
                    else layoutPincode.setVisibility(LinearLayout.GONE);
                    // Unlike the other fields, marital status is logged in both branches before
                    // the row is filled or hidden.
                    if (!responseProfile.getString("marriedstatus").equalsIgnoreCase("")) {
                        Log.e("married status", responseProfile.getString("marriedstatus"));
                        textViewMaritalStatus.setText(responseProfile.getString("marriedstatus"));
                    } else {
                        Log.e("married status ii", responseProfile.getString("marriedstatus"));
                        layoutMaritalStatus.setVisibility(LinearLayout.GONE);
                    }
                    // Date of birth is the last field, so it is left unfilled whenever any earlier
                    // key is missing.
                    if (!responseProfile.getString("customer_dob").equalsIgnoreCase(""))
                        textViewDob.setText(responseProfile.getString("customer_dob"));
                    else layoutDob.setVisibility(LinearLayout.GONE);

                } catch (JSONException e) {
                    // The error is only printed, and the rows filled before the failure stay as
                    // they are.
                    e.printStackTrace();
                }


            } else {
                // Reached when the request gave no JSON object at all.
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
