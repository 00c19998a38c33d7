/*
 * Loads the banner ad list on a background thread, then always moves on to LockActivity and closes
 * itself. The request inside fetchBanners blocks, and its callback runs on that same thread. So by
 * the time the UI runnable is posted, the fetch has finished, whether it succeeded or failed.
 * Results go into static AppConfig fields for later screens.
 */
package magic.movement.whatscan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import magic.movement.whatscan.R;
import magic.movement.whatscan.constants.ApiClient;
import magic.movement.whatscan.constants.AppConfig;
import magic.movement.whatscan.model.BannerAd;

public class Splash extends AppCompatActivity {
    /**
     * Static position in the banner list, shared with later screens; the tests show ExitActivity
     * advancing it and wrapping it around.
     */
    public static int bannerIndex = 0;

    private void fetchBanners() {
        ApiClient.request("", "/app_link/banner_magicmovement/" + AppConfig.countryCode, false,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int code, String responseStr) {
                        try {
                            JSONObject response = new JSONObject(responseStr);
                            JSONArray bannersArray = response.getJSONArray("data");
                            // The list is cleared only once the "data" array has parsed. A
                            // JSONException part way through the loop leaves it partly filled and
                            // adEnabled unchanged.
                            AppConfig.banners.clear();
                            for (int i = 0; i < bannersArray.length(); i++) {
                                JSONObject banner = bannersArray.getJSONObject(i);
                                AppConfig.banners.add(new BannerAd(banner.getString("image_url"), banner.getString("link")));
                            }
                            // Read after the loop, so a missing "ad_enabled" key still keeps the
                            // banners just added.
                            AppConfig.adEnabled = response.getString("ad_enabled");
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Android rejects network I/O on the main thread, so the request runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchBanners();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on success and failure alike; a failed fetch just leaves AppConfig
                        // as it was.
                        startActivity(new Intent(Splash.this, LockActivity.class));
                        finish();
                    }
                });
            }
        }).start();
    }
}
