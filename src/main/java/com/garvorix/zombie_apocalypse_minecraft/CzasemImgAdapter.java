/*
 * Supplies an adapter view with thumbnails from a fixed set of twenty drawable resources, one
 * ImageView per position. getItem hands back the resource id and getItemId returns the position
 * itself. getView reuses recycled views and styles only the views it creates.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CzasemImgAdapter extends BaseAdapter {

    public Integer[] CzasemThumbsIndxes = {R.drawable.bitmap500,
        R.drawable.bitmap501, R.drawable.bitmap502,
        R.drawable.bitmap503, R.drawable.bitmap504,
        R.drawable.bitmap505, R.drawable.bitmap506,
        R.drawable.bitmap507, R.drawable.bitmap508,
        R.drawable.bitmap509, R.drawable.bitmap510,
        R.drawable.bitmap511, R.drawable.bitmap512,
        R.drawable.bitmap513, R.drawable.bitmap514,
        R.drawable.bitmap515, R.drawable.bitmap516,
        R.drawable.bitmap517, R.drawable.bitmap518,
        R.drawable.bitmap519};

    private Context mContext;

    public CzasemImgAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return CzasemThumbsIndxes.length;
    }

    @Override
    public Object getItem(int position) {
        return CzasemThumbsIndxes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView CzasemImgVw;
        // Only freshly created views get the bounds, scale, padding and background settings; a
        // recycled convertView already carries them from its first use.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            CzasemImgVw = new ImageView(mContext);
            CzasemImgVw.setAdjustViewBounds(true);
            CzasemImgVw.setScaleType(ImageView.ScaleType.FIT_CENTER);
            CzasemImgVw.setPadding(7, 6, 7, 6);
            CzasemImgVw.setBackgroundColor(Color.parseColor("#d7d9d8"));
        } else {
            CzasemImgVw = (ImageView) convertView;
        }

        // Set on both paths, since a recycled view still shows the image of the position it was
        // last bound to.
        CzasemImgVw.setImageResource(CzasemThumbsIndxes[position]);
        return CzasemImgVw;

    }

}
