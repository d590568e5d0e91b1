/*
 * Lists the add-on products a customer can order, lets them set quantities and a date, and passes
 * the resulting order to VAPPayActivity. On creation it reads the customer id from shared
 * preferences and starts GetValeAddedProduct. That task fetches product plans through
 * ServiceHandler off the main thread, then binds them to the list with VAProductAdapter. The Buy
 * button turns each row with a nonzero quantity into an order object and appends the milk order
 * from the "json" extra unless that extra is "NA". It sends the batch as item "vap", while the
 * skip row forwards only the milk order as item "milk".
 */
package com.soldefen.astradairy;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldefen.astradairy.adapters.VAProductAdapter;
import com.soldefen.astradairy.models.ValueAddedProduct;
import com.soldefen.astradairy.utils.ServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValueAddedProductActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigation;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Relative service path for the product list; the customer id is passed separately as the
     * second argument of contactServerWithPUT.
     */
    private  static  final String GET_PRODUCT_LIST =  "productlist?customerid=";
    /**
     * Assigned only in GetValeAddedProduct.onPostExecute, so it is null until the product list has
     * loaded; the Buy handler reads the chosen products from it.
     */
    VAProductAdapter dataAdapter;

    /**
     * Three parallel arrays: the entries at index i of titles, descriptions and images describe
     * the same item.
     */
    public static final String[] titles = new String[] { "Paneer 100gms",
            "Butter 100 gms", "Cheese 100gms" };
    public static final String[] descriptions = new String[] { "Rs.100",
            "Rs.120", "Rs.150" };
    public static final Integer[] images = { R.drawable.milkbottleimage,
            R.drawable.milkbottleimage, R.drawable.milkbottleimage };
    List<ValueAddedProduct> rowItems;

     ListView listviewVAP;
    Button btnBuy;
    /**
     * Shared between GetValeAddedProduct's onPreExecute, which shows it, and onPostExecute, which
     * dismisses it.
     */
    ProgressDialog progressDialog;
    public static final String PREFS_NAME = "AstraPrefsFile";
    ArrayList<ValueAddedProduct> newUsers = new ArrayList<>();
    String customerId;
    TextView totalAmountVAPTextView;
    EditText datePicker;
    LinearLayout linearlayoutSkip;
    /**
     * Milk order from the launching intent: either the literal "NA" or the text of one order
     * object with the same seven keys the Buy handler writes for each product.
     */
    String milkJsonString;
    String dummyResponse = "{ \"VAP\": [\n    {\n      \"product_plan_id\": \"3\",\n      \"product_id\": \"3\",\n      \"product_name\": \"Ghee\",\n      \"product_description\": \"Pure, Delicious and packed with nutrients our pure \\\"Ghee\\\" is made from our grass fed cows. Free from harmful chemical pesticides, our Ghee is made by fermenting our Cows Cream with a good bacteria (lactobacillus) and aged for 4 weeks. It is gently cooked and clarified down to its purest form. Sinfully tasty, our nutritionally-rich ghee will nourish your mind and body.\",\n      \"product_plan_name\": \"500 ML\",\n      \"product_plan_price\": \"220\",\n      \"product_plan_quantity\": null,\n      \"product_plan_validity_days\": \"\"\n    },\n    {\n      \"product_plan_id\": \"4\",\n      \"product_id\": \"3\",\n      \"product_name\": \"Ghee\",\n      \"product_description\": \"Pure, Delicious and packed with nutrients our pure \\\"Ghee\\\" is made from our grass fed cows. Free from harmful chemical pesticides, our Ghee is made by fermenting our Cows Cream with a good bacteria (lactobacillus) and aged for 4 weeks. It is gently cooked and clarified down to its purest form. Sinfully tasty, our nutritionally-rich ghee will nourish your mind and body.\",\n      \"product_plan_name\": \"1000 ML\",\n      \"product_plan_price\": \"400\",\n      \"product_plan_quantity\": null,\n      \"product_plan_validity_days\": \"\"\n    },\n    {\n      \"product_plan_id\": \"6\",\n      \"product_id\": \"2\",\n      \"product_name\": \"Panner\",\n      \"product_description\": \"Our mouth melting special paneer is one of the softest paneer you will find. Made from Greenfield\u00b4s Divine Cow milk, our paneer comes in glass jars with milk water (whey). Whey is packed with protein and is slightly salted as natural preservative. Whether you eat our paneer in pakoras, sabjis or serve them as tikkas, they are sure to entice your taste buds.\\r\\nYou may use this whey water while cooking paneer to save the protein.\",\n      \"product_plan_name\": \"250 Grams\",\n      \"product_plan_price\": \"100\",\n      \"product_plan_quantity\": null,\n      \"product_plan_validity_days\": \"\"\n    }, {\n      \"product_plan_id\": \"6\",\n      \"product_id\": \"2\",\n      \"product_name\": \"Panner\",\n      \"product_description\": \"Our mouth melting special paneer is one of the softest paneer you will find. Made from Greenfield\u00b4s Divine Cow milk, our paneer comes in glass jars with milk water (whey). Whey is packed with protein and is slightly salted as natural preservative. Whether you eat our paneer in pakoras, sabjis or serve them as tikkas, they are sure to entice your taste buds.\\r\\nYou may use this whey water while cooking paneer to save the protein.\",\n      \"product_plan_name\": \"250 Grams\",\n      \"product_plan_price\": \"100\",\n      \"product_plan_quantity\": null,\n      \"product_plan_validity_days\": \"\"\n    },\n     {\n      \"product_plan_id\": \"6\",\n      \"product_id\": \"2\",\n      \"product_name\": \"Panner\",\n      \"product_description\": \"Our mouth melting special paneer is one of the softest paneer you will find. Made from Greenfield\u00b4s Divine Cow milk, our paneer comes in glass jars with milk water (whey). Whey is packed with protein and is slightly salted as natural preservative. Whether you eat our paneer in pakoras, sabjis or serve them as tikkas, they are sure to entice your taste buds.\\r\\nYou may use this whey water while cooking paneer to save the protein.\",\n      \"product_plan_name\": \"250 Grams\",\n      \"product_plan_price\": \"100\",\n      \"product_plan_quantity\": null,\n      \"product_plan_validity_days\": \"\"\n    }, {\n      \"product_plan_id\": \"6\",\n      \"product_id\": \"2\",\n      \"product_name\": \"Panner\",\n      \"product_description\": \"Our mouth melting special paneer is one of the softest paneer you will find. Made from Greenfield\u00b4s Divine Cow milk, our paneer comes in glass jars with milk water (whey). Whey is packed with protein and is slightly salted as natural preservative. Whether you eat our paneer in pakoras, sabjis or serve them as tikkas, they are sure to entice your taste buds.\\r\\nYou may use this whey water while cooking paneer to save the protein.\",\n      \"product_plan_name\": \"250 Grams\",\n      \"product_plan_price\": \"100\",\n      \"product_plan_quantity\": null,\n      \"product_plan_validity_days\": \"\"\n    }\n  ]}";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_added_product);

        btnBuy = (Button)findViewById(R.id.buttonBuyVAPactivity);
        datePicker = (EditText)findViewById(R.id.edittextDatePickerVAPActivity);
        totalAmountVAPTextView = (TextView)findViewById(R.id.totalAmountVAPTextView);
        linearlayoutSkip = (LinearLayout)findViewById(R.id.LinearlayoutForSkip);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The id is stored as an int; a missing preference yields 0, which becomes the string "0".
        // It is converted once here because every later use needs text.
        customerId = String.valueOf(sharedPreferences.getInt("customerId", 0));

        // The intent must carry this extra, because the Buy handler calls equals on it without a
        // null check.
        milkJsonString = getIntent().getStringExtra("json");

        fragmentManager = getSupportFragmentManager();

        // The task's onPostExecute runs on the main thread only after onCreate returns, so
        // listviewVAP, assigned further down, is set by the time the adapter is attached.
        new GetValeAddedProduct().execute();

        // Skipping goes straight to payment with only the milk order. VAPPayActivity parses a
        // "milk" item as one flat object, so if milkJsonString is "NA" that parse fails and the
        // payment list comes up empty.
        linearlayoutSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ValueAddedProductActivity.this, VAPPayActivity.class);
                intent.putExtra("json", milkJsonString);
                intent.putExtra("item", "milk");
                startActivity(intent);
            }
        });

        // Builds {"json": [order objects]} from the current adapter rows and opens VAPPayActivity
        // with it.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();


                JSONObject parentJsonObject = new JSONObject();




                // Depends on the product load having finished, since dataAdapter is only assigned
                // when GetValeAddedProduct completes.
                ArrayList<ValueAddedProduct> arrayList = dataAdapter.getProductList();
                Log.i("Length", "" + arrayList.size());

                // "NA" means there is no milk order, so the batch holds only the chosen products;
                // otherwise the milk object is parsed and appended after them.
                if (milkJsonString.equals("NA"))
                {
                    try {

                        for (int i = 0; i<arrayList.size(); i++)
                        {
                            Log.i("Plan Quantity", arrayList.get(i).getPlanQuantity() + "--plan ID--" + arrayList.get(i).getProductPlanId());
                            // Rows left at quantity 0 are not ordered; for example, quantities 0,
                            // 2 and 1 across three rows produce two entries.
                            if (arrayList.get(i).getQuantity() != 0) {
                                JSONObject jsonObject = new JSONObject();

                                jsonObject.put("pc_quantity", arrayList.get(i).getQuantity());
                                jsonObject.put("pc_product_plan_id", arrayList.get(i).getProductPlanId());
                                jsonObject.put("product_id", arrayList.get(i).getProductId());
                                jsonObject.put("customerid", customerId);
                                // item_name joins the product and plan names with a space;
                                // VAPPayActivity shows it and multiplies item_price by
                                // pc_quantity.
                                jsonObject.put("item_name", arrayList.get(i).getItemName()+" "+arrayList.get(i).getPlanNmae());
                                jsonObject.put("item_price", arrayList.get(i).getPlanPrice());
                                // org.json's getString returns the text "null" for a JSON null,
                                // which is how a missing product_plan_quantity arrives here. It is
                                // sent as "NA" so VAPPayActivity charges price times quantity with
                                // no plan multiplier.
                                if(arrayList.get(i).getPlanQuantity().equals("null"))
                                {
                                    jsonObject.put("item_plan_quantity", "NA");

                                }
                                else
                                {
                                    jsonObject.put("item_plan_quantity", arrayList.get(i).getPlanQuantity());

                                }

                                jsonArray.put(jsonObject);
                            }
                        }
                        // VAPPayActivity reads this array under the "json" key whenever the item
                        // is not "milk".
                        parentJsonObject.put("json", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        // A milk string that is not valid JSON throws here and skips the whole
                        // branch, so parentJsonObject goes out without a "json" key and the
                        // payment list is empty.
                        JSONObject milkJsonObject = new JSONObject(milkJsonString);

                        for (int i = 0; i<arrayList.size(); i++)
                        {
                            Log.i("Plan Quantity", arrayList.get(i).getPlanQuantity() + "--plan ID--" + arrayList.get(i).getProductPlanId());
                            if (arrayList.get(i).getQuantity() != 0) {
                                JSONObject jsonObject = new JSONObject();

                                jsonObject.put("pc_quantity", arrayList.get(i).getQuantity());
                                jsonObject.put("pc_product_plan_id", arrayList.get(i).getProductPlanId());
                                jsonObject.put("product_id", arrayList.get(i).getProductId());
                                jsonObject.put("customerid", customerId);
                                jsonObject.put("item_name", arrayList.get(i).getItemName()+" "+arrayList.get(i).getPlanNmae());
                                jsonObject.put("item_price", arrayList.get(i).getPlanPrice());
                                if(arrayList.get(i).getPlanQuantity().equals("null"))
                                {
                                    jsonObject.put("item_plan_quantity", "NA");

                                }
                                else
                                {
                                    jsonObject.put("item_plan_quantity", arrayList.get(i).getPlanQuantity());

                                }

                                jsonArray.put(jsonObject);
                            }
                        }

                        // Each milk field is read and written back as a string, which requires all
                        // seven keys to be present; a missing one throws and the order goes out
                        // without its "json" array.
                        milkJsonObject.put("pc_quantity",         milkJsonObject.getString("pc_quantity"));
                        milkJsonObject.put("pc_product_plan_id", milkJsonObject.getString("pc_product_plan_id"));
                        milkJsonObject.put("product_id", milkJsonObject.getString("product_id"));
                        milkJsonObject.put("customerid", milkJsonObject.getString("customerid"));
                        milkJsonObject.put("item_name",milkJsonObject.getString("item_name"));
                        milkJsonObject.put("item_price",milkJsonObject.getString("item_price"));
                        milkJsonObject.put("item_plan_quantity",milkJsonObject.getString("item_plan_quantity"));


                        // The milk entry always comes after the product entries, so it is the last
                        // row on the payment screen.
                        jsonArray.put(milkJsonObject);

                        parentJsonObject.put("json", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.i("parentJsonObject", "" + parentJsonObject.toString());
                // Item "vap" makes VAPPayActivity read the "json" array instead of a flat object.
                Intent intent = new Intent(ValueAddedProductActivity.this, VAPPayActivity.class);
                intent.putExtra("json", parentJsonObject.toString());
                intent.putExtra("item", "vap");

                startActivity(intent);
            }
        });


        listviewVAP = (ListView)findViewById(R.id.listviewRowVAPActivity);


        getSupportActionBar().setTitle("Subscription");


        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date held in myCalendar, which is the current date until
                // the user picks one.
                new DatePickerDialog(ValueAddedProductActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so it is never null when the
     * date dialog opens.
     */
    Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Writes the picked date into the field as two-digit day, month and year separated by slashes.
     * Locale.US keeps the output format independent of the device locale.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        datePicker.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Loads product plans on a worker thread into vapInfoModelArryList, then builds dataAdapter
     * from that list on the main thread.
     */
    public class GetValeAddedProduct extends AsyncTask<Void, Void, Void>
    {
        ArrayList<ValueAddedProduct> vapInfoModelArryList = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Not cancelable, so the list cannot be used until the load completes.
            progressDialog = new ProgressDialog(ValueAddedProductActivity.this);
            progressDialog.setMessage("Contacting server..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
             {


                 JSONObject responseJson;
                 // Runs on the worker thread. A JSONException anywhere in parsing ends the loop,
                 // and the adapter is built from the products read before the failure.
                 responseJson = ServiceHandler.getInstance().contactServerWithPUT(GET_PRODUCT_LIST,customerId);
                  Log.i("responseJson length", "--"+responseJson.length());

                 // The response must hold its products in an array under "VAP"; without it the
                 // list stays empty.
                 JSONArray jsonArray = responseJson.getJSONArray("VAP");

                 for(int i=0; i<jsonArray.length(); i++)
                 {
                     Log.i("responseJson VAP", "--"+jsonArray.getJSONObject(i).getString("product_plan_name"));

                     JSONObject jsonObject = jsonArray.getJSONObject(i);

                     ValueAddedProduct valueAddedProduct = new ValueAddedProduct();
                     valueAddedProduct.setProductPlanId(jsonObject.getString("product_plan_id"));
                     valueAddedProduct.setProductId(jsonObject.getString("product_id"));
                     valueAddedProduct.setItemName(jsonObject.getString("product_name"));
                     valueAddedProduct.setPlanNmae(jsonObject.getString("product_plan_name"));
                     // A JSON null plan quantity comes back from getString as the text "null",
                     // which the Buy handler later maps to "NA".
                     valueAddedProduct.setPlanQuantity(jsonObject.getString("product_plan_quantity"));
                     // getDouble also accepts numeric strings, so a price of "220" becomes 220.0.
                     valueAddedProduct.setPlanPrice(jsonObject.getDouble("product_plan_price"));
                     vapInfoModelArryList.add(valueAddedProduct);

                 }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

             // From this point the Buy handler can read the rows and their quantities through
             // dataAdapter.
             dataAdapter = new VAProductAdapter(ValueAddedProductActivity.this,R.layout.item_value_added_product, vapInfoModelArryList);
             listviewVAP.setAdapter(dataAdapter);

        }
    }


    /**
     * Returns false when the date field is blank; hasText also marks the field with an error
     * message in that case.
     */
    public boolean checkValidation() {


        boolean ret = true;

        if (!hasText(datePicker)) ret = false;

        return ret;
    }

    /**
     * Any earlier error is cleared first, so a filled field shows none. Whitespace-only input
     * counts as empty: "  " trims to length 0, gets the error message and returns false.
     */
    public static boolean hasText(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);


        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError("FIELD CANNOT BE EMPTY");
            return false;
        }

        return true;
    }

}
