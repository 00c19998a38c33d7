/*
 * Runs ExitActivity against ApiServer on a free local port. It covers the more-apps grid filled
 * from the server, the yes and no buttons, and the house ad dialog driven by AppConfig's banners
 * and adEnabled. These screens keep their data in static fields, so each test first resets
 * AppConfig and Splash.bannerIndex. The grid test waits for background loading by polling while it
 * idles the main looper.
 */
package magic.movement.whatscan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import magic.movement.whatscan.R;
import magic.movement.whatscan.constants.ApiClient;
import magic.movement.whatscan.constants.AppConfig;
import magic.movement.whatscan.model.BannerAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private HttpServer server;

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds in all. It idles the main looper
     * each round so that work posted from a background thread runs. On timeout it returns quietly
     * and the next assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then written into ApiClient.baseUrl.
        server = ApiServer.start(0);
        ApiClient.baseUrl = "http://localhost:" + server.getAddress().getPort();
        // "91" is the code the server has app data for in these tests; clearing the lists keeps
        // one test's results out of the next.
        AppConfig.countryCode = "91";
        AppConfig.adEnabled = null;
        AppConfig.banners.clear();
        AppConfig.iconLinks.clear();
        AppConfig.appNames.clear();
        AppConfig.appLinks.clear();
        Splash.bannerIndex = 0;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void moreAppsGridShowsTheServersAppsAndOpensTheirLinks() throws Exception {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        final GridView grid = exit.findViewById(R.id.backActivityAppGrid);
        // The adapter is set only once the app list has arrived, so its presence is the signal to
        // go on.
        waitFor(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Photo Frame", ((TextView) adapter.getView(0, null, grid).findViewById(R.id.app_name)).getText());
        View cell = adapter.getView(1, null, grid);
        assertEquals("Voice Notes", ((TextView) cell.findViewById(R.id.app_name)).getText());
        // Clicking the second tile starts an ACTION_VIEW intent for that app's link.
        grid.performItemClick(cell, 1, 1);
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=example.voice.notes", view.getDataString());

        // Back alone does not close the screen; btnYes does, with RESULT_OK for the caller.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        // With the server down, a fresh ExitActivity still shows both apps at once, without
        // waiting, so the list loaded earlier in this test is reused rather than fetched again.
        server.stop(0);
        exit = Robolectric.setupActivity(ExitActivity.class);
        assertEquals(2, ((GridView) exit.findViewById(R.id.backActivityAppGrid)).getAdapter().getCount());
        // btnNo finishes the screen too, but with RESULT_CANCELED.
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void anErrorFromTheServerLeavesTheGridEmpty() throws Exception {
        // The server answers 404 for this code. With no condition to poll for, a fixed 500 ms wait
        // is used before checking that no adapter was set.
        AppConfig.countryCode = "1";
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((GridView) exit.findViewById(R.id.backActivityAppGrid)).getAdapter());
        assertTrue(AppConfig.appNames.isEmpty());
    }

    @Test
    public void houseAdDialogShowsTheNextBannerAndOpensItsLink() {
        AppConfig.adEnabled = "true";
        AppConfig.banners.add(new BannerAd(ApiClient.baseUrl + "/img/banner1.png", "market://details?id=one"));
        AppConfig.banners.add(new BannerAd(ApiClient.baseUrl + "/img/banner2.png", "market://details?id=two"));
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // Starting from 0, the first screen leaves bannerIndex at 1, and its dialog opens the
        // second banner's link.
        assertEquals(1, Splash.bannerIndex);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.set_banner).performClick();
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=two", view.getDataString());
        dialog.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());

        // With two banners, a second screen wraps the index back to 0 and shows the dialog again.
        Robolectric.setupActivity(ExitActivity.class);
        assertEquals(0, Splash.bannerIndex);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noDialogWhileAdsAreOff() {
        // A banner is present but adEnabled is "false", so no dialog may appear.
        AppConfig.adEnabled = "false";
        AppConfig.banners.add(new BannerAd(ApiClient.baseUrl + "/img/banner1.png", "market://details?id=one"));
        Robolectric.setupActivity(ExitActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
