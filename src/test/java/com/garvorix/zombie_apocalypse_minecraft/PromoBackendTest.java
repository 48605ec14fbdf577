/*
 * Tests how MainActivity and the search screen react to each answer the promo backend gives. Each
 * test scripts the answer with respond, passing its lines in one order: mode, image link, page
 * link, title or button text, message, and store or game link. After startMainActivity the test
 * advances the looper's fake clock and checks what was opened: a news screen, a dialog, a Custom
 * Tabs page, or the search screen's text and button, and it also reads MainActivity's static promo
 * fields. The @After hook deletes the answer file so the next test starts without one.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromoBackendTest {

    /**
     * Only CustomTabsIntent's toolbar color sets this extra, so its presence tells a link opened
     * in a tab from a plain view intent.
     */
    private static final String TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void answerNothing() {
        new File(PromoBackendProcess.TEST_FOLDER, "response.txt").delete();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns once the try-again button is visible, which is when the search has finished.
     */
    private StrgmActivity searchUntilShown() throws InterruptedException {
        StrgmActivity strgm = Robolectric.buildActivity(StrgmActivity.class).setup().get();
        AppTest.runUntilShown(strgm.findViewById(R.id.buttonTryAgain));
        return strgm;
    }

    @Test
    public void modesFiveAndSixGiveTheSearchItsPromoWhoseButtonOpensTheLink() throws Exception {
        for (String link : new String[] {"market://details?id=promo", "https://promo-backend.example/game"}) {
            // Mode 5 carries a market link and mode 6 an https one; each fills the search screen's
            // message and button, and only the https link opens through a tab, with the toolbar
            // extra.
            PromoBackendProcess.respond(link.startsWith("market") ? "5" : "6", "", "", "Get it", "Found one", link);
            PromoBackendProcess.startMainActivity();
            StrgmActivity strgm = searchUntilShown();
            assertEquals("Found one", ((TextView) strgm.findViewById(R.id.textViewSearch2)).getText().toString());
            Button button = strgm.findViewById(R.id.buttonTryAgain);
            assertEquals("Get it", button.getText().toString());

            button.performClick();
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(link), opened.getData());
            assertEquals(link.startsWith("https"), opened.hasExtra(TOOLBAR_COLOR));
            assertFalse(strgm.isFinishing());
        }
    }

    @Test
    public void modeThreeShowsTheDialogWhoseOkOpensTheDialogLink() throws Exception {
        PromoBackendProcess.respond("3", "", "", "New map", "Try the new map", "market://details?id=map");
        PromoBackendProcess.startMainActivity();
        // 276 ms of fake time lets the dialog appear; its title and message come from the fourth
        // and fifth lines, and OK opens the sixth.
        idle(276);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New map", shadowOf(dialog).getTitle().toString());
        assertEquals("Try the new map", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=map"), nextStarted().getData());
    }

    @Test
    public void modesOneAndFourOpenTheNewsWithTheServedImage() throws Exception {
        // A 4 by 4 magenta PNG saved in the served folder, so pixel (1,1) later proves the news
        // screen shows the downloaded image rather than the bundled one.
        Bitmap served = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        served.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(PromoBackendProcess.TEST_FOLDER, "news.png"))) {
            served.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String mode : new String[] {"4", "1"}) {
            PromoBackendProcess.respond(mode, "https://promo-backend.example/news.png",
                    "https://promo-backend.example/news", "", "", "");
            PromoBackendProcess.startMainActivity();
            idle(269);
            Intent news = nextStarted();
            assertEquals(InfoCzasemActivity.class.getName(), news.getComponent().getClassName());
            assertEquals("https://promo-backend.example/news.png", news.getStringExtra("Czasemui"));

            InfoCzasemActivity info = Robolectric.buildActivity(InfoCzasemActivity.class, news).setup().get();
            ImageButton image = info.findViewById(R.id.imgButtonCzasemInfo);
            // Polls for up to 20 s of wall time because the image arrives over the network.
            for (long end = System.currentTimeMillis() + 20000;
                    image.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(Color.MAGENTA, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
            image.performClick();
            assertEquals(Uri.parse("https://promo-backend.example/news"), nextStarted().getData());

            // Advances fake time by 1932364 ms and counts news screens reopened with the same
            // image link: 3 for mode 1, none for mode 4.
            idle(1932364);
            int again = 0;
            for (Intent repeat = nextStarted(); repeat != null; repeat = nextStarted(), again++) {
                assertEquals(news.getStringExtra("Czasemui"), repeat.getStringExtra("Czasemui"));
            }
            assertEquals(mode.equals("1") ? 3 : 0, again);
        }
    }

    @Test
    public void modesTwoAndTwentyFiveAndTwentySixOpenTheLinkInATab() throws Exception {
        // Each row holds the mode, the sixth-line link, the expected strCzasemInstMode and the
        // expected message. Mode 2 only opens the page link and leaves the mode at 0; 25 and 26
        // open it too and keep mode 5 or 6 with message and link for the search screen.
        String[][] answers = {{"2", "", "0", ""}, {"25", "market://details?id=promo", "5", "Found one"},
                {"26", "https://promo-backend.example/game", "6", "Found one"}};
        for (String[] answer : answers) {
            PromoBackendProcess.respond(answer[0], "", "https://promo-backend.example/news", "Get it", "Found one", answer[1]);
            PromoBackendProcess.startMainActivity();
            idle(83);
            Intent opened = nextStarted();
            assertEquals(Uri.parse("https://promo-backend.example/news"), opened.getData());
            assertTrue(opened.hasExtra(TOOLBAR_COLOR));
            assertEquals(Integer.parseInt(answer[2]), MainActivity.strCzasemInstMode);
            if (!answer[3].isEmpty()) {
                assertEquals(answer[3], MainActivity.strCzasemInstMsg);
                assertEquals(answer[1], MainActivity.strCzasemInstLnk);
            }
        }
    }

    @Test
    public void noModeOrAWrongLinkOrNoServerOpensNothing() throws Exception {
        // Rows give mode, page link and store link; the null row stops the process so MainActivity
        // gets no answer at all. In every case no screen or dialog opens within 2000 ms, the mode
        // stays 0 and the grid is shown.
        String[][] answers = {{"0", "https://promo-backend.example/news", "market://x"},
                {"2", "market://details?id=promo", ""}, {"3", "", "https://promo-backend.example/x"},
                {"6", "", "market://x"}, {"26", "https://promo-backend.example/news", "market://x"}, null};
        for (String[] answer : answers) {
            if (answer == null) {
                PromoBackendProcess.stop();
            } else {
                PromoBackendProcess.respond(answer[0], "", answer[1], "Get it", "Found one", answer[2]);
            }
            MainActivity main = PromoBackendProcess.startMainActivity();
            idle(2000);
            assertNull(nextStarted());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(0, MainActivity.strCzasemInstMode);
            assertEquals(View.VISIBLE, ((GridView) main.findViewById(R.id.gridViewTheMain)).getVisibility());
        }
        // With the process stopped, the search falls back to searchlongfailed.
        StrgmActivity strgm = searchUntilShown();
        assertEquals(app.getString(R.string.searchlongfailed),
                ((TextView) strgm.findViewById(R.id.textViewSearch2)).getText().toString());
    }
}
