/*
 * Shows a tappable image whose picture and link come from the launching intent, and closes itself
 * after the link is opened or when a second image is tapped. The picture is fetched from the
 * "Czasemui" address on a background thread. It falls back to the bundled czaseminfo drawable when
 * the address is missing or does not start with http, when the server answers with anything but
 * HTTP 200, or when the fetch throws. Tapping the picture opens the "Czasemul" address in a Custom
 * Tab, or otherwise through an ACTION_VIEW intent, then schedules finish.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InfoCzasemActivity extends Activity {

    /**
     * Image address; only values starting with "http" are fetched.
     */
    String URCzasemIm;
    /**
     * Address opened when the image is tapped.
     */
    String URCzasemLn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoczasem);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // PORTRAIT
        DisplCzasemInfo();
    }

    public void DisplCzasemInfo() {

        // Either extra may be absent. A missing "Czasemui" shows the bundled drawable.
        URCzasemIm = getIntent().getStringExtra("Czasemui");
        URCzasemLn = getIntent().getStringExtra("Czasemul");


        final ImageButton CzasemImgInfo = findViewById(R.id.imgButtonCzasemInfo);
        final ImageView CzasemImgKre = findViewById(R.id.imgViewCzasemInfoKre);

        CzasemImgInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any exception from building or launching the Custom Tab falls through to a plain
                // ACTION_VIEW intent, and if that also throws, the activity finishes at once.
                try {
                    CustomTabsIntent.Builder CzasemTabsBuilder = new CustomTabsIntent.Builder();
                    CzasemTabsBuilder.setToolbarColor(Color.WHITE);
                    CzasemTabsBuilder.setShowTitle(false);
                    CzasemTabsBuilder.enableUrlBarHiding();
                    CustomTabsIntent CzasemTabsIntent = CzasemTabsBuilder.build();
                    CzasemTabsIntent.launchUrl(InfoCzasemActivity.this, Uri.parse(URCzasemLn));
                } catch (Exception e) {
                    try {
                        Uri CzasemAddr = Uri.parse(URCzasemLn);
                        Intent SeeCzasemAddr = new Intent(Intent.ACTION_VIEW, CzasemAddr);
                        startActivity(SeeCzasemAddr);
                    } catch (Exception e1) {
                        finish();
                    }
                }
                // Runs after whichever branch succeeded: the activity closes 5561 ms after the
                // tap, on the main thread this Handler was created on.
                Handler CzasemHandlr = new Handler();
                CzasemHandlr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5561);
            }
        });


        CzasemImgKre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes the screen right away without opening the link.
                CzasemImgKre.setVisibility(View.INVISIBLE);
                finish();
            }
        });


        // Network access must stay off the main thread on Android, so the download runs on its own
        // thread and every view change goes back through runOnUiThread.
        if (URCzasemIm != null && URCzasemIm.startsWith("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(URCzasemIm);
                        HttpURLConnection CzasemUrlConnect = (HttpURLConnection) url.openConnection();
                        CzasemUrlConnect.connect();

                        // Only a 200 response is decoded; any other status shows the bundled
                        // drawable.
                        if (CzasemUrlConnect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try {
                                InputStream CzasemInStream = new BufferedInputStream(CzasemUrlConnect.getInputStream());
                                // decodeStream returns null for data it cannot decode, and
                                // setImageBitmap then clears the image instead of falling back.
                                final Bitmap CzasemImgBitmap = BitmapFactory.decodeStream(CzasemInStream);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CzasemImgInfo.setImageBitmap(CzasemImgBitmap);
                                    }
                                });
                            } finally {
                                // Disconnecting in finally releases the connection even if reading
                                // or decoding throws; the outer catch then shows the fallback.
                                CzasemUrlConnect.disconnect();
                            }
                        } else {
                            CzasemUrlConnect.disconnect();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CzasemImgInfo.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.czaseminfo));
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Covers a malformed address, a connection failure and read errors alike.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CzasemImgInfo.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.czaseminfo));
                            }
                        });
                    }
                }
            }).start();
        } else {
            // A missing or non-http address never touches the network; the bundled image is set
            // directly on the main thread.
            CzasemImgInfo.setImageDrawable(getResources().getDrawable(R.drawable.czaseminfo));
        }

    }

}
