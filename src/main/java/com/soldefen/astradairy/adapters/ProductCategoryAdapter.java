package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.ProductCategoryModel;

import java.util.ArrayList;

/**
 * Grid of category buttons; each button asks MainActivity to switch to that category's fragment.
 */
public class ProductCategoryAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ProductCategoryModel> arrayListProductCategoryModel = new ArrayList<ProductCategoryModel>();

    public ProductCategoryAdapter(Context c, ArrayList<ProductCategoryModel> category) {

        mContext = c;
        this.arrayListProductCategoryModel = category;
    }

    /**
     * One view type per position keeps each recycled button bound to its own category and
     * listener.
     */
    @Override
    public int getViewTypeCount() {
        return this.getCount();
    }

    @Override
    public int getCount() {
        return arrayListProductCategoryModel.size();
    }

    // getItem(int position) method is used to get
    // the item of grid view at specified position
    @Override
    public Object getItem(int position) {
        return arrayListProductCategoryModel.get(position);
    }

    // getItemId(int position) method is used
    // to get the ID of the item at the specified position
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {


        LayoutInflater inflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ProductCategoryModel rowItem = (ProductCategoryModel) getItem(position);
        // Inflate a new view if the view does not already exist
        if (converView == null) {
            View gridView = null;
            // Create a new view object
            gridView = new View(mContext);

            // Inflate the xml file
            gridView = inflater.inflate(R.layout.item_category_btn, null);
            Button button = (Button)gridView.findViewById(R.id.buttonCategory);
            button.setText(rowItem.getCategoryTitle());

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the static MainActivity.mainActivity reference, which must be
                    // set before any button is tapped.
                    MainActivity.mainActivity.changeFragment(rowItem.getCategoryTitle());

                }
            });

            return gridView;
        }

        return converView;
    }
    
}
