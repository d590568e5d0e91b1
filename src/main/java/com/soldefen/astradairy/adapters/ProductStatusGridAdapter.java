/*
 * Renders delivery planner cells, each a colored status background with a quantity label, through
 * an ArrayAdapter of DeliveryPlannerModel. A cell is inflated only when no view is given for
 * reuse. The ViewHolder stored in the view's tag keeps the child views, so a reused cell skips
 * findViewById.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.DeliveryPlannerModel;

import java.util.ArrayList;

public class ProductStatusGridAdapter extends ArrayAdapter<DeliveryPlannerModel> {

    /**
     * Reassigned on each getView call, so it refers only to the cell being bound at that moment.
     */
    ViewHolder holder = null;
    ArrayList<DeliveryPlannerModel> arrayListDeliveryPlannerModel =new ArrayList<DeliveryPlannerModel>();
    private Context mContext;
    public ProductStatusGridAdapter(Context context, int layoutResourceId, ArrayList<DeliveryPlannerModel> arrayListDeliveryPlannerModel) {
        super(context, layoutResourceId ,arrayListDeliveryPlannerModel);
        this.mContext = context;
        this.arrayListDeliveryPlannerModel=arrayListDeliveryPlannerModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_delivery_planner_status, parent, false);
            holder = new ViewHolder();
            holder.layoutStatus = (RelativeLayout) convertView.findViewById(R.id.layoutStatus);
            holder.textviewQty = (TextView) convertView.findViewById(R.id.textviewQty);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeliveryPlannerModel item = getItem(position);
        // mutate gives this cell its own copy of the drawable's state, so coloring one cell leaves
        // other cells that share the background resource unchanged. parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        GradientDrawable drawable = (GradientDrawable) holder.layoutStatus.getBackground().mutate();
        drawable.setColor(Color.parseColor(item.getColor()));
        holder.textviewQty.setText(item.getQty());

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout layoutStatus;
        TextView textviewQty;

    }
}
