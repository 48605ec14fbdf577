/*
 * Shows the image files found under the "ourasset" assets folder as swipeable full-page pictures,
 * starting at the page index passed in the launching intent. The intent must carry "Czasempos" as
 * a decimal string, because it is parsed with Integer.parseInt. onCreate lists the folder once
 * into AssetFileList and CountAssetFiles. The inner AssetImageAdapter reads both fields to report
 * its page count and to open each page's file when the pager asks for it. A button on the screen
 * opens DwnlActivity.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.io.InputStream;

public class AssetActivity extends Activity {

    /**
     * Number of pages the adapter reports; it is 0 when the folder listing failed, and the pager
     * then shows nothing.
     */
    int CountAssetFiles;
    ViewPager CzasemViewPager;
    /**
     * File names relative to "ourasset", in the order the listing returned them, so page n shows
     * entry n; stays null if the listing throws.
     */
    String[] AssetFileList;

    @Override
    public void onBackPressed() {
        // The ad SDK's back hook runs before super.onBackPressed(), which closes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // PORTRAIT

        // Get the default position for CzasemViewPager
        int CzasemInitialePosition =
                Integer.parseInt(getIntent().getStringExtra("Czasempos"));

        Button CzasemButtnToActivate = findViewById(R.id.button_howto);
        CzasemButtnToActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent DisplDwnlIntent = new Intent(AssetActivity.this, DwnlActivity.class);
                startActivity(DisplDwnlIntent);
            }
        });

        Resources CzasemRes = getResources();
        AssetManager assets = CzasemRes.getAssets();
        try {
            AssetFileList = assets.list("ourasset");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed listing leaves AssetFileList null, and treating that as zero files keeps
        // getCount from ever reading it.
        if (AssetFileList != null) {
            this.CountAssetFiles = AssetFileList.length;
        } else {
            this.CountAssetFiles = 0;
        }

        CzasemViewPager = findViewById(R.id.CzasemViewPagerAsset);
        CzasemViewPager.setAdapter(new AssetImageAdapter());
        // Set after the adapter so the index refers to its pages; with a position of 2 the pager
        // opens on the third file listed.
        CzasemViewPager.setCurrentItem(CzasemInitialePosition);

    }

    /**
     * Builds one page per listed asset file on demand, and each page's view is also the key object
     * ViewPager tracks, which is why isViewFromObject compares by identity and destroyItem removes
     * that same view.
     */
    class AssetImageAdapter extends PagerAdapter {

        LayoutInflater CzasemLayoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return AssetActivity.this.CountAssetFiles;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added explicitly below, because PagerAdapter
            // requires instantiateItem to add the page to the container itself.
            View CzasemImageItemView = CzasemLayoutInflater.inflate(R.layout.ourasset_pager, container, false);

            ImageView CzasemImageView = CzasemImageItemView.findViewById(R.id.imgViewInsidePager);
            CzasemImageView.setPadding(6, 7, 6, 7);
            CzasemImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            CzasemImageView.setBackgroundColor(Color.parseColor("#d7d9d8"));

            // If opening or reading the asset throws IOException, the page is still added, showing
            // only the grey background and padding.
            try {
                // Get input stream
                InputStream CzasemImgStream = getAssets().open("ourasset/" +
                        AssetActivity.this.AssetFileList[position]);
                // Load image as Drawable
                Drawable CzasemDrawable = Drawable.createFromStream(CzasemImgStream, null);
                CzasemImageView.setImageDrawable(CzasemDrawable);
                CzasemImgStream.close();
            } catch (IOException e) {
            }
            container.addView(CzasemImageItemView);
            return CzasemImageItemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

     }

}
