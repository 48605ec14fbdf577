/*
 * Runs a simulated two-stage progress sequence with no network or file work behind it. Pressing
 * the first button starts a worker thread that counts to 100 twice with random pauses and posts
 * each step to the main thread. At the end it reveals a second button that resets the screen and
 * opens StrgmActivity. A rating dialog is shown on every creation. dwnProgressStatus is the single
 * counter shared by the worker thread, the posted UI updates and the reset button.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidsx.rateme.RateMeDialog;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Random;

public class DwnlActivity extends Activity {

    /**
     * Current step, from 0 to 100; reset to 0 between the stages, at the end of a run and by the
     * start button.
     */
    private int dwnProgressStatus = 0;
    /**
     * Created while the activity is built on the main thread, so runnables posted through it run
     * there and may touch the views.
     */
    private Handler dwnHandler = new Handler();
    private ProgressBar dwnProgressBar;
    private TextView progressTextView;
    private Button dwnButton;
    private Button strgmButton;

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwnl);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // PORTRAIT

        dwnProgressBar = findViewById(R.id.progressBar);
        progressTextView = findViewById(R.id.textViewProgress);

        dwnButton = findViewById(R.id.buttonDwn);

        strgmButton = findViewById(R.id.buttonStrtGm);
        // Hidden until a full run finishes.
        strgmButton.setVisibility(View.INVISIBLE);

        // Rate Me Dialog
        new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                .setHeaderBackgroundColor(getResources().getColor(R.color.dialog_primary))
                .setBodyBackgroundColor(getResources().getColor(R.color.dialog_primary_light))
                .setBodyTextColor(getResources().getColor(R.color.dialog_text_foreground))
                .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_button_primary))
                .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_button_primary))
                .setRateButtonTextColor(getResources().getColor(R.color.dialog_text_foreground))
                .setIconCloseColorFilter(getResources().getColor(R.color.dialog_primary_light))
                .showAppIcon(R.mipmap.ic_launcher)
                .setDefaultNumberOfStars(5)
                .build()
                .show(getFragmentManager(), "custom-dialog");


        final Runnable runnable_dwn = new Runnable() {
            public void run() {
                // First stage: 100 steps, each sleeping 10 to 310 ms because nextInt(301) yields 0
                // to 300, about 16 seconds on average; the loop also stops once the activity is
                // finishing.
                SystemClock.sleep(574);
                while (dwnProgressStatus < 100 && !isFinishing()) {
                    dwnProgressStatus++;
                    SystemClock.sleep(10 + (new Random()).nextInt(301));
                    // The posted update reads dwnProgressStatus when it runs on the main thread,
                    // not when it was posted, so the number shown can be ahead of the step that
                    // posted it.
                    dwnHandler.post(new Runnable() {
                        public void run() {
                            dwnProgressBar.setProgress(dwnProgressStatus);
                            progressTextView.setText(String.valueOf(dwnProgressStatus) +
                                    getString(R.string.downltxt1));
                        }
                    });
                }
                // Reset on the worker thread so the second loop starts from zero; if the first
                // loop stopped because the activity is finishing, the second loop exits at once
                // too.
                dwnProgressStatus = 0;
                dwnHandler.post(new Runnable() {
                    public void run() {
                        progressTextView.setText(getString(R.string.downltxt2));
                    }
                });
                SystemClock.sleep(813);
                while (dwnProgressStatus < 100 && !isFinishing()) {
                    dwnProgressStatus++;
                    // Second stage pauses 10 to 157 ms per step, about 8 seconds for 100 steps on
                    // average.
                    SystemClock.sleep(10 + (new Random()).nextInt(148));
                    dwnHandler.post(new Runnable() {
                        public void run() {
                            dwnProgressBar.setProgress(dwnProgressStatus);
                            progressTextView.setText(String.valueOf(dwnProgressStatus) +
                                    getString(R.string.downltxt3));
                        }
                    });
                }
                // Reached even when a loop ended early, so the final text and the start button are
                // posted at the end of every worker run.
                dwnHandler.post(new Runnable() {
                    public void run() {
                        dwnProgressStatus = 0;
                        progressTextView.setText(getString(R.string.downltxt4));
                        strgmButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };


        dwnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stays disabled until the start button re-enables it, so this button cannot
                // launch a second worker thread while one is driving the shared counter.
                dwnButton.setEnabled(false);
                dwnProgressBar.setVisibility(View.VISIBLE);
                strgmButton.setVisibility(View.INVISIBLE);
                Thread thread = new Thread(runnable_dwn);
                thread.start();
            }
        });


        strgmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dwnProgressBar.setVisibility(View.INVISIBLE);
                strgmButton.setVisibility(View.INVISIBLE);
                // Clearing the state here lets the sequence run again when the user returns to
                // this screen.
                dwnProgressStatus = 0;
                dwnButton.setEnabled(true);
                progressTextView.setText("");
                Intent DisplStrgmIntent = new Intent(DwnlActivity.this, StrgmActivity.class);
                startActivity(DisplStrgmIntent);
            }
        });


    }

}
