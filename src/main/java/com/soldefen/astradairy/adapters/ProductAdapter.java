/*
 * Fills a grid of product cards from a list of ProductModel and routes a tap on a card to one of
 * three activities. Each position has its own view type, so a view handed back for reuse was built
 * for that same position and is returned as is. A new view is inflated and bound only when
 * convertView is null. Binding sets the name, a whole-rupee price, an out-of-stock badge and an
 * image loaded by Picasso. It also attaches a click listener that passes the product's fields to
 * the chosen activity as intent extras.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.activities.ProductDetailsActivity;
import com.soldefen.astradairy.activities.RenewalActivity;
import com.soldefen.astradairy.activities.RequestSampleActivity;
import com.soldefen.astradairy.models.ProductModel;
import com.soldefen.astradairy.utils.SharedPreference;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ProductModel> arrayListProductModel = new ArrayList<ProductModel>();
    //Variables for Animation
    Animation scaleUp;
    Boolean isTrackimg;
    SharedPreference preference;
    String ownerId;


    public ProductAdapter(Context c, ArrayList<ProductModel> product) {

        mContext = c;
        this.arrayListProductModel = product;
        // One Animation instance is loaded here and attached to every card created later, so all
        // cards share it.
        scaleUp = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
    }

    @Override
    public int getViewTypeCount() {
        // Equal to the item count, which together with getItemViewType returning the position
        // gives every row its own type, so a row is never recycled into another position.
        return this.getCount();
    }

    @Override
    public int getCount() {
        return arrayListProductModel.size();
    }

    // getItem(int position) method is used to get
    // the item of grid view at specified position
    @Override
    public Object getItem(int position) {
        return arrayListProductModel.get(position);
    }

    // getItemId(int position) method is used
    // to get the ID of the item at the specified position
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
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

        final ProductModel rowItem = (ProductModel) getItem(position);
        // Inflate a new view if the view does not already exist
        if (converView == null) {
            View gridView = null;
            // Create a new view object
            gridView = new View(mContext);

            // Inflate the xml file
            gridView = inflater.inflate(R.layout.item_product_list, null);

            TextView itemName = (TextView) gridView.findViewById(R.id.textviewItemNameBooking);
            TextView itemPrice = (TextView) gridView.findViewById(R.id.textviewItemRate);
            CardView cardViewItem = (CardView) gridView.findViewById(R.id.cardviewSingleItem);
            ImageView imageItem = (ImageView) gridView.findViewById(R.id.imageViewItemImage);
            final ImageView imageViewProductOutOfStock = (ImageView) gridView.findViewById(R.id.imageviewOutofStock);



            cardViewItem.setAnimation(scaleUp);

            itemName.setText(rowItem.getProductName());


            // intValue drops the fraction, so a price of 45.75 shows as ₹ 45, while the detail
            // screens receive the full value.
            itemPrice.setText("₹ " + String.valueOf(rowItem.getPrice().intValue()));

            // Only Y shows the badge; any other value hides it.
            if (rowItem.getIsOutofstock().equalsIgnoreCase("Y")) {
                imageViewProductOutOfStock.setVisibility(View.VISIBLE);
            } else {
                imageViewProductOutOfStock.setVisibility(View.GONE);
            }


            Log.i("product selected rene", rowItem.getProductType());

            // The placeholder shows in the card image until Picasso has loaded the product image
            // URL.
            Picasso.get().load(rowItem.getProductImage()).placeholder(R.drawable.no_image).into(imageItem);
            cardViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an explicit N lets the tap through. Y or any other value shows the
                    // out-of-stock toast, so a flag that is neither Y nor N hides the badge but
                    // still blocks the tap.
                    if (rowItem.getIsOutofstock().equalsIgnoreCase("N")) {
                        // The SAMPLE type is checked first, so a sample product in a renewal
                        // category still opens RequestSampleActivity.
                        if(rowItem.getType().equalsIgnoreCase("SAMPLE"))
                        {
                            Intent i = new Intent(mContext, RequestSampleActivity.class);
                            i.putExtra("ProductName", rowItem.getProductName());
                            i.putExtra("ProductId", rowItem.getProductId());
                            i.putExtra("ProductImage", rowItem.getProductImage());
                            i.putExtra("ProductPrice", String.valueOf(rowItem.getPrice()));
                            i.putExtra("ProductMin", String.valueOf(rowItem.getMinimumOrder()));
                            i.putExtra("Disclaimercontent", rowItem.getDisclaimerContent());
                            i.putExtra("ProductTye",rowItem.getProductType());
                            mContext.startActivity(i);

                        }
                        else if(rowItem.getCategoryName().contains("Renewal Products"))
                        {
                            // Renewal products are matched by a substring of the category name,
                            // and this screen gets no Disclaimercontent extra.
                            Intent i = new Intent(mContext, RenewalActivity.class);
                            i.putExtra("ProductName", rowItem.getProductName());
                            i.putExtra("ProductId", rowItem.getProductId());
                            i.putExtra("ProductImage", rowItem.getProductImage());
                            i.putExtra("ProductPrice", String.valueOf(rowItem.getPrice()));
                            i.putExtra("ProductMin", String.valueOf(rowItem.getMinimumOrder()));
                            i.putExtra("ProductTye",rowItem.getProductType());
                            mContext.startActivity(i);
                        }
                        else
                        {
                            // Every other in-stock product opens the details screen with the same
                            // extras as the sample screen.
                            Intent i = new Intent(mContext, ProductDetailsActivity.class);
                            i.putExtra("ProductName", rowItem.getProductName());
                            i.putExtra("ProductId", rowItem.getProductId());
                            i.putExtra("ProductImage", rowItem.getProductImage());
                            i.putExtra("ProductPrice", String.valueOf(rowItem.getPrice()));
                            i.putExtra("ProductMin", String.valueOf(rowItem.getMinimumOrder()));
                            i.putExtra("Disclaimercontent", rowItem.getDisclaimerContent());
                            i.putExtra("ProductTye",rowItem.getProductType());
                            mContext.startActivity(i);
                        }
                    } else {

                        Toast.makeText(mContext, "Currently out of stock", Toast.LENGTH_SHORT).show();
                    }


                }
            });


            return gridView;
        }

        // The reused view is returned without rebinding; because view types are per position, it
        // already shows this row's product.
        return converView;
    }
    
}
