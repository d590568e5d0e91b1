/*
 * Shows one category tab as a list of products built from a JSON array that travels as a string in
 * the fragment arguments. getInstance packs the position, category name, serialised array and type
 * into a Bundle, and both setArguments and onCreate copy those values into fields. onCreateView
 * then parses the string into ProductModel objects and gives them to ProductAdapter, or shows the
 * empty layout when the array has no entries. Any JSON or number error skips both of those steps,
 * so the tab shows neither the list nor the empty layout.
 */
package com.soldefen.astradairy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.adapters.ProductAdapter;
import com.soldefen.astradairy.models.ProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductTabFragment extends Fragment {


    protected View rootView;
    //views
    protected ListView listviewProducts;
    protected LinearLayout layoutNoProducts;
    protected RelativeLayout layoutRoot;
    //variables
    private int subId;
    private String category;
    private String productsArrayString;
    /**
     * Filled only by onCreateView, and emptied before each fill.
     */
    ArrayList<ProductModel> arrayListProductModel = new ArrayList<>();
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the fragment manager restores gets its arguments without a setArguments
        // call, so the fields that onCreateView reads are taken from them here.
        category = getArguments().getString("catName");
        productsArrayString = getArguments().getString("products");
        type = getArguments().getString("Type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_tab, container, false);
        initView(rootView);

        try {
            JSONArray array = new JSONArray(productsArrayString);
            // onCreateView can run again on the same instance when its view is rebuilt, and
            // without this clear the list would hold each product twice.
            arrayListProductModel.clear();
            Log.i("array response", String.valueOf(array));
            for (int i = 0; i < array.length(); i++) {
                // The keys planid, price, planname, fullpictureurl, minorder, disclaimercontent
                // and producttypebrief are required. A missing one throws JSONException, and the
                // products added before it are never shown.
                ProductModel productModel = new ProductModel();
                productModel.setProductId(array.getJSONObject(i).getString("planid"));
                productModel.setCategoryName(category);
                // Price and minimum order arrive as strings; a non-numeric value throws
                // NumberFormatException, which ends the loop like a JSONException.
                productModel.setPrice(Double.parseDouble(array.getJSONObject(i).getString("price")));
                productModel.setProductName(array.getJSONObject(i).getString("planname"));
                productModel.setProductImage(array.getJSONObject(i).getString("fullpictureurl"));
                productModel.setMinimumOrder(Integer.parseInt(array.getJSONObject(i).getString("minorder")));
                productModel.setDisclaimerContent(array.getJSONObject(i).getString("disclaimercontent"));
                productModel.setType(type);
                // outofstock is the only optional key, and it defaults to "N" when absent.
                if (array.getJSONObject(i).has("outofstock")) {
                    productModel.setIsOutofstock(array.getJSONObject(i).getString("outofstock"));
                } else {
                    productModel.setIsOutofstock("N");
                }
                productModel.setProductType(array.getJSONObject(i).getString("producttypebrief"));
                arrayListProductModel.add(productModel);
            }

            // An array with zero entries gets no adapter. The empty layout is made visible
            // instead.
            if (arrayListProductModel.size() != 0) {
                ProductAdapter adapter = new ProductAdapter(getActivity(), arrayListProductModel);
                listviewProducts.setAdapter(adapter);
            } else {
                layoutNoProducts.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Builds a ready-to-use tab. The JSONArray must not be null, because toString is called on it.
     * The position is kept under subId.
     */
    public static ProductTabFragment getInstance(int position, String categoryName, JSONArray products, String Type) {
        ProductTabFragment fragment = new ProductTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subId", position);
        bundle.putString("catName", categoryName);
        // The array is stored as its JSON text so it fits in a Bundle. onCreateView parses it back
        // with new JSONArray.
        bundle.putString("products", products.toString());
        bundle.putString("Type", Type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle data) {
        super.setArguments(data);
        subId = data.getInt("subId");
        category = data.getString("catName");
        productsArrayString = data.getString("products");
        type = data.getString("Type");
    }

    /**
     * Must run before the parsing in onCreateView, which writes to listviewProducts and
     * layoutNoProducts.
     */
    private void initView(View rootView) {

        listviewProducts = (ListView) rootView.findViewById(R.id.listviewProducts);
        layoutNoProducts = (LinearLayout) rootView.findViewById(R.id.layoutNoProducts);
        layoutRoot = (RelativeLayout) rootView.findViewById(R.id.layout_root);

    }
}
