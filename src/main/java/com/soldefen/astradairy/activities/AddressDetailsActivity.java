/*
 * Collects a delivery address through three dependent searchable spinners and some text fields,
 * then stores the choices in GlobalValues and opens SubmissinActivity. Data moves one level at a
 * time: onCreate starts GetStateTask, picking a state starts GetCityTask, picking a city starts
 * GetAreaTask, and picking an area fills the pin from that area's record. Each task fills a label
 * list and a parallel model list with a disabled hint at label index 0, so spinner position p maps
 * to model p-1. The selected* fields are the shared state: listeners set them, tasks read them to
 * build the next request, and validate checks them before submit.
 */
package com.soldefen.astradairy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.GlobalValues.GlobalValues;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.AreaModel;
import com.soldefen.astradairy.models.CityModel;
import com.soldefen.astradairy.models.StateModel;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressDetailsActivity extends AppCompatActivity {

      /**
       * Relative request paths passed to ServiceHandler; the last three end in a slash so a parent
       * id can be appended, e.g. GET_CITIES + selectedStateId.
       */
      private static final String GET_STATE = "list/model/staterequestlist";
      private static final String GET_CITIES = "list/model/citybasedonstatelist/state_id/";
      private static final String GET_AREAS = "list/model/areabasedoncitylist/city_id/";
      private static final String GET_PIN = "list/model/pincodebasedonarealist/area_id/";

      protected SearchableSpinner spinerState;
      protected SearchableSpinner spinerCity;
      protected SearchableSpinner spinerArea;
      protected EditText edittextPin;
      protected TextInputLayout layoutPin;
      protected Button buttonRetry;
      protected RelativeLayout layoutNoInternet;
      protected LinearLayout layoutContent;
      protected EditText edittextDoorNo;
      protected EditText edittextStreetName;
      protected EditText edittextLandmark;
      protected EditText edittextAlternateMob;
      protected Button buttonSubmit;
            /**
             * Labels shown by each spinner; once a task fills one, index 0 holds the hint text and
             * index n holds the name of the model at n-1 in the matching model list.
             */
            private List<String> listStates = new ArrayList<String>();
            private List<String> listCities = new ArrayList<String>();
            private List<String> listAreas = new ArrayList<String>();

            /**
             * Parsed records in server order, parallel to the label lists without the hint; the
             * listeners index them with position - 1.
             */
            private ArrayList<StateModel> arrayListStateModel = new ArrayList<>();
            private ArrayList<CityModel> arrayListCityModel = new ArrayList<>();
            private ArrayList<AreaModel> arrayListAreaModel = new ArrayList<>();
            /**
             * Ids of the current choices; null means nothing is chosen at that level, and validate
             * treats it as missing. Changing or clearing a level sets every level below it to
             * null.
             */
            private String selectedStateId = null;
            private String selectedCityId = null;
            private String selectedAreaId = null;
            /**
             * Pin of the chosen area, taken from its area record rather than read back from
             * edittextPin.
             */
            private String selectedPind =null;

          @Override
          protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // The layout must be set before initView, because findViewById only finds
                    // views in content that is already inflated; otherwise every view field would
                    // be null.
                    super.setContentView(R.layout. activity_address_details);
                    initView();
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
                    // The title is wrapped in a font tag so it shows black on the white bar set
                    // just above.
                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">" + getString(R.string.addrs_det_text) + "</font>"));
                    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_btn);
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                    // Only the state list is fetched here; cities and areas load later from the
                    // spinner listeners.
                    if (ServiceHandler.getInstance().isInternetAvailable(AddressDetailsActivity.this)){
                              new GetStateTask().execute();
                    }
                    else {
                              // The content and no-internet layouts are toggled as a pair, so only
                              // one of them is visible at a time.
                              layoutNoInternet.setVisibility(View.VISIBLE);
                              layoutContent.setVisibility(View.GONE);
                              Toast.makeText(this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                              // The retry button gets its handler only in this offline branch,
                              // when the first connectivity check has failed.
                              buttonRetry.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                  // Content is shown before the check and hidden again
                                                  // if the device is still offline, so a failed retry
                                                  // leaves the screen as it was.
                                                  layoutNoInternet.setVisibility(View.GONE);
                                                  layoutContent.setVisibility(View.VISIBLE);
                                                  if (ServiceHandler.getInstance().isInternetAvailable(AddressDetailsActivity.this)){
                                                            new GetStateTask().execute();
                                                  }
                                                  else {
                                                            layoutNoInternet.setVisibility(View.VISIBLE);
                                                            layoutContent.setVisibility(View.GONE);
                                                  }
                                        }
                              });
                    }
                    buttonSubmit.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                        // Nothing is stored and no screen is opened unless
                                        // validate passes; validate shows its own message when it
                                        // fails.
                                        if(validate()){
                                                  // The ids are stored, not the display names, and the
                                                  // pin is the one from the selected area record.
                                                  GlobalValues.sState = selectedStateId;
                                                  GlobalValues.sCity = selectedCityId;
                                                  GlobalValues.sArea = selectedAreaId;
                                                  GlobalValues.sPin = selectedPind;
                                                  // Each optional field is copied only when it is
                                                  // non-empty, so an empty field leaves whatever value
                                                  // GlobalValues already held.
                                                  if(edittextDoorNo.getText().length() != 0){
                                                            GlobalValues.sDoorNo = edittextDoorNo.getText().toString();
                                                  }
                                                  if(edittextLandmark.getText().length() != 0){
                                                            GlobalValues.sLandmark = edittextLandmark.getText().toString();
                                                  }
                                                  if(edittextStreetName.getText().length() != 0){
                                                            GlobalValues.sStreet = edittextStreetName.getText().toString();
                                                  }
                                                  if(edittextAlternateMob.getText().length() != 0){
                                                            GlobalValues.sAlternateMobile = edittextAlternateMob.getText().toString();
                                                  }
                                                  Intent intent = new Intent(AddressDetailsActivity.this, SubmissinActivity.class);
                                                  startActivity(intent);

                                        }
                              }
                    });
                    // Picking a state decides whether the city spinner is shown and which cities
                    // load; the area spinner and pin field are handled by the city and area
                    // listeners.
                    spinerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                              @Override
                              public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Any change of state drops the city, area and pin of the one before.
                                        selectedCityId = null;
                                        selectedAreaId = null;
                                        selectedPind = null;
                                        // Position 0 is the disabled hint. It is also where a
                                        // spinner starts when it gets an adapter, so this branch
                                        // hides and empties the city level.
                                        if (i == 0){
                                                  selectedStateId = null;
                                                  spinerCity.setVisibility(View.GONE);
                                                  listCities.clear();
                                                  arrayListCityModel.clear();
                                        }
                                        else {
                                                  spinerCity.setVisibility(View.VISIBLE);
                                                  // The hint shifts positions by one: choosing
                                                  // position 3 reads arrayListStateModel.get(2), the
                                                  // third state in the server response.
                                                  selectedStateId = arrayListStateModel.get(i-1).getState_id();
                                                  if (ServiceHandler.getInstance().isInternetAvailable(AddressDetailsActivity.this)){
                                                            // GetCityTask reads selectedStateId when its
                                                            // background work runs, so the id is set on the line
                                                            // above before the task starts.
                                                            new GetCityTask().execute();
                                                  }
                                                  else {
                                                           // Offline, the city spinner is still shown but keeps
                                                           // whatever adapter it had, and no request is made.
                                                           Toast.makeText(AddressDetailsActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                                                  }

                                        }

                              }

                              @Override
                              public void onNothingSelected(AdapterView<?> adapterView) {

                              }
                    });
                    // Works like the state listener one level down: choosing a city shows the area
                    // spinner and loads its areas, while the hint hides and empties that level.
                    spinerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                              @Override
                              public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Any change of city drops the area and pin of the one before.
                                        selectedAreaId = null;
                                        selectedPind = null;
                                        if (i == 0){
                                                  selectedCityId = null;
                                                  spinerArea.setVisibility(View.GONE);
                                                  listAreas.clear();
                                                  arrayListAreaModel.clear();
                                        }
                                        else {
                                                  spinerArea.setVisibility(View.VISIBLE);
                                                  // Same offset as the state list: position p selects
                                                  // arrayListCityModel.get(p-1).
                                                  selectedCityId = arrayListCityModel.get(i-1).getCity_id();
                                                  if (ServiceHandler.getInstance().isInternetAvailable(AddressDetailsActivity.this)){
                                                            // GetAreaTask builds its path from selectedCityId,
                                                            // which is set just above.
                                                            new GetAreaTask().execute();
                                                  }
                                                  else {
                                                            Toast.makeText(AddressDetailsActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                                                  }
                                                  
                                        }
                              }

                              @Override
                              public void onNothingSelected(AdapterView<?> adapterView) {

                              }
                    });
                    // Choosing an area needs no request, because each area record already carries
                    // its pin.
                    spinerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                              @Override
                              public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (i == 0){
                                                  // On the hint, the pin field is hidden and both the
                                                  // area id and the pin are cleared, so validate
                                                  // rejects the form.
                                                  layoutPin.setVisibility(View.GONE);
                                                  selectedAreaId = null;
                                                  selectedPind = null;
                                        }
                                        else {
                                                  layoutPin.setVisibility(View.VISIBLE);
                                                  selectedAreaId = arrayListAreaModel.get(i-1).getArea_id();
                                                  // The pin is both stored and displayed. Edits typed
                                                  // into edittextPin are not read at submit, which
                                                  // uses selectedPind.
                                                  selectedPind = arrayListAreaModel.get(i-1).getArea_pincode();
                                                  edittextPin.setText(arrayListAreaModel.get(i-1).getArea_pincode());
                                        }
                              }

                              @Override
                              public void onNothingSelected(AdapterView<?> adapterView) {

                              }
                    });
          }

    /**
     * Checks run in a fixed order and stop at the first failure, shown as a toast or a field
     * error: state, city, area, then the optional alternate mobile, then the landmark. Apart from
     * setting field errors, it reads the current state and changes none of the selected ids.
     */
    private boolean validate() {
              if (selectedStateId == null){
                        Toast.makeText(AddressDetailsActivity.this, "Please select your state", Toast.LENGTH_SHORT).show();
                        return false;
              }
              else if (selectedCityId == null){
                        Toast.makeText(AddressDetailsActivity.this, "Please select your city", Toast.LENGTH_SHORT).show();
                        return false;
              }
              else if (selectedAreaId == null){
                        Toast.makeText(AddressDetailsActivity.this, "Please select your area", Toast.LENGTH_SHORT).show();
                        return false;
              }
              else if (selectedCityId == null){
                        Toast.makeText(AddressDetailsActivity.this, "Please select your city", Toast.LENGTH_SHORT).show();
                        return false;
              }

              else if(edittextAlternateMob.getText().length() != 0){
                        if(edittextAlternateMob.getText().length() < 10){
                                  edittextAlternateMob.setError("Invalid Mobile number");
                                  return false;
                        }
              }
              // Trimming makes an entry of only spaces count as blank, but submit stores the
              // untrimmed text.
              if (edittextLandmark.getText().toString().trim().length() == 0){
                        edittextLandmark.setError("Landmark cannot be blank");
                        return false;
              }
              return true;
    }

    /**
     * Binds every view field from the layout; onCreate calls it before attaching any listener,
     * because the listeners use these fields.
     */
    private void initView() {
              spinerState = (SearchableSpinner) findViewById(R.id.spinerState);
              spinerCity = (SearchableSpinner) findViewById(R.id.spinerCity);
              spinerArea = (SearchableSpinner) findViewById(R.id.spinerArea);
              edittextPin = (EditText) findViewById(R.id.edittextPin);
              layoutPin = (TextInputLayout) findViewById(R.id.layoutPin);
              buttonRetry = (Button) findViewById(R.id.buttonRetry);
              layoutNoInternet = (RelativeLayout) findViewById(R.id.layoutNoInternet);
              layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
              edittextDoorNo = (EditText) findViewById(R.id.edittextDoorNo);
              edittextStreetName = (EditText) findViewById(R.id.edittextStreetName);
              edittextLandmark = (EditText) findViewById(R.id.edittextLandmark);
              edittextAlternateMob = (EditText) findViewById(R.id.edittextAlternateMob);
              buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, closes this screen.
     */
    @Override
      public boolean onOptionsItemSelected(MenuItem item) {
                finish();
                return super.onOptionsItemSelected(item);
      }

      /**
       * Calls finish after the default back handling, so this screen closes just as it does from
       * the up arrow.
       */
      public void onBackPressed(){
                super.onBackPressed();
                finish();
      }

      /**
       * Loads the state list into spinerState. The request runs in the background and its result
       * is applied on the UI thread in onPostExecute.
       */
      public class GetStateTask extends AsyncTask<Void, Void, Void> {
                ProgressDialog progressDialog;
                /**
                 * Raw response; onPostExecute treats null as a server error and an empty array as
                 * meaning there are no states.
                 */
                JSONArray responseLogin;

                @Override
                protected void onPreExecute() {
                          progressDialog = new ProgressDialog(AddressDetailsActivity.this);
                          progressDialog.setMessage("Please wait...");
                          // The dialog cannot be cancelled, so the screen is blocked until
                          // onPostExecute dismisses it.
                          progressDialog.setCancelable(false);
                          progressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                          // Runs off the UI thread. Only the response is stored here, and all view
                          // changes wait for onPostExecute.
                          responseLogin = ServiceHandler.getInstance().contactServerUsingGETRetArray(GET_STATE);
                          Log.i("RESPONSESTATE", "-" + responseLogin);
                          return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                          super.onPostExecute(aVoid);
                          // The dialog is dismissed before any branch runs, so it closes on
                          // success, on an empty result and on failure alike.
                          if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                          if (responseLogin != null){
                                    // An empty array only shows a toast and leaves the existing
                                    // lists and adapter untouched.
                                    if (responseLogin.length() != 0) {
                                              // Both lists are cleared before refilling, so a
                                              // second run, such as after a retry, does not append
                                              // duplicates.
                                              arrayListStateModel.clear();
                                              listStates.clear();
                                              listStates.add("Choose State");
                                              for (int i = 0; i < responseLogin.length(); i++) {
                                                        StateModel stateModel = new StateModel();
                                                        // A record that is missing a key throws before
                                                        // either add, so it is left out of both lists and
                                                        // the labels stay aligned with the models.
                                                        try {
                                                                  stateModel.setState_id(responseLogin.getJSONObject(i).getString("state_id"));
                                                                  stateModel.setState_name(responseLogin.getJSONObject(i).getString("state_name"));
                                                                  arrayListStateModel.add(stateModel);
                                                                  listStates.add(responseLogin.getJSONObject(i).getString("state_name"));
                                                        } catch (JSONException e) {
                                                                  e.printStackTrace();
                                                        }
                                              }

                                              // A new adapter is built on listStates on each run;
                                              // the anonymous subclass marks the hint row as
                                              // disabled and shows it in grey.
                                              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(AddressDetailsActivity.this, R.layout.item_spinner, listStates) {
                                                        @Override
                                                        public boolean isEnabled(int position) {
                                                                  if (position == 0) {
                                                                            // Disable the first item from Spinner
                                                                            // First item will be use for hint
                                                                            return false;
                                                                  } else {
                                                                            return true;
                                                                  }
                                                        }
                                                        @Override
                                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                                  // The row view from super is cast to TextView, which
                                                                  // requires R.layout.item_spinner to be a TextView at
                                                                  // its root.
                                                                  View view = super.getDropDownView(position, convertView, parent);
                                                                  TextView tv = (TextView) view;
                                                                  if (position == 0) {
                                                                            tv.setTextColor(Color.GRAY);
                                                                  } else {
                                                                            tv.setTextColor(Color.BLACK);
                                                                  }
                                                                  return view;
                                                        }
                                              };
                                              spinerState.setAdapter(spinnerArrayAdapter);

                                    }
                                    else {
                                              Toast.makeText(AddressDetailsActivity.this, "No states available", Toast.LENGTH_SHORT).show();

                                    }
                          }
                          else {
                                    // A null response shows the server error message and leaves
                                    // the state spinner as it was.
                                    Toast.makeText(AddressDetailsActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                          }
                }
      }
      /**
       * Loads the cities of selectedStateId into spinerCity, in the same steps as GetStateTask.
       */
      public class GetCityTask extends AsyncTask<Void, Void, Void> {
                ProgressDialog progressDialog;
                JSONArray responseCities;

                @Override
                protected void onPreExecute() {
                          progressDialog = new ProgressDialog(AddressDetailsActivity.this);
                          progressDialog.setMessage("Please wait...");
                          progressDialog.setCancelable(false);
                          progressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                          // The state id is read when the background work starts; the path is
                          // GET_CITIES followed by the chosen state's id.
                          responseCities = ServiceHandler.getInstance().contactServerUsingGETRetArray(GET_CITIES + selectedStateId);
                          Log.i("RESPONSESTATE", "-" + responseCities);
                          return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                          super.onPostExecute(aVoid);
                          if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                          if (responseCities != null){
                                    if (responseCities.length() != 0) {
                                              // Both lists are cleared before refilling, so cities
                                              // of an earlier state do not remain in them.
                                              arrayListCityModel.clear();
                                              listCities.clear();
                                              // The hint at index 0 keeps spinner position p
                                              // matched to arrayListCityModel.get(p-1).
                                              listCities.add("Choose Cities");
                                              for (int i = 0; i < responseCities.length(); i++) {
                                                        CityModel cityModel = new CityModel();
                                                        // As in the state task, a record that is missing a
                                                        // key is skipped in both lists.
                                                        try {
                                                                  cityModel.setCity_id(responseCities.getJSONObject(i).getString
                                                                          ("city_id"));
                                                                  cityModel.setCity_name(responseCities.getJSONObject(i).getString("city_name"));
                                                                  arrayListCityModel.add(cityModel);
                                                                  listCities.add(responseCities.getJSONObject(i).getString("city_name"));
                                                        } catch (JSONException e) {
                                                                  e.printStackTrace();
                                                        }
                                              }

                                              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                                                      (AddressDetailsActivity.this, R.layout.item_spinner, listCities) {
                                                        @Override
                                                        public boolean isEnabled(int position) {
                                                                  if (position == 0) {
                                                                            // Disable the first item from Spinner
                                                                            // First item will be use for hint
                                                                            return false;
                                                                  } else {
                                                                            return true;
                                                                  }
                                                        }
                                                        @Override
                                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                                  View view = super.getDropDownView(position, convertView, parent);
                                                                  TextView tv = (TextView) view;
                                                                  if (position == 0) {
                                                                            tv.setTextColor(Color.GRAY);
                                                                  } else {
                                                                            tv.setTextColor(Color.BLACK);
                                                                  }
                                                                  return view;
                                                        }
                                              };
                                              // Installing the adapter makes the new cities
                                              // selectable, and the city listener then drives the
                                              // area level.
                                              spinerCity.setAdapter(spinnerArrayAdapter);

                                    }
                                    else {
                                              Toast.makeText(AddressDetailsActivity.this, "No cities available", Toast.LENGTH_SHORT).show();

                                    }
                          }
                          else {
                                    Toast.makeText(AddressDetailsActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                          }
                }
      }
      /**
       * Loads the areas of selectedCityId into spinerArea; unlike the other two tasks, it also
       * keeps each area's pin.
       */
      public class GetAreaTask extends AsyncTask<Void, Void, Void> {
                ProgressDialog progressDialog;
                JSONArray responseAreas;

                @Override
                protected void onPreExecute() {
                          progressDialog = new ProgressDialog(AddressDetailsActivity.this);
                          progressDialog.setMessage("Please wait...");
                          progressDialog.setCancelable(false);
                          progressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                          // The path is GET_AREAS with the chosen city id appended.
                          responseAreas = ServiceHandler.getInstance().contactServerUsingGETRetArray(GET_AREAS + selectedCityId);
                          Log.i("RESPONSESTATE", "-" + responseAreas);
                          return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                          super.onPostExecute(aVoid);
                          if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                          if (responseAreas != null){
                                    if (responseAreas.length() != 0) {
                                              // Both lists are cleared first, so the areas of a
                                              // previous city are replaced rather than appended
                                              // to.
                                              arrayListAreaModel.clear();
                                              listAreas.clear();
                                              listAreas.add("Choose Area");
                                              for (int i = 0; i < responseAreas.length(); i++) {
                                                        AreaModel areaModel = new AreaModel();
                                                        try {
                                                                  areaModel.setArea_id(responseAreas.getJSONObject(i).getString
                                                                          ("area_id"));
                                                                  areaModel.setArea_name(responseAreas.getJSONObject(i).getString
                                                                          ("area_name"));
                                                                  // area_pincode is kept on the model so the area
                                                                  // listener can fill the pin without another request.
                                                                  areaModel.setArea_pincode(responseAreas.getJSONObject(i).getString
                                                                                  ("area_pincode"));
                                                                  arrayListAreaModel.add(areaModel);
                                                                  listAreas.add(responseAreas.getJSONObject(i).getString("area_name"));
                                                        } catch (JSONException e) {
                                                                  e.printStackTrace();
                                                        }
                                              }

                                              // Same hint handling as the other adapters: position
                                              // 0 is disabled and grey.
                                              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(AddressDetailsActivity.this, R.layout.item_spinner, listAreas) {
                                                        @Override
                                                        public boolean isEnabled(int position) {
                                                                  if (position == 0) {
                                                                            // Disable the first item from Spinner
                                                                            // First item will be use for hint
                                                                            return false;
                                                                  } else {
                                                                            return true;
                                                                  }
                                                        }
                                                        @Override
                                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                                  View view = super.getDropDownView(position, convertView, parent);
                                                                  TextView tv = (TextView) view;
                                                                  if (position == 0) {
                                                                            tv.setTextColor(Color.GRAY);
                                                                  } else {
                                                                            tv.setTextColor(Color.BLACK);
                                                                  }
                                                                  return view;
                                                        }
                                              };
                                              // With the adapter installed, the area listener maps
                                              // position p to arrayListAreaModel.get(p-1).
                                              spinerArea.setAdapter(spinnerArrayAdapter);

                                    }
                                    else {
                                              Toast.makeText(AddressDetailsActivity.this, "No Areas available", Toast.LENGTH_SHORT).show();

                                    }
                          }
                          else {
                                    // A null response shows the server error message and leaves
                                    // the area spinner as it was.
                                    Toast.makeText(AddressDetailsActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                          }
                }
      }
}
