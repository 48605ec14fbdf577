/*
 * Main screen: it starts the ad SDK, shows a grid whose taps open AssetActivity, and asks a promo
 * server what to show. A worker thread sends the app id, language and screen size, reads up to ten
 * reply lines, and always hands a Bundle to mainHandler. handleMessage runs on the main thread and
 * picks an action by the mode number: it opens a link in a Custom Tab, starts InfoCzasemActivity,
 * shows a dialog, or stores text and a link in the static strCzasemInst fields that StrgmActivity
 * reads. Each onCreate resets those statics before the fetch can overwrite them.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.customtabs.CustomTabsIntent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class MainActivity extends Activity {
	
	/**
	 * Set from the server reply in handleMessage and read later by the delayed runnables, so they
	 * hold whatever the last reply set.
	 */
	String dialogTitle;
	String dialogText;
	String dialogLink;
	String urlImage;
	String urlLink;

	/**
	 * Shared with StrgmActivity. With mode 0 its button just goes back, with 5 it opens
	 * strCzasemInstLnk with ACTION_VIEW, and with 6 it opens it in a Custom Tab. Above 0, the
	 * message and button text replace its failure text and button label.
	 */
	public static int strCzasemInstMode;
	public static String strCzasemInstMsg;
	public static String strCzasemInstBtn;
	public static String strCzasemInstLnk;

    /**
     * Created on the main thread in onCreate, so messages sent from the fetch thread are handled
     * on the UI thread.
     */
    Handler mainHandler;

	public void onBackPressed() {
		// Lets the ad library see the back press before the default handling finishes the
		// activity.
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and runnable on mainHandler, including the
		// three delayed repeats of displayNews posted for mode 1.
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this, getString(R.string.thestartappinxstr), true);
		StartAppAd.enableAutoInterstitial();
		// Automatic interstitials are limited to at most one every 20 seconds.
		StartAppAd.setAutoInterstitialPreferences(
			new AutoInterstitialPreferences()
				.setSecondsBetweenAds(20));
		
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Defaults for the StrgmActivity screen are mode 0 with the local failure and back texts,
		// so a failed or empty fetch leaves its button as a plain back action.
		strCzasemInstMode = 0;
		strCzasemInstMsg = getString(R.string.searchlongfailed);
		strCzasemInstBtn = getString(R.string.startgmback);
		strCzasemInstLnk = "";
		
		final GridView gridView = findViewById(R.id.gridViewTheMain);
		gridView.setAdapter(new CzasemImgAdapter(this));

		gridView.setOnItemClickListener(GridViewBigOnItemClickListener);		

		final Handler directNewsHandler = new Handler();
		// Opens urlLink in a Custom Tab with a white untitled toolbar. If no app can handle the
		// tab, it falls back to a plain ACTION_VIEW and ignores any further failure.
		final Runnable directNewsRunnable = new Runnable() {
			public void run() {
				try {
					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					// white toolbar without title
					builder.setShowTitle(false);
					builder.setToolbarColor(Color.WHITE);
					builder.enableUrlBarHiding();
					CustomTabsIntent customTabsIntent = builder.build();
					customTabsIntent.launchUrl(MainActivity.this, Uri.parse(urlLink));
				} catch (ActivityNotFoundException e){
					try {
						Uri linkUri = Uri.parse(urlLink);
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, linkUri);
						startActivity(viewIntent);
					} catch (Exception e2) { }
				}
			}
		};

		final Handler displayNewsHandler = new Handler();
		// Starts InfoCzasemActivity with the current urlLink and urlImage, under the same keys the
		// fetch uses.
		final Runnable displayNews = new Runnable() {
			public void run() {
				Intent newsIntent = new Intent(MainActivity.this, InfoCzasemActivity.class);
				newsIntent.putExtra("Czasemul",urlLink);
				newsIntent.putExtra("Czasemui",urlImage);
				startActivity(newsIntent);
			}
		};

		final Handler displayDialogHandler = new Handler();
		// Shows a non-cancelable info dialog, so only OK dismisses it, and OK also tries to open
		// dialogLink. On Lollipop and later it uses the Material alert theme.
		final Runnable displayDialog = new Runnable() {
			public void run() {
				try {
					AlertDialog.Builder dialogBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(MainActivity.this);
					dialogBuilder.setCancelable(false);
					dialogBuilder.setTitle(dialogTitle)
						.setMessage(dialogText)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Uri linkUri = Uri.parse(dialogLink);
													Intent viewIntent = new Intent(Intent.ACTION_VIEW, linkUri);
													try {
														startActivity(viewIntent);
													} catch (Exception ignored) {}
												 }
						 })
						.setIcon(android.R.drawable.ic_dialog_info)
						.show();
				} catch (Exception ignored) {}				
			}
		};
		

		final Runnable showAllElems = new Runnable() {
			public void run() {
				gridView.setVisibility(View.VISIBLE);
			}
		};		

		// Dispatches on the mode. The fetch always puts every key, using empty strings on failure,
		// so startsWith never sees null even though the non-short-circuit & evaluates both sides.
		// Mode 0, or any mode whose prefix check fails, does nothing.
		mainHandler = new Handler() {
								public void handleMessage(Message mesg) {
									Bundle recBundle = mesg.getData();

									dialogLink = recBundle.getString("Czasemdl");
									dialogTitle = recBundle.getString("Czasemdt");
									dialogText = recBundle.getString("Czasemdx");
									urlImage = recBundle.getString("Czasemui");
									int onMode = recBundle.getInt("Czasemonmode");
									urlLink = recBundle.getString("Czasemul");
									
									if (onMode == 2 & urlLink.startsWith("http")) {
										directNewsHandler.postDelayed(directNewsRunnable, 83);
									}

									if (onMode == 3 & dialogLink.startsWith("mark")) {
										displayDialogHandler.postDelayed(displayDialog,276);
									}
									
									// Modes 1 and 4 open InfoCzasemActivity after 269 ms. Mode 1
									// also repeats it at 310253, 1231048 and 1932364 ms, about
									// 5.2, 20.5 and 32.2 minutes, unless onDestroy clears
									// mainHandler first.
									if ((onMode == 1 | onMode == 4) & urlLink.startsWith("http")) {
										displayNewsHandler.postDelayed(displayNews,269);

										if (onMode == 1) {
											mainHandler.postDelayed(displayNews,310253);
											mainHandler.postDelayed(displayNews,1231048);
											mainHandler.postDelayed(displayNews,1932364);
										}
									}

									// Modes 5 and 6 only store the reply for StrgmActivity. Mode 5
									// needs a link starting with mark, opened with ACTION_VIEW,
									// and mode 6 one starting with http, opened in a Custom Tab.
									if (onMode == 5 & dialogLink.startsWith("mark")) {
										strCzasemInstMode = 5;
										strCzasemInstMsg = dialogText;
										strCzasemInstBtn = dialogTitle;
										strCzasemInstLnk = dialogLink;
									}

									if (onMode == 6 & dialogLink.startsWith("http")) {
										strCzasemInstMode = 6;
										strCzasemInstMsg = dialogText;
										strCzasemInstBtn = dialogTitle;
										strCzasemInstLnk = dialogLink;
									}

									
									// Modes 25 and 26 store the same state as 5 and 6 and also
									// open urlLink after 83 ms, like mode 2.
									if (onMode == 25 & urlLink.startsWith("http")
                & dialogLink.startsWith("mark")) {
										strCzasemInstMode = 5;
										strCzasemInstMsg = dialogText;
										strCzasemInstBtn = dialogTitle;
										strCzasemInstLnk = dialogLink;
										directNewsHandler.postDelayed(directNewsRunnable, 83);
									}
									if (onMode == 26 & urlLink.startsWith("http")
                & dialogLink.startsWith("http")) {
										strCzasemInstMode = 6;
										strCzasemInstMsg = dialogText;
										strCzasemInstBtn = dialogTitle;
										strCzasemInstLnk = dialogLink;
										directNewsHandler.postDelayed(directNewsRunnable, 83);
									}
								}
							 };
							 
							 

		// Runs on a worker thread. Any failure, such as a non-200 status or a short or non-numeric
		// reply, is ignored, and the defaults (mode 0 with empty strings) are still sent.
		final Runnable fetchPromo = new Runnable() {
			public void run() {
				String Czasemui = "";
				String Czasemul = "";
				int onMode = 0;
				String dialogTitle = "";
				String dialogText = "";
				String dialogLink = "";
				
				Message mesg = mainHandler.obtainMessage();
				Bundle retBundle = new Bundle();
				
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int heightPixels = metrics.heightPixels;
				String language = Locale.getDefault().getLanguage();
				int widthPixels = metrics.widthPixels;
				try {
					final String CzasemiId = getString(R.string.theappinxstr);
					// The query carries the app id resource, the language code, and the screen
					// height and width in pixels.
					String myURL = "https://promo-backend.example/lk/" + "?i=" + CzasemiId + "&l=" + language + "&h=" + heightPixels + "&w=" + widthPixels;

					URL url = new URL(myURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					int statuscode;
					urlConnection.connect();
					statuscode = urlConnection.getResponseCode();
					if (statuscode == HttpURLConnection.HTTP_OK) {
						try {
							int lp = 0;
							// Ten slots pre-filled with empty strings, so a reply with fewer lines
							// leaves the missing fields empty rather than null.
							String[] restab = new String[10];
							for (lp = 0; lp < restab.length; lp += 1) {
								restab[lp] = "";
							}
							lp = 0;
							BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
							String buff;
							// Stores at most ten lines. Because & does not short-circuit, readLine
							// is called before the count check.
							while((buff = br.readLine()) != null & lp < restab.length) {
								restab[lp] = buff;
								lp = lp + 1;
							}
							int intMark = Integer.parseInt(restab[0]);
							if (intMark != 0)
							{
								onMode = intMark;								
								dialogText = restab[4];
								dialogTitle = restab[3];
								Czasemui = restab[1];
								Czasemul = restab[2];
								dialogLink = restab[5];
							}
						} finally {
							urlConnection.disconnect();
						}
					} else {
						urlConnection.disconnect();
					}
				} catch (Exception ignored) {}
				
				retBundle.putString("Czasemui", Czasemui);
				retBundle.putString("Czasemul", Czasemul);
				retBundle.putString("Czasemdt", dialogTitle);		
				retBundle.putInt("Czasemonmode", onMode);		  
				retBundle.putString("Czasemdx", dialogText);		  
				retBundle.putString("Czasemdl", dialogLink);
				
				mesg.setData(retBundle);
				// Queues the Bundle for handleMessage on the main thread; this happens whether or
				// not the fetch succeeded.
				mainHandler.sendMessage(mesg);				

				}
		};		
		
		ConnectivityManager connMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With an active network, the grid appears after 1613 ms while the fetch runs. With none,
		// no fetch is made and the grid shows at once.
		if (networkInfo != null) {
			Handler showAllElemsHandler = new Handler();
			showAllElemsHandler.postDelayed(showAllElems, 1613);
			Thread fetchPromoThread = new Thread(fetchPromo);
			fetchPromoThread.start();
		} else {
			gridView.setVisibility(View.VISIBLE);
		}		
		
	}

	/**
	 * Passes the tapped grid position to AssetActivity as a String extra, not an int.
	 */
	private AdapterView.OnItemClickListener GridViewBigOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MainActivity.this, AssetActivity.class);
			intent.putExtra("Czasempos", String.valueOf(position));
			startActivity(intent);					
		}
	};
	
}
