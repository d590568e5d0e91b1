/*
 * Lists order lines, each showing a name, price, quantity and total taken from an OrderModel.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag and only copies values
 * into the row; it computes or changes nothing.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.OrderModel;

import java.util.ArrayList;

public class OrderSummaryAdapter extends ArrayAdapter<OrderModel> {
    private Context mContext;
    /**
     * The list also passed to the superclass; rows are read through getItem, so this field is only
     * a second reference to it.
     */
    ArrayList<OrderModel> arrayListOrderModel = new ArrayList<>();
    /**
     * A single holder field that every getView call reassigns before binding its row.
     */
    ViewHolder holder = null;


    public OrderSummaryAdapter(Context context, int textViewResourceId, ArrayList<OrderModel> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.arrayListOrderModel = objects;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_summary, parent, false);
            holder = new ViewHolder();
            holder.textviewDescription = (TextView) convertView.findViewById(R.id.textviewDescription);
            holder.textviewQty = (TextView) convertView.findViewById(R.id.textviewQty);
            holder.textviewPrice = (TextView) convertView.findViewById(R.id.textviewPrice);
            holder.textviewTotal = (TextView) convertView.findViewById(R.id.textviewTotal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderModel rowItem = getItem(position);

        holder.textviewDescription.setText(rowItem.getName());
        holder.textviewPrice.setText("\u20B9 " + rowItem.getPrice());
        holder.textviewQty.setText("Qty : " + rowItem.getQty());
        // The total is read from the model, not worked out here; for example, price "50", quantity
        // "2" and total "100" show as "₹ 50", "Qty : 2" and "₹ 100".
        holder.textviewTotal.setText("\u20B9 " + rowItem.getTotal());


        return convertView;
    }


    private class ViewHolder {
        TextView textviewDescription;
        TextView textviewQty;
        TextView textviewPrice;
        TextView textviewTotal;


    }
}
