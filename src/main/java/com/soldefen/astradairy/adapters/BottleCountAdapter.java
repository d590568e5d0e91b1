/*
 * Pages through a list of BalanceBottleModel entries, one page per entry, each showing the product
 * name and the quantity used. instantiateItem inflates and fills a page and adds it to the
 * container, and destroyItem removes it again. isViewFromObject ties the two together by using the
 * page view itself as the page key.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.BalanceBottleModel;

import java.util.ArrayList;

public class BottleCountAdapter extends PagerAdapter {

    /**
     * Replaced in the constructor by the caller's list, which the adapter keeps by reference, so
     * the caller's own additions and removals change the pages.
     */
    ArrayList<BalanceBottleModel> arrayListBalaceBottlemodel = new ArrayList<>();
    private Context context;

    public BottleCountAdapter(Context context, ArrayList<BalanceBottleModel> arrayListBalaceBottlemodel) {
        this.context = context;
        this.arrayListBalaceBottlemodel = arrayListBalaceBottlemodel;
    }

      @Override
    public int getCount() {
        return arrayListBalaceBottlemodel.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the page joins the pager only through the addView call
        // below.
        View view = inflater.inflate(R.layout.item_balance_bottle_count, null);
        BalanceBottleModel balanceBottleModelel = arrayListBalaceBottlemodel.get(position);
        TextView textviewItemName =(TextView)view. findViewById(R.id.textviewItemName);
        TextView textviewBalanceBottleCount=(TextView)view.findViewById(R.id.textviewBalanceBottleCount);
         textviewItemName.setText(balanceBottleModelel.getProduct_name());
        textviewBalanceBottleCount.setText(balanceBottleModelel.getQuantity_used());
        // Index 0 puts the new page first among the container's children; the pager still places
        // pages by their position.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
