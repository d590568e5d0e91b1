/*
 * Lists value-added products with increment and decrement buttons that change each item's quantity
 * in place, within 0 to 20. Rows are reused through a ViewHolder kept in the view's tag. Each bind
 * attaches new listeners that capture that row's item, so a reused row acts on the item it now
 * shows. After a change the adapter is notified so the visible rows redraw their counts.
 * getProductList then returns the constructor's list with the updated quantities.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.ValueAddedProduct;

import java.util.ArrayList;
import java.util.List;

public class VAProductAdapter extends ArrayAdapter<ValueAddedProduct> {
    Context context;
    List<ValueAddedProduct> rowItems;
    /**
     * Reassigned on each getView call, so it refers only to the row being bound.
     */
    ViewHolder holder = null;
    ArrayList<ValueAddedProduct> productArrayList = new ArrayList<ValueAddedProduct>();

    public VAProductAdapter(Context context, int resource, ArrayList<ValueAddedProduct> productList) {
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
            convertView = inflater.inflate(R.layout.item_value_added_product, parent, false);
            holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.textViewRate);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textViewItemNameAmount);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewItem);
            holder.textViewCount = (TextView) convertView.findViewById(R.id.textviewQuantityVAPActivity);
            holder.txtPlanQuantity = (TextView)convertView.findViewById(R.id.textViewItemPlanQuantity);
            holder.incrementButton = (Button)convertView.findViewById(R.id.buttonIncrementVAPActivity);
            holder.decrementButton = (Button)convertView.findViewById(R.id.buttonDecrementVAPActivity);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ValueAddedProduct valueAddedProductItem = getItem(position);

        // The plan price is shown per unit, not multiplied by the selected quantity.
        holder.txtDesc.setText("Rs. " + String.valueOf(valueAddedProductItem.getPlanPrice()));
        holder.txtTitle.setText(valueAddedProductItem.getItemName() + " " + valueAddedProductItem.getPlanNmae());
        holder.txtPlanQuantity.setText(valueAddedProductItem.getPlanQuantity());
        holder.textViewCount.setText(String.valueOf(valueAddedProductItem.getQuantity()));

        // Listeners are replaced on every bind so that a reused row acts on the item at its new
        // position.
        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stops at 20: a tap at 20 leaves it unchanged and shows a toast
                // instead.
                if (valueAddedProductItem.getQuantity() < 20) {
                    valueAddedProductItem.setQuantity(valueAddedProductItem.getQuantity() + 1);
                    Log.i("Price for One",""+ valueAddedProductItem.getPlanPrice());
                    // The adapter is notified of the change so the list redraws and the count text
                    // shows the new quantity.
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "Item Count can't exceed 20", Toast.LENGTH_LONG).show();
                }
            }
        });


        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stops at 0 without a message, so quantities never go negative.
                if (valueAddedProductItem.getQuantity() > 0) {
                    valueAddedProductItem.setQuantity(valueAddedProductItem.getQuantity() - 1);
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                }
            }
        });


        return convertView;
    }

    /**
     * The same list object given to the constructor, so quantities changed by the buttons are
     * visible through it.
     */
    public ArrayList<ValueAddedProduct> getProductList() {
        return productArrayList;
    }

    private class ViewHolder {
        TextView txtTitle, txtDesc, textViewCount, txtPlanQuantity;
        ImageView imageView;
        Button incrementButton, decrementButton;
    }
}
