/*
 * Holds app-wide settings and cached server data in public static fields that activities such as
 * ExitActivity read and write directly, so the values last for the life of the process.
 */
package magic.movement.whatscan.constants;

import android.os.Environment;

import java.util.ArrayList;

import magic.movement.whatscan.model.BannerAd;

public class AppConfig {

    public static String adLink = "", apiKey = "", adEnabled, countryCode = "91", storagePath = Environment.getExternalStorageDirectory().getPath(), appName = "Face Projector", appTitle = "Face Projector",
            deviceIdKey = "DEVICE_ID";
    public static ArrayList<String> bannerImages = new ArrayList<>(), bannerTitles = new ArrayList<>(), bannerLinks = new ArrayList<>(), bannerDescriptions = new ArrayList<>(), bannerIds = new ArrayList<>(),
            bannerNames = new ArrayList<>();
    /**
     * Parallel lists for the exit screen's app grid, where the same index in each list describes
     * the same app.
     */
    public static ArrayList<String> iconLinks = new ArrayList<>(), appNames = new ArrayList<>(), appLinks = new ArrayList<>();
    public static ArrayList<BannerAd> banners = new ArrayList<>();

}
