package com.garvorix.zombie_apocalypse_minecraft;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does: the Application that the manifest names, then its launcher
 * activity, with the promo backend stand-in serving the folder -Dpromo names (stubs/promo-backend/sample
 * by default). Each activity the app starts is started in turn. After a few seconds it saves
 * target/screenshot.png of the shown window and prints the activity shown.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PromoBackendProcess.start(new File(System.getProperty("promo", "stubs/promo-backend/sample")));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // Each step gets 100 ms of real time and 100 ms of looper time, so 50 steps take about 5 s
        // in all. An intent naming a class is built as the next shown screen. One without a class,
        // such as a link, is only printed.
        for (int step = 0; step < 50; step++) {
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, intent).setup().get();
            } else if (intent != null) {
                System.out.println("Opened " + intent);
            }
            // The real sleep lets background threads progress. idleFor then runs what they posted
            // to the paused main looper.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(app).getNextStartedActivity();
        }

        // If no started intent ever named a class, shown is still null and this throws.
        View window = shown.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + shown.getClass().getName() + ", saved target/screenshot.png");
    }
}
