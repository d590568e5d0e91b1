/*
 * Lists the chosen items of a value-added order with their quantities and computed line totals,
 * reusing row views through a ViewHolder kept in each view's tag. getAmountList returns the same
 * list object the constructor received, so callers read the very items behind the rows.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.VAPPayModel;

import java.util.ArrayList;

public class VAPPayAdapter extends ArrayAdapter<VAPPayModel> {

    Context context;
    /**
     * Reassigned on each getView call, so it refers only to the row currently being bound.
     */
    ViewHolder holder = null;
    ArrayList<VAPPayModel> productArrayList = new ArrayList<VAPPayModel>();

    public VAPPayAdapter(Context context, int resource, ArrayList<VAPPayModel> productList) {
        super(context, resource, productList);
        this.context = context;
        productArrayList = productList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vap_pay, parent, false);
            holder = new ViewHolder();
            holder.txtPrice = (TextView) convertView.findViewById(R.id.textViewRateVaPPay);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textViewItemNameVAPPay);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewItem);
            holder.txtQuantity = (TextView) convertView.findViewById(R.id.textViewCountVAPPay);
            holder.txtPlanQuantity = (TextView)convertView.findViewById(R.id.textViewItemVAPPlanQuantity);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VAPPayModel item = getItem(position);
        double price = 0.0;
        // NA marks an item without a plan, and its total is price times count. Otherwise the plan
        // quantity must be an integer string and is multiplied in, so price 30, count 2 and plan
        // 15 give 900.0. A value that is neither NA nor numeric throws NumberFormatException.
        if (item.getItemPlanQuantity().equalsIgnoreCase("NA")) {
            price = (item.getItemPrice()) * (item.getItemCount());
        } else {
            price = (item.getItemPrice()) * (item.getItemCount()) * (Integer.valueOf(item.getItemPlanQuantity()));
        }
        // Shown as a raw double, so a total of 900 prints as 900.0, with no currency sign.
        holder.txtPrice.setText(String.valueOf(price));
        holder.txtTitle.setText(item.getItemName());
        holder.txtQuantity.setText("Quantity : "+ String.valueOf(item.getItemCount()));
        holder.txtPlanQuantity.setText(item.getItemPlanQuantity());

        return convertView;
    }

    public ArrayList<VAPPayModel> getAmountList() {
        return productArrayList;
    }

    private class ViewHolder {
        TextView txtTitle, txtPrice, txtQuantity, txtPlanQuantity;
        ImageView imageView;

    }
}
