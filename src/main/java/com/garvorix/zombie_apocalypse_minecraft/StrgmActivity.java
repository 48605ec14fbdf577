/*
 * Screen that animates two progress passes from 0 to 100 on a worker thread, then shows a message
 * and a button whose text and action come from MainActivity's static strCzasemInst fields. Every
 * view update is posted to searchHandler, which is bound to the main thread because the activity
 * is constructed there.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Random;

public class StrgmActivity extends Activity {

	/**
	 * Written by the worker thread and read by the posted UI runnables, which show whatever value
	 * it holds when they run.
	 */
	private int searchProgressStatus = 0;
	private ProgressBar searchProgressBar;
	private Handler searchHandler = new Handler();
	private TextView progressTextView;
	private TextView failedTextView;
	private Button tryButton;

	public void onBackPressed() {
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strgm);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		

		searchProgressBar = findViewById(R.id.progressBarSearch);
		progressTextView = findViewById(R.id.textViewProgress);
		failedTextView = findViewById(R.id.textViewSearch2);
		tryButton = findViewById(R.id.buttonTryAgain);

		final Runnable runnable_search = new Runnable() {
			public void run() {
				// First pass: 100 steps with sleeps of 10 to 290 ms, about 15 seconds on average
				// after a 516 ms start delay. isFinishing stops it early when the activity closes.
				SystemClock.sleep(516);
				while (searchProgressStatus < 100 && !isFinishing()) {
					searchProgressStatus += 1;
					SystemClock.sleep(new Random().nextInt(281) + 10);
					searchHandler.post(new Runnable() {
						public void run() {
							searchProgressBar.setProgress(searchProgressStatus);
							progressTextView.setText(String.valueOf(searchProgressStatus) + getString(R.string.startgmtxt1));
						}
					});
				}
				// Reset on the worker thread so the second pass restarts the bar from 0.
				searchProgressStatus = 0;
				searchHandler.post(new Runnable() {
					public void run() {
						progressTextView.setText(getString(R.string.startgmtxt2));
					}
				});

				// The second pass waits 834 ms and steps faster, 10 to 132 ms each, about 7
				// seconds on average.
				SystemClock.sleep(834);
				while (searchProgressStatus < 100 && !isFinishing()) {
					searchProgressStatus += 1;
					SystemClock.sleep(new Random().nextInt(123) + 10);
					searchHandler.post(new Runnable() {
						public void run() {
							searchProgressBar.setProgress(searchProgressStatus);
							progressTextView.setText(String.valueOf(searchProgressStatus) + getString(R.string.startgmtxt3));
						}
					});
				}


				// Posted even if the loops ended because the activity is finishing. With a mode
				// above 0, the server text and label replace the layout's defaults before both
				// views become visible.
				searchHandler.post(new Runnable() {
					public void run() {
						searchProgressStatus = 0;
						progressTextView.setText(getString(R.string.startgmtxt4));
						
						if (MainActivity.strCzasemInstMode > 0) {
							failedTextView.setText(MainActivity.strCzasemInstMsg);
							tryButton.setText(MainActivity.strCzasemInstBtn);
						}

						failedTextView.setVisibility(View.VISIBLE);
						tryButton.setVisibility(View.VISIBLE);
					}
				});
			}
		};

		searchProgressBar.setVisibility(View.VISIBLE);
		Thread searchThread = new Thread(runnable_search);
		searchThread.start();

		// Mode 0 acts as back, 5 opens the stored link with ACTION_VIEW, and 6 opens it in a
		// Custom Tab, falling back to ACTION_VIEW when no tab app exists. Other modes do nothing.
		tryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg) {
				if (MainActivity.strCzasemInstMode == 0) {
					onBackPressed();
				}
				if (MainActivity.strCzasemInstMode == 5) {
					Uri linkUri = Uri.parse(MainActivity.strCzasemInstLnk);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, linkUri);
					try {
						startActivity(viewIntent);
					} catch (Exception ignored) {}
				}
				if (MainActivity.strCzasemInstMode == 6) {
					try {
						CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
						// white toolbar without title
						builder.setShowTitle(false);
						builder.setToolbarColor(Color.WHITE);
						builder.enableUrlBarHiding();
						CustomTabsIntent customTabsIntent = builder.build();
						customTabsIntent.launchUrl(StrgmActivity.this, Uri.parse(MainActivity.strCzasemInstLnk));
					} catch (ActivityNotFoundException e){
						try {
							Uri linkUri = Uri.parse(MainActivity.strCzasemInstLnk);
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, linkUri);
							startActivity(viewIntent);
						} catch (Exception e2) { }
					}
				}
			}
		});

	}
}
