/*
 * Robolectric tests that run the app's screens through their main paths: the Application's startup
 * hooks and ad setup, MainActivity's delayed thumbnail grid, the asset pager and its download
 * button, the download screen with its rate dialog and two progress phases, the search screen's
 * fallback message, the news screen's bundled image, and the back key on four screens. Shared
 * helpers record each text a TextView takes, pump the main looper until a view turns visible, take
 * started intents off the shadow application's queue, and look for exact lines that the StartAppAd
 * class logs. Tests that need MainActivity's promo request to be handled go through
 * PromoBackendProcess.startMainActivity.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Robolectric's application for this test; its shadow keeps the queue of intents passed to
     * startActivity, which nextStarted drains one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records each text the label takes from now on. */
    static List<String> record(TextView label) {
        // onTextChanged receives the whole text after each change, so setText("a") then
        // setText("b") leaves [a, b]; texts set before this call are not in the list.
        List<String> texts = new ArrayList<>();
        label.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                texts.add(text.toString());
            }

            public void afterTextChanged(Editable text) {
            }
        });
        return texts;
    }

    /** Lets the main looper and background work run until the view shows. */
    static void runUntilShown(View view) throws InterruptedException {
        // Stops once the view is VISIBLE or 30 000 ms of wall time have passed, and never fails by
        // itself, so callers assert afterwards; the 1 ms sleep between idles gives worker threads
        // real time to post their results to the main looper.
        for (long end = System.currentTimeMillis() + 30000; view.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Returns null once the queue is empty; each call removes the intent it returns, so each
     * started activity is read once.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares whole messages, so a line that only starts with message does not count; the tag is
     * the one StartAppAd logs under.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppAd")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startActivatesAnalyticsAndAdsThenRevealsTheGrid() throws Exception {
        assertTrue(app instanceof appmetr);
        // Reads Application's private list of registered lifecycle callbacks by reflection and
        // polls it every 10 ms for up to 20 000 ms, since it may still be empty here; get(0)
        // throws if nothing has registered by then.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        for (long end = System.currentTimeMillis() + 20000; callbacks.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(callbacks.get(0).getClass().getName().startsWith("com.yandex.metrica."));

        MainActivity main = PromoBackendProcess.startMainActivity();
        // StartAppAd only logs each call, so these exact lines show that init ran with the string
        // resource as its id and that auto interstitials were set 20 seconds apart.
        assertTrue(logged("init " + app.getString(R.string.thestartappinxstr) + " returnAds=true"));
        assertTrue(logged("setAutoInterstitialPreferences 20s"));
        GridView grid = main.findViewById(R.id.gridViewTheMain);
        // The grid is hidden right after setup; 1613 ms of the looper's fake clock is enough for
        // the delayed reveal, after which it holds 20 thumbnails whose last item is bitmap519.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1613));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(R.drawable.bitmap519, grid.getAdapter().getItem(19));
    }

    @Test
    public void thumbnailOpensItsAssetPageWhoseButtonOpensTheDownload() throws Exception {
        MainActivity main = PromoBackendProcess.startMainActivity();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1613));
        GridView grid = main.findViewById(R.id.gridViewTheMain);
        // Clicks position 7 with id 7; the started intent names AssetActivity and carries the
        // position as the string "7" under "Czasempos".
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        Intent intent = nextStarted();
        assertEquals(AssetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("Czasempos"));

        // Building AssetActivity from that intent does what the launch would, so the pager opens
        // on page 7 of 20.
        AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, intent).setup().get();
        ViewPager pager = asset.findViewById(R.id.CzasemViewPagerAsset);
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(7, pager.getCurrentItem());
        asset.findViewById(R.id.button_howto).performClick();
        assertEquals(DwnlActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void downloadShowsTheRateDialogAndRunsBothPhasesBeforeTheSearch() throws Exception {
        DwnlActivity dwnl = Robolectric.buildActivity(DwnlActivity.class).setup().get();
        // DwnlActivity shows the rate dialog during setup under the tag "custom-dialog".
        DialogFragment rate = (DialogFragment) dwnl.getFragmentManager().findFragmentByTag("custom-dialog");
        assertTrue(rate.getDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        rate.getView().findViewsWithText(found, "Rate", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(dwnl).getNextStartedActivity().getData());
        assertFalse(rate.isAdded());

        ProgressBar bar = dwnl.findViewById(R.id.progressBar);
        TextView progress = dwnl.findViewById(R.id.textViewProgress);
        Button download = dwnl.findViewById(R.id.buttonDwn);
        Button start = dwnl.findViewById(R.id.buttonStrtGm);
        // Recording starts before the click so both phase texts and the final one are captured;
        // download stays disabled until the start button appears.
        List<String> texts = record(progress);
        download.performClick();
        assertFalse(download.isEnabled());
        runUntilShown(start);
        assertTrue(texts.contains(app.getString(R.string.downltxt2)));
        // The last recorded text is downltxt4, so the one before it, the end of the second phase,
        // must end with downltxt3.
        assertTrue(texts.get(texts.size() - 2).endsWith(app.getString(R.string.downltxt3)));
        assertEquals(app.getString(R.string.downltxt4), progress.getText().toString());
        assertEquals(100, bar.getProgress());

        // Pressing start resets the screen, hiding bar and button, re-enabling download and
        // clearing the label, then opens StrgmActivity.
        start.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertTrue(download.isEnabled());
        assertEquals("", progress.getText().toString());
        assertEquals(StrgmActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchWithoutPromoShowsItsMessageAndGoesBack() throws Exception {
        // MainActivity runs first so its promo request is handled before the search screen is
        // built.
        PromoBackendProcess.startMainActivity();
        // Only create runs here, so the recorder is attached before start, resume and visible, and
        // every text set from then on is kept.
        ActivityController<StrgmActivity> controller = Robolectric.buildActivity(StrgmActivity.class).create();
        StrgmActivity strgm = controller.get();
        List<String> texts = record((TextView) strgm.findViewById(R.id.textViewProgress));
        controller.start().resume().visible();
        TextView message = strgm.findViewById(R.id.textViewSearch2);
        Button button = strgm.findViewById(R.id.buttonTryAgain);
        // The try-again button appears when the search ends; with no promo to show, the message
        // reads searchlongfailed and the button reads startgmback.
        runUntilShown(button);
        assertTrue(texts.contains(app.getString(R.string.startgmtxt2)));
        assertTrue(texts.get(texts.size() - 2).endsWith(app.getString(R.string.startgmtxt3)));
        assertEquals(app.getString(R.string.startgmtxt4), texts.get(texts.size() - 1));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.searchlongfailed), message.getText().toString());
        assertEquals(app.getString(R.string.startgmback), button.getText().toString());

        // This button acts as back: the activity finishes and StartAppAd logs onBackPressed for
        // it.
        button.performClick();
        assertTrue(strgm.isFinishing());
        assertTrue(logged("onBackPressed StrgmActivity"));
    }

    @Test
    public void newsWithoutAnImageLinkShowsTheBundledImageAndOpensTheLink() {
        // "none" as the image link makes the screen use its bundled image, whose top-left pixel is
        // 0xFFFF8C00; the page link is used on the image click.
        Intent intent = new Intent(app, InfoCzasemActivity.class)
                .putExtra("Czasemui", "none")
                .putExtra("Czasemul", "https://promo-backend.example/news");
        InfoCzasemActivity info = Robolectric.buildActivity(InfoCzasemActivity.class, intent).setup().get();
        ImageButton image = info.findViewById(R.id.imgButtonCzasemInfo);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(0xFFFF8C00, shown.getPixel(0, 0));

        // The click opens the link through CustomTabsIntent, which adds a white toolbar color
        // extra, and leaves the screen open; the close mark then finishes it.
        image.performClick();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://promo-backend.example/news"), opened.getData());
        assertEquals(0xFFFFFFFF, opened.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
        assertFalse(info.isFinishing());
        info.findViewById(R.id.imgViewCzasemInfoKre).performClick();
        assertTrue(info.isFinishing());

        // Without any extras the screen shows the same bundled image.
        InfoCzasemActivity bare = Robolectric.buildActivity(InfoCzasemActivity.class).setup().get();
        image = bare.findViewById(R.id.imgButtonCzasemInfo);
        assertEquals(0xFFFF8C00, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void backPassesThroughTheAdsAndClosesEachScreen() {
        // AssetActivity is given position "0", as a grid click would pass.
        Intent asset = new Intent(app, AssetActivity.class).putExtra("Czasempos", "0");
        List<Activity> screens = List.of(
                Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(AssetActivity.class, asset).setup().get(),
                Robolectric.buildActivity(DwnlActivity.class).setup().get(),
                Robolectric.buildActivity(StrgmActivity.class).setup().get());
        // Each screen's back press finishes it and goes through StartAppAd.onBackPressed, logged
        // with the screen's simple class name.
        for (Activity screen : screens) {
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertTrue(logged("onBackPressed " + screen.getClass().getSimpleName()));
        }
    }
}
