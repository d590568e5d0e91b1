/*
 * Slides through three fixed drawables, one per page, in array order. Each page inflates
 * pager_item, shows the drawable for its position and is added to the container. destroyItem
 * removes the page, and isViewFromObject uses the page view as its key.
 */
package com.soldefen.astradairy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldefen.astradairy.R;

public class ImageSliderAdpater extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * The page count and page order come from this array, so adding an entry adds a page.
     */
    int[] mResources = {
            R.drawable.milkbottleimage,
            R.drawable.img2,
            R.drawable.img3
    };

    public ImageSliderAdpater(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the container so its layout params apply, but not attached, because
        // addView below attaches it.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageView.setImageResource(mResources[position]);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires pager_item's root to be a LinearLayout; any other root type throws a
        // ClassCastException here.
        container.removeView((LinearLayout) object);
    }
}
