/*
 * Shows the checkout summary for an order passed in the launching intent, and totals its cost.
 * ListCheckOutItems parses the "json" extra off the main thread into VAPPayModel rows. Its
 * onPostExecute then binds those rows to the list through VAPPayAdapter and writes the grand total
 * into the amount label. The "item" extra picks the input shape: "milk" means one flat order
 * object, and any other value means an object whose "json" key holds an array of order objects.
 * The progress dialog field is shared between the task's start and end callbacks.
 */
package com.soldefen.astradairy;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.soldefen.astradairy.adapters.VAPPayAdapter;
import com.soldefen.astradairy.models.VAPPayModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VAPPayActivity extends AppCompatActivity {

    ListView listviewVapPay;
    ProgressDialog progressDialog;
    TextView textViewtotalAmountVAP;
    String intentJsonString;
    String itemString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vappay);
        // The task needs both extras: itemString is dereferenced without a null check, and
        // intentJsonString is parsed as a JSON object.
        intentJsonString = getIntent().getStringExtra("json");
        itemString = getIntent().getStringExtra("item");

        // onPostExecute is posted to the main thread and cannot run until onCreate returns, so the
        // views looked up below are assigned before the task uses them.
        new ListCheckOutItems().execute();
        listviewVapPay = (ListView)findViewById(R.id.listViewPayVap);
        textViewtotalAmountVAP  = (TextView)findViewById(R.id.textViewtotalAmountVAP);




        ArrayList<VAPPayModel> vapPayModelArrayList = new ArrayList<>();


    }


    /**
     * Fills vapPayModelArrayList on a worker thread; the list is only read in onPostExecute, after
     * doInBackground has finished adding to it.
     */
    public class ListCheckOutItems extends AsyncTask<Void, Void, Void>
    {
        ArrayList<VAPPayModel> vapPayModelArrayList = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(VAPPayActivity.this);
            progressDialog.setMessage("Contacting server..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try {
                // If the text is not a JSON object or a key is absent, the JSONException is caught
                // below. The list keeps only the rows added before the failure, possibly none, and
                // the screen shows those rows with a matching total.
                JSONObject jsonObject = new JSONObject(intentJsonString);
                if (itemString.equalsIgnoreCase("milk"))
                {
                    Log.i("TAG",""+jsonObject.length());

                    VAPPayModel vapPayModel = new VAPPayModel();
                    vapPayModel.setItemName(jsonObject.getString("item_name"));
                    // Quantity and price are read as strings and then parsed, so they may arrive
                    // as JSON numbers or numeric strings; pc_quantity must be a whole number for
                    // parseInt.
                    vapPayModel.setItemCount(Integer.parseInt(jsonObject.getString("pc_quantity")));
                    vapPayModel.setItemPrice(Double.parseDouble(jsonObject.getString("item_price")));
                    vapPayModel.setItemPlanQuantity(jsonObject.getString("item_plan_quantity"));

                    vapPayModelArrayList.add(vapPayModel);

                }
                else
                {
                    Log.i("jsonObject", jsonObject.getJSONArray("json")+"");

                    JSONArray jsonArray = jsonObject.getJSONArray("json");
                    Log.i("TAG",""+jsonArray.length());


                    // Each array element becomes one row, in array order.
                    for (int i =0; i<jsonArray.length(); i++)
                    {
                        VAPPayModel vapPayModel = new VAPPayModel();

                        vapPayModel.setItemName(jsonArray.getJSONObject(i).getString("item_name"));
                        vapPayModel.setItemCount(Integer.parseInt(jsonArray.getJSONObject(i).getString("pc_quantity")));
                        vapPayModel.setItemPrice(Double.parseDouble(jsonArray.getJSONObject(i).getString("item_price")));
                      Log.i("ITEM",jsonArray.getJSONObject(i).getString("item_plan_quantity")+"");
                        vapPayModel.setItemPlanQuantity(jsonArray.getJSONObject(i).getString("item_plan_quantity"));
                        vapPayModelArrayList.add(vapPayModel);
                        Log.i("Item Name",jsonArray.getJSONObject(i).getString("item_name")+
                                "");
                        Log.i("Item Price",jsonArray.getJSONObject(i).getString("item_price")+
                                "");
                        Log.i("Quantity",jsonArray.getJSONObject(i).getString("pc_quantity")+
                                "");
                        Log.i("Plan Quantity",jsonArray.getJSONObject(i).getString("item_plan_quantity")+
                                "");


                    }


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
            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            VAPPayAdapter vapPayAdapter = new VAPPayAdapter(VAPPayActivity.this, R.layout.item_vap_pay, vapPayModelArrayList);
            listviewVapPay.setAdapter(vapPayAdapter);

            // The total is computed from the list returned by the adapter's getAmountList.
            ArrayList<VAPPayModel> arrayList = vapPayAdapter.getAmountList();
            Log.i("Length",""+arrayList.size());
            double totalAmount = 0.00;
            for (int i=0; i<arrayList.size(); i++)
            {
                // "NA" marks an item with no plan quantity, so it costs price times count: price
                // 220.0 and count 2 add 440.0. Otherwise the plan quantity is a multiplier that
                // must parse as an integer: price 50.0, count 2 and plan quantity "30" add 3000.0.
                if(arrayList.get(i).getItemPlanQuantity().equalsIgnoreCase("NA"))
                {
                    Log.i("Item Price",""+arrayList.get(i).getItemPrice()*arrayList.get(i).getItemCount());

                    totalAmount = totalAmount + (arrayList.get(i).getItemPrice()*arrayList.get(i).getItemCount());

                }
                else
                {
                    Log.i("Item Price",""+arrayList.get(i).getItemPrice()*arrayList.get(i).getItemCount());

                    totalAmount = totalAmount+((arrayList.get(i).getItemPrice()*arrayList.get(i).getItemCount())*Integer.valueOf(arrayList.get(i).getItemPlanQuantity()));
                }
            }

            // With the two rows above, the label reads " Rs.3440.0"; an empty list gives "
            // Rs.0.0".
            textViewtotalAmountVAP.setText(" Rs."+String.valueOf(totalAmount));



        }
    }
}
