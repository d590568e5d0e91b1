/*
 * Lets a customer set up a milk subscription: pick a plan from a spinner filled by a server call,
 * set a daily quantity from 0 to 20, pick a start date and the delivery weekdays, and see the
 * total amount recomputed as these change. The plan fields, the quantity, the seven 0/1 day flags
 * and the start date live in fragment fields, and prepNewProductRequestJson reads them all into
 * one JSON request. The buy button validates that request, posts it in the background and opens
 * the pay screen with it. The add-products link opens a second screen with the same JSON, or with
 * "NA" when no quantity is chosen. The two background tasks share one progress dialog field, and
 * plan prices exist only after the plan list has arrived and a spinner item is selected.
 */
package layout;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.VAPPayActivity;
import com.soldefen.astradairy.ValueAddedProductActivity;
import com.soldefen.astradairy.models.MilkModel;
import com.soldefen.astradairy.utils.ServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyFragment extends Fragment {
    Spinner planSpinner;

    private Button buyBtn,payButton,incrementBtn,decrementBtn;
    private EditText datePickerEdittext;
    /**
     * Both paths go to ServiceHandler: the product list is fetched with a PUT that carries
     * customerId, and the request is sent with a POST.
     */
    private static final String GET_PRODUCT_LIST = "productlist?customerid=";
    private static final String SUBMIT_MILK_REQUEST = "addrenewproduct";
    public static final String PREFS_NAME = "AstraPrefsFile";
    String productPlanName;
    String productId,productPlanId;
    /**
     * dbStartDate stays null until a date is picked; it then holds the yyyy-MM-dd form sent as
     * pc_required_date.
     */
    String customerId, dbStartDate;
    int productPlanQuantity;
    ProgressDialog progressDialog;
    /**
     * Daily quantity chosen. Every handler that changes it also writes the same number into
     * quantityTextview, and the increment and decrement buttons keep it within 0 to 20.
     */
    int milkQuantity = 0;
    /**
     * Plans parsed from the server, in the same order as the spinner labels, so a spinner position
     * indexes straight into this list.
     */
    ArrayList<MilkModel> milkInfoModel = new ArrayList<MilkModel>();
    EditText deliveryPatternSpinner;
    /**
     * Price of the selected plan; multiplied by milkQuantity and productPlanQuantity it gives the
     * amount shown.
     */
    Double productPlanPrice = 0.0;
    CheckBox allDaysCheckBox, sundayCheckBox, mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox, fridayCheckBox, saturdayCheckBox;
    TextView milkTotalAmountTextView, quantityTextview, tvBuyVAP;
    private ListView listView;
    LinearLayout linearlayoutNavigatin;
    /**
     * Delivery day flags, 1 for a chosen day and 0 otherwise. They outlive each dialog, so
     * reopening the dialog restores the choice, and they are sent as day1 (Sunday) through day7
     * (Saturday).
     */
    int isSunday = 0, isMonday = 0, isTuesday = 0, isWednesday = 0, isThursday = 0, isFriday = 0, isSaturday = 0;
    /**
     * Last request built by a click; SubmitMilkRequest posts whatever this holds when its
     * background step runs.
     */
    JSONObject requestJson = null;
    /**
     * Starts at the current time and keeps the last picked date, so the picker reopens on it.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy, container, false);

        // A missing customerId reads as 0, and that is sent on as the string "0".
        SharedPreferences customerIdSP = getActivity().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        customerId = String.valueOf(customerIdSP.getInt("customerId", 0));

        milkTotalAmountTextView = (TextView) view.findViewById(R.id.textViewAmount);
        milkTotalAmountTextView.setText("00.0");

        buyBtn = (Button) view.findViewById(R.id.buttonBuy);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("day1", "" + isSunday);
                Log.i("day2", "" + isMonday);
                Log.i("day3", "" + isTuesday);
                Log.i("day4", "" + isWednesday);
                Log.i("day5", "" + isThursday);
                Log.i("day6", "" + isFriday);
                Log.i("day7", "" + isSaturday);
                // Rebuilt from the current fields on each click, so choices made since the last
                // click are included.
                requestJson = prepNewProductRequestJson();
                Log.i("requestJson", "" + requestJson);
                if (milkQuantity > 0) {
                    if (checkValidation()) {
                        // execute returns at once, so the pay screen starts while the POST is
                        // still running; the screen receives the JSON as a string.
                        new SubmitMilkRequest().execute();
                        Intent intent = new Intent(getActivity(), VAPPayActivity.class);
                        intent.putExtra("json", requestJson.toString());
                        intent.putExtra("item", "milk");
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "Choose Quantity", Toast.LENGTH_SHORT).show();
                }
            }
        });


        deliveryPatternSpinner = (EditText) view.findViewById(R.id.multiselectionSpinnerDeliveryPattern);
        deliveryPatternSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, and the checkbox fields are reassigned to its
                // views, so the helper methods act on the dialog that is open now.
                final Dialog customDialog = new Dialog(getActivity());
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.custom_delivery_pattery_checkbox);
                customDialog.setCancelable(true);
                customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                customDialog.show();

                allDaysCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxAllDays);

                sundayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxSunday);
                mondayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxMonday);
                tuesdayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxTuesday);
                wednesdayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxWednesday);
                thursdayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxThursday);
                fridayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxFriday);
                saturdayCheckBox = (CheckBox) customDialog.findViewById(R.id.checkboxSaturday);

                // Runs before any listener is attached, so checking the all-days box here does not
                // fire disableAllCheckboxes; that is why checkIfAlreadySelected unchecks and
                // disables the day boxes itself.
                checkIfAlreadySelected();

                // Checking all days unchecks and disables every weekday box; unchecking it
                // re-enables them but leaves them unchecked.
                allDaysCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (allDaysCheckBox.isChecked()) {
                            disableAllCheckboxes();
                        } else
                            enableAllCheckboxes();
                    }
                });

                sundayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (sundayCheckBox.isChecked()) {
                            sundayCheckBox.setChecked(true);
                        } else
                            sundayCheckBox.setChecked(false);

                    }
                });


                Button buttonOk = (Button) customDialog.findViewById(R.id.btnOk);
                Button buttonCancel = (Button) customDialog.findViewById(R.id.btnCancel);

                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Builds the comma-joined label from the box texts in Sunday-to-Saturday
                        // order and sets the flags in the same pass; for example, Sunday and
                        // Wednesday give those two box texts joined by a comma and the flags
                        // 1,0,0,1,0,0,0.
                        StringBuffer stringBuffer = new StringBuffer();

                        if (sundayCheckBox.isChecked()) {
                            stringBuffer.append(sundayCheckBox.getText() + ",");
                            isSunday = 1;
                        } else
                            isSunday = 0;

                        if (mondayCheckBox.isChecked()) {
                            stringBuffer.append(mondayCheckBox.getText() + ",");
                            isMonday = 1;
                        } else
                            isMonday = 0;

                        if (tuesdayCheckBox.isChecked()) {
                            stringBuffer.append(tuesdayCheckBox.getText() + ",");
                            isTuesday = 1;
                        } else
                            isTuesday = 0;

                        if (wednesdayCheckBox.isChecked()) {
                            stringBuffer.append(wednesdayCheckBox.getText() + ",");
                            isWednesday = 1;
                        } else
                            isWednesday = 0;

                        if (thursdayCheckBox.isChecked()) {
                            stringBuffer.append(thursdayCheckBox.getText() + ",");
                            isThursday = 1;
                        } else
                            isThursday = 0;

                        if (fridayCheckBox.isChecked()) {
                            stringBuffer.append(fridayCheckBox.getText() + ",");
                            isFriday = 1;
                        } else
                            isFriday = 0;

                        if (saturdayCheckBox.isChecked()) {
                            stringBuffer.append(saturdayCheckBox.getText() + ",");
                            isSaturday = 1;
                        } else
                            isSaturday = 0;

                        // Must come after the per-day checks. With all days chosen the day boxes
                        // are unchecked, so those checks set every flag to 0; this block then
                        // raises all seven to 1, and the label is the all-days text alone.
                        if (allDaysCheckBox.isChecked()) {
                            stringBuffer.append(allDaysCheckBox.getText() + ",");
                            isSunday = 1;
                            isMonday = 1;
                            isTuesday = 1;
                            isWednesday = 1;
                            isThursday = 1;
                            isFriday = 1;
                            isSaturday = 1;
                        }

                        customDialog.dismiss();
                        // The trailing comma is dropped; with nothing checked the field is set to
                        // an empty string, which checkValidation then rejects.
                        deliveryPatternSpinner.setText(removeLastCharacter(stringBuffer.toString()));
                    }
                });
            }
        });

        //Date Picker
        datePickerEdittext = (EditText) view.findViewById(R.id.editTextDatePicker);
        datePickerEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens on myCalendar's date; the chosen date comes back through the date listener
                // field.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });


        quantityTextview = (TextView) view.findViewById(R.id.textViewQuantity);
        quantityTextview.setText("0");

        incrementBtn = (Button) view.findViewById(R.id.buttonIncrement);
        incrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("", "---" + quantityTextview.getText().toString());
                // The limit is read from the shown text, which matches milkQuantity. At 19 a tap
                // gives 20; at 20 further taps do nothing.
                if (Integer.valueOf(quantityTextview.getText().toString()) < 20) {
                    milkQuantity++;

                    quantityTextview.setText(String.valueOf(milkQuantity));
                    setAmountText();
                }
            }
        });

        decrementBtn = (Button) view.findViewById(R.id.buttonDecrement);
        decrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 0, so this button never makes the quantity negative.
                if (Integer.valueOf(quantityTextview.getText().toString()) > 0) {
                    milkQuantity--;

                    quantityTextview.setText(String.valueOf(milkQuantity));
                    setAmountText();
                }
            }
        });

        linearlayoutNavigatin = (LinearLayout) view.findViewById(R.id.linearLayoutBuyVAP);
        linearlayoutNavigatin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestJson = prepNewProductRequestJson();
                try {
                    Log.i("requesJSOn", "" + requestJson.getString("pc_quantity"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // With a quantity set, the JSON must pass checkValidation; if it fails, nothing
                // opens and the empty fields show their errors. With no quantity, the next screen
                // gets the literal "NA" instead of a request.
                if (milkQuantity > 0) {
                    if (checkValidation()) {
                        Intent intent = new Intent(getActivity(), ValueAddedProductActivity.class);
                        intent.putExtra("json", requestJson.toString());
                        intent.putExtra("item", "milk");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), ValueAddedProductActivity.class);
                    intent.putExtra("json", "NA");
                    intent.putExtra("item", "milk");
                    startActivity(intent);
                }

            }
        });


        planSpinner = (Spinner) view.findViewById(R.id.spinnerPlan);
        // The task sets the spinner's adapter when it finishes, and the spinner's selection then
        // fills the plan fields below.
        new GetProductPlansSpinner().execute();

        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing plan resets the quantity to 0, so the amount shown becomes 0.0 until a
                // quantity is chosen again.
                quantityTextview.setText("0");
                milkQuantity = 0;
                productPlanName = milkInfoModel.get(position).getProductName();
                productPlanPrice = milkInfoModel.get(position).getProductPrice();
                productId = milkInfoModel.get(position).getProductID();
                // The plan quantity arrives as a string and must parse as an integer here.
                productPlanQuantity = Integer.valueOf(milkInfoModel.get(position).getProductPlanQuantity());
                productPlanId = milkInfoModel.get(position).getProductPlanID();
                setAmountText();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Strips one trailing comma only: "a,b," becomes "a,b", while "a,b" and the empty string come
     * back unchanged and null is returned as null.
     */
    public String removeLastCharacter(String str) {
        String result = str;
        if ((str != null) && (str.length() > 0)) {
            if (str.charAt(str.length() - 1) == ',') {
                result = str.substring(0, str.length() - 1);
            }
        }
        return result;
    }

    /**
     * Restores the dialog from the flags. When all seven are 1, it shows only the all-days box as
     * checked, with the day boxes cleared and disabled, which matches what the all-days listener
     * does.
     */
    public void checkIfAlreadySelected() {
        if (isSunday == 1) {
            sundayCheckBox.setChecked(true);
        }
        if (isMonday == 1) {
            mondayCheckBox.setChecked(true);
        }
        if (isTuesday == 1) {
            tuesdayCheckBox.setChecked(true);
        }
        if (isWednesday == 1) {
            wednesdayCheckBox.setChecked(true);
        }
        if (isThursday == 1) {
            thursdayCheckBox.setChecked(true);
        }
        if (isFriday == 1) {
            fridayCheckBox.setChecked(true);
        }
        if (isSaturday == 1) {
            saturdayCheckBox.setChecked(true);
        }

        if (isSunday == 1 && isMonday == 1 && isTuesday == 1 &&
                isTuesday == 1 && isWednesday == 1 && isThursday == 1 && isFriday == 1 && isSaturday == 1) {
            allDaysCheckBox.setChecked(true);

            sundayCheckBox.setChecked(false);
            mondayCheckBox.setChecked(false);
            tuesdayCheckBox.setChecked(false);
            wednesdayCheckBox.setChecked(false);
            thursdayCheckBox.setChecked(false);
            fridayCheckBox.setChecked(false);
            saturdayCheckBox.setChecked(false);

            sundayCheckBox.setEnabled(false);
            mondayCheckBox.setEnabled(false);
            tuesdayCheckBox.setEnabled(false);
            wednesdayCheckBox.setEnabled(false);
            thursdayCheckBox.setEnabled(false);
            fridayCheckBox.setEnabled(false);
            saturdayCheckBox.setEnabled(false);

        }
    }

    /**
     * Used when all days is chosen. The day boxes are unchecked as well as disabled, so the OK
     * handler does not list them beside the all-days text.
     */
    public void disableAllCheckboxes() {
        sundayCheckBox.setEnabled(false);
        mondayCheckBox.setEnabled(false);
        tuesdayCheckBox.setEnabled(false);
        wednesdayCheckBox.setEnabled(false);
        thursdayCheckBox.setEnabled(false);
        fridayCheckBox.setEnabled(false);
        saturdayCheckBox.setEnabled(false);

        sundayCheckBox.setChecked(false);
        mondayCheckBox.setChecked(false);
        tuesdayCheckBox.setChecked(false);
        wednesdayCheckBox.setChecked(false);
        thursdayCheckBox.setChecked(false);
        fridayCheckBox.setChecked(false);
        saturdayCheckBox.setChecked(false);
    }

    /**
     * Only re-enables the boxes; they stay unchecked after all days is cleared.
     */
    public void enableAllCheckboxes() {
        sundayCheckBox.setEnabled(true);
        mondayCheckBox.setEnabled(true);
        tuesdayCheckBox.setEnabled(true);
        wednesdayCheckBox.setEnabled(true);
        thursdayCheckBox.setEnabled(true);
        fridayCheckBox.setEnabled(true);
        saturdayCheckBox.setEnabled(true);

    }

    public void setAmountText(){
        // Example: price 25.0, quantity 2 and plan quantity 30 give 25.0 * 2 * 30 = 1500.0, shown
        // as "1500.0" with no rounding or formatting.
        double totalAmount = productPlanPrice * milkQuantity * productPlanQuantity;
        milkTotalAmountTextView.setText(String.valueOf(totalAmount));
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored as given.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };


    private void updateLabel() {

        // The field shows day/month/two-digit year, while dbStartDate keeps the four-digit-year,
        // dash-separated form that goes into the request; both formats use Locale.US, so the
        // output does not depend on the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
        dbStartDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());
        datePickerEdittext.setText(dateFormat.format(myCalendar.getTime()));
        // Picking a date while the quantity is 0 raises it to 1 and recomputes the amount; a
        // quantity already set is left alone.
        if (milkQuantity == 0) {
            milkQuantity = 1;
            quantityTextview.setText("1");
            setAmountText();
        }

    }

    /**
     * Fetches the plans in the background; plans gathers the spinner labels while milkInfoModel
     * gets the matching model at the same index.
     */
    public class GetProductPlansSpinner extends AsyncTask<Void, Void, Void> {
        List<String> plans = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Contacting server..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject responseJson;
            try {
                // Runs off the main thread; each entry of the "Milk" array becomes one MilkModel.
                responseJson = ServiceHandler.getInstance().contactServerWithPUT(GET_PRODUCT_LIST, customerId);
                Log.i("responseJson length", "--" + responseJson.length());
                JSONArray jsonArrayMilk = responseJson.getJSONArray("Milk");
                for (int i = 0; i < jsonArrayMilk.length(); i++) {
                    Log.i("responseJson milk", "--" + jsonArrayMilk.getJSONObject(i).getString("product_plan_name"));
                    JSONObject jsonObject = jsonArrayMilk.getJSONObject(i);
                    MilkModel milkModel = new MilkModel();
                    milkModel.setProductPlanID(jsonObject.getString("product_plan_id"));
                    milkModel.setProductID(jsonObject.getString("product_id"));
                    milkModel.setProductName(jsonObject.getString("product_plan_name"));
                    Double planPrice = jsonObject.getDouble("product_plan_price");
                    milkModel.setProductPrice(planPrice);
                    milkModel.setProductPlanQuantity(jsonObject.getString("product_plan_quantity"));
                    // Each run appends to milkInfoModel without clearing it, and the model is
                    // added before its label so both lists stay the same length.
                    milkInfoModel.add(milkModel);
                    plans.add(jsonObject.getString("product_plan_name"));
                }
            } catch (JSONException e) {
                // A JSON error ends the loop; plans parsed before it stay, and the spinner shows
                // only those.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // Dismiss the progress dialog
            if (progressDialog != null && progressDialog.isShowing()) {
                // Dismissed before the activity check, so the dialog closes even when the screen
                // is gone.
                progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;

            // Populate plan list in spinner
            final ArrayAdapter<String> dataAdapterPlans = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, plans);
            dataAdapterPlans.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // onPostExecute already runs on the main thread, so runOnUiThread runs the adapter
            // change right away.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    planSpinner.setAdapter(dataAdapterPlans);
                }
            });
        }

    }

    /**
     * Posts requestJson as it stands when doInBackground runs; the reply is only logged.
     */
    public class SubmitMilkRequest extends AsyncTask<Void, Void, Void> {
        List<String> plans = new ArrayList<>();
        JSONObject responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the shared progressDialog field, replacing whatever dialog it referred to
            // before.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Contacting server..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            responseJson = ServiceHandler.getInstance().contactServerWithPOST(SUBMIT_MILK_REQUEST, requestJson);
            Log.i("Sample", "" + responseJson);
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Takes a snapshot of the current choices; fields not set yet, such as the plan before the
     * list loads or the date before one is picked, are passed as they are. On a JSONException it
     * returns an empty object instead of a partial one.
     */
    public JSONObject prepNewProductRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerid", customerId);
            jsonObject.put("product_id", productId);
            jsonObject.put("pc_product_plan_id", productPlanId);
            jsonObject.put("pc_quantity", milkQuantity);
            jsonObject.put("pc_required_date", dbStartDate);
            // day1 is Sunday through day7 Saturday, each 0 or 1.
            jsonObject.put("day1", isSunday);
            jsonObject.put("day2", isMonday);
            jsonObject.put("day3", isTuesday);
            jsonObject.put("day4", isWednesday);
            jsonObject.put("day5", isThursday);
            jsonObject.put("day6", isFriday);
            jsonObject.put("day7", isSaturday);
            // item_name puts "Milk " before the plan name.
            jsonObject.put("item_name", "Milk " + productPlanName);
            jsonObject.put("item_price", productPlanPrice);
            jsonObject.put("item_plan_quantity", productPlanQuantity);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Every check runs without stopping at the first failure, so both empty fields get an error
     * mark in one pass.
     */
    public boolean checkValidation() {
        boolean ret = true;

        if (!hasText(deliveryPatternSpinner)) ret = false;
        if (!hasText(datePickerEdittext)) ret = false;

        if (milkQuantity == 0) {
            Toast.makeText(getActivity(), "Choose Quantity ", Toast.LENGTH_SHORT).show();
            ret = false;
        }

        return ret;
    }

    public static boolean hasText(EditText editTextinput) {
        String text = editTextinput.getText().toString().trim();
        // Clears any earlier error first, so a field filled since the last check loses its mark.
        editTextinput.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            // Input made only of whitespace counts as empty after the trim.
            editTextinput.setError("FIELD CANNOT BE EMPTY");
            return false;
        }
        return true;
    }
}
