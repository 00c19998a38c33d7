/*
 * Starts Splash against ApiServer and checks that it always moves on to LockActivity. Banners are
 * loaded when the server answers, and AppConfig is left empty when it does not.
 */
package magic.movement.whatscan.activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import magic.movement.whatscan.constants.ApiClient;
import magic.movement.whatscan.constants.AppConfig;

import static magic.movement.whatscan.activity.ExitActivityTest.waitFor;
import static magic.movement.whatscan.activity.LockActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ApiClient.baseUrl = "http://localhost:" + server.getAddress().getPort();
        AppConfig.adEnabled = null;
        AppConfig.banners.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Splash start(String countryCode) throws InterruptedException {
        AppConfig.countryCode = countryCode;
        final Splash splash = Robolectric.setupActivity(Splash.class);
        // Splash finishes only after its background fetch and the UI step it posts, so waiting on
        // isFinishing covers both.
        waitFor(() -> splash.isFinishing());
        assertEquals(LockActivity.class.getName(), nextStarted(splash));
        return splash;
    }

    @Test
    public void startLoadsTheBannersThenOpensTheLock() throws Exception {
        // For "91" the served data holds two banners with ads enabled.
        start("91");
        assertEquals("true", AppConfig.adEnabled);
        assertEquals(2, AppConfig.banners.size());
    }

    @Test
    public void startOpensTheLockWhenTheServerFails() throws Exception {
        // For "1" the server answers 404. Splash still opens the lock, and adEnabled stays null as
        // set in startServer.
        start("1");
        assertNull(AppConfig.adEnabled);
        assertTrue(AppConfig.banners.isEmpty());
    }
}
