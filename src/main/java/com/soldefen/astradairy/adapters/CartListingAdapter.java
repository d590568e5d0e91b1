/*
 * Lists cart items with their name, price, quantity, required date and image, and deletes an item
 * on the server when its delete icon is tapped. getView binds each row through a recycled
 * ViewHolder and gives the icon a handler that starts a DeleteCartItem task with the row's cart id
 * and position. The task sends a token-authenticated GET. Only when the reply's Status is "OK"
 * does it subtract the item's amount from CartActivity's total, remove the row from the shared
 * list, store the new size in GlobalValues.cartCount and refresh the list.
 */
package com.soldefen.astradairy.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldefen.astradairy.GlobalValues.GlobalValues;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.activities.CartActivity;
import com.soldefen.astradairy.models.CartModel;
import com.soldefen.astradairy.utils.DatesFormatUtils;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartListingAdapter extends ArrayAdapter<CartModel> {
    private Context mContext;
    /**
     * The same list handed to the ArrayAdapter superclass, so removing from it in DeleteCartItem
     * changes the rows shown once notifyDataSetChanged runs.
     */
    ArrayList<CartModel> arrayListCartModel = new ArrayList<>();
    /**
     * A single holder field that every getView call reassigns at its start, so it refers to the
     * current row only during that call.
     */
    ViewHolder holder = null;
    /**
     * Loaded once in the constructor and applied to every row's card.
     */
    Animation scaleUp;
    /**
     * Path prefix to which the cart id is appended; for example, id "42" gives
     * "list/model/removecartitem/cartitem/42".
     */
    private static final String CART_DLT = "list/model/removecartitem/cartitem/";


    public CartListingAdapter(Context context, int textViewResourceId, ArrayList<CartModel> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.arrayListCartModel = objects;
        scaleUp = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);


    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A row is inflated only when the list offers no recycled view; a recycled view carries
        // its holder in its tag, so the findViewById lookups run once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cart_list, parent, false);
            holder = new ViewHolder();
            holder.txtProductName = (TextView) convertView.findViewById(R.id.textviewItemNameBooking);
            holder.txtPrce = (TextView) convertView.findViewById(R.id.textviewItemRate);
            holder.txtQty = (TextView) convertView.findViewById(R.id.textviewItemQty);
            holder.textviewRequiredDate = (TextView) convertView.findViewById(R.id.textviewRequiredDate);
            holder.imageDelete = (ImageView) convertView.findViewById(R.id.imageDelete);
            holder.cardVieContainer = (CardView) convertView.findViewById(R.id.cardviewSingleItem);
            holder.imageViewItemImage = (ImageView) convertView.findViewById(R.id.imageViewItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CartModel rowItem = getItem(position);
        // Reapplies the shared scale-up animation each time a row is bound.
        holder.cardVieContainer.setAnimation(scaleUp);
        holder.txtProductName.setText(rowItem.getProduct_name());

        // Shows the amount unchanged after a rupee sign; for example, "120" becomes "₹ 120".
        holder.txtPrce.setText("\u20B9 " + rowItem.getAmount());

        final DatesFormatUtils datesFormatUtils = new DatesFormatUtils();

        holder.imageDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks connectivity first; without a connection only a toast appears and the row
                // stays.
                if (ServiceHandler.getInstance().isInternetAvailable(mContext)) {
                    Log.i("INSIDEVAL", "-" + position);
                    // The position travels as a string because all of the task's parameters are
                    // strings; doInBackground parses it back, and it is later used as the list
                    // index to remove.
                    new DeleteCartItem().execute(rowItem.getCart_id(), String.valueOf(position));


                } else {
                    Toast.makeText(mContext, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Converts the stored required date from yyyy-MM-dd into dd-MMM-yyyy for display.
        holder.textviewRequiredDate.setText(datesFormatUtils.DateFormatConverter(rowItem.getRequirdDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        holder.txtQty.setText("Qty : " + rowItem.getQty());


        // Picasso shows the no_image drawable until the product image has loaded.
        Picasso.get().load(rowItem.getProduct_image()).placeholder(R.drawable.no_image).into(holder.imageViewItemImage);
        return convertView;
    }

/**
 * Removes the cart item with the given ID on the server and then from the list.
 */

    public class DeleteCartItem extends AsyncTask<String, String, HashMap<String, String>> {

        ProgressDialog progressDialog;
        JSONObject responseServer;
        /**
         * doInBackground sets deletedposition and onPostExecute reads it; deletionStatus becomes 1
         * only on an "OK" status.
         */
        int deletionStatus = 0, deletedposition;
        SharedPreference sharedPreference;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            sharedPreference = new SharedPreference();
            // The saved "token" preference authenticates the delete call.
            String token = sharedPreference.getValue(mContext, "token");
            // A blocking network call, run here off the main thread. Its JSON reply is kept in a
            // field for onPostExecute, because this method returns null.
            responseServer = ServiceHandler.getInstance().contactServerGETUseToken(CART_DLT + params[0], token);

            deletedposition = Integer.parseInt(params[1]);


            Log.i("RESPONSEPRODUCTS", "-" + responseServer);
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null reply and a reply without "Status" both end with the generic server error
            // toast.
            if (responseServer != null) {
                if (responseServer.has("Status")) {
                    try {
                        // The comparison ignores case, so "ok" also counts as success.
                        if (responseServer.getString("Status").equalsIgnoreCase("OK")) {
                            deletionStatus = 1;

                               Toast.makeText(mContext.getApplicationContext(), "Item removed", Toast.LENGTH_SHORT).show();


                             if (deletionStatus == 1) {
                                // Subtracts this item's amount from the cart total. It needs
                                // CartActivity.cartActivity to be set and the amount to be a
                                // whole-number string such as "120", which Integer.parseInt can
                                // read. It runs before the removal below, while the index still
                                // points at this item.
                                CartActivity.cartActivity.changeTotalAmount((Integer.parseInt(arrayListCartModel.get(deletedposition).getAmount())));

                                Log.i("INSIDEVAL", "-" + deletedposition);

                                Log.i("INSIDEVAL", "-" + deletedposition);
                                arrayListCartModel.remove(deletedposition);
                                Log.i("LENGTH IN CART", "-" + arrayListCartModel.size());
                                Log.i("RETURN IN CART", "-" + arrayListCartModel.size());
                                // Stores the remaining item count, as a string, in the shared
                                // GlobalValues field.
                                GlobalValues.cartCount = String.valueOf(arrayListCartModel.size
                                        ());
                                Log.e("cart count in global ", GlobalValues.cartCount);
                                // Redraws the list without the removed row.
                                notifyDataSetChanged();
                            }
                        } else {
                              // Any status other than "OK" shows the server's "message" text; if
                              // that key is missing, getString throws a JSONException, which the
                              // catch below only logs.
                              Toast.makeText(mContext, responseServer.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Caches a row's views so that recycled rows skip the view lookups.
     */
    private class ViewHolder {
        TextView txtProductName;
        TextView txtPrce;
        TextView txtQty;
        TextView textviewRequiredDate;
        CardView cardVieContainer;
        ImageView imageDelete;
        ImageView imageViewItemImage;

    }
}
