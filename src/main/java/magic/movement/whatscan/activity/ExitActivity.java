/*
 * Shows the exit confirmation screen: Yes finishes with RESULT_OK, No finishes without setting a
 * result, and the back key is ignored. Alongside the buttons it fills a grid with app entries from
 * AppConfig's static lists. It reuses those lists if they are already filled; otherwise it fetches
 * them on a background thread through ApiClient and parses the JSON reply. When ads are enabled
 * and a banner is available, onCreate advances the shared Splash.bannerIndex and opens a
 * full-screen dialog with that banner, which opens the banner's link when tapped. Every tapped
 * link is opened with an ACTION_VIEW intent, with a toast instead when no activity can handle it.
 */
package magic.movement.whatscan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import magic.movement.whatscan.R;
import magic.movement.whatscan.adapter.grid.AppGridAdapter;
import magic.movement.whatscan.constants.ApiClient;
import magic.movement.whatscan.constants.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements AdapterView.OnItemClickListener, InterstitialAdListener {
    private static int dialogCount = 0;
    TextView yesButton, noButton;
    GridView appGrid;
    private ImageView bannerView, closeButton;
    boolean adShown = false;

    private void bindButtons() {
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes finishes with RESULT_OK; No below finishes without setting one, which leaves
                // the platform default RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showAdDialog() {
        // A translucent full-screen dialog sized to the display's pixel dimensions, closed by a
        // touch outside it or by the close icon.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_ad);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);

        bannerView = dialog.findViewById(R.id.set_banner);
        // Loads the image of the banner at Splash.bannerIndex, the index onCreate has just
        // advanced.
        Glide.with(getApplicationContext())
                .load(AppConfig.banners.get(Splash.bannerIndex).getImageUrl())
                .into(bannerView);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(AppConfig.banners.get(Splash.bannerIndex).getLink());
            }
        });

        closeButton = dialog.findViewById(R.id.ic_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only when ads are enabled and the current banner has a non-empty
        // image URL; matches works as a regex here, and with these patterns it is true only for
        // exactly "true" and for the empty string.
        if (AppConfig.adEnabled.matches("true")
                && !AppConfig.banners.get(Splash.bannerIndex).getImageUrl().matches("")) {

            dialog.show();
            Log.i("vvbb", "setLayoutForAd: dialog show");
        }
    }

    private void fetchExitApps() {
        // The three lists are emptied before the request so a new reply is not appended to earlier
        // entries; they stay empty if the request fails or the reply has no "data" array.
        AppConfig.iconLinks.clear();
        AppConfig.appNames.clear();
        AppConfig.appLinks.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is issued from this worker thread rather than from the UI thread.
                ApiClient.request(
                        "",
                        "/app_link/exit1_magicmovement/" + AppConfig.countryCode, false,
                        new ApiClient.ApiCallback() {
                            @Override
                            public void onSuccess(int code, String responseStr) {
                                System.out.println("Response-" + responseStr);
                                System.out.println("Code-" + code);
                                try {
                                    JSONObject response = new JSONObject(responseStr);
                                    JSONArray appsArray = response.getJSONArray("data");
                                    // Each item must carry application_name, application_link and
                                    // icon_link; getString throws on a missing key, which stops
                                    // the loop, keeps the entries added so far and skips the grid
                                    // refresh.
                                    for (int i = 0; i < appsArray.length(); i++) {
                                        JSONObject appObject = appsArray.getJSONObject(i);
                                        String appName = appObject.getString("application_name");
                                        String appLink = appObject.getString("application_link");
                                        String iconLink = appObject.getString("icon_link");
                                        System.out.println("photo_url -" + appName);
                                        System.out.println("photo_url -" + appLink);
                                        System.out.println("photo_url -" + iconLink);
                                        AppConfig.iconLinks.add(iconLink);
                                        AppConfig.appNames.add(appName);
                                        AppConfig.appLinks.add(appLink);
                                    }
                                    // Hands the filled lists to the grid; showAppGrid posts
                                    // setAdapter to the UI thread itself.
                                    showAppGrid();
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int e, String response) {

                            }
                        });
            }
        }).start();
    }

    /**
     * Builds the adapter over AppConfig's three parallel lists, which must share indexes: grid
     * position i opens appLinks at index i.
     */
    private void showAppGrid() {
        final AppGridAdapter adapter = new AppGridAdapter(
                this, AppConfig.appLinks, AppConfig.iconLinks,
                AppConfig.appNames);
        // Setting the adapter is posted to the UI thread because this method is also reached from
        // the fetch thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appGrid.setAdapter(adapter);
            }
        });
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Uri uri = Uri.parse(AppConfig.appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If nothing can handle the link, the ActivityNotFoundException is caught and a
                // toast is shown instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The interstitial listener callbacks are left empty, so interstitial ad events change nothing
     * on this screen.
     */
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * Opens any link with ACTION_VIEW; a link that nothing can handle only produces the toast.
     */
    public void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty so the back key does not close this screen; only the Yes and No buttons finish
     * it.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * True when an active network exists and is connected or connecting; with no active network
     * the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_back);
        appGrid = findViewById(R.id.backActivityAppGrid);

        // A non-empty iconLinks means an earlier fetch already filled the static lists, so they
        // are shown without another request.
        if (AppConfig.iconLinks.size() > 0) {
            showAppGrid();
        } else {
            fetchExitApps();
        }

        bindButtons();

        // With no network the grid is hidden but keeps its space, since INVISIBLE, unlike GONE,
        // still takes part in layout.
        if (!isNetworkAvailable())
            appGrid.setVisibility(View.INVISIBLE);

        // adEnabled has no default value and is null until set elsewhere, so the null check has to
        // come before matches is called on it.
        if (AppConfig.adEnabled != null) {
            if (AppConfig.adEnabled.matches("true")
                    && AppConfig.banners != null
                    && AppConfig.banners.size() > 0
                    && !AppConfig.banners.get(Splash.bannerIndex).getImageUrl().matches("")) {

                // Advances the shared banner index before the dialog is built, wrapping from the
                // last banner back to 0: with three banners, 2 becomes 0 and 0 becomes 1; with one
                // banner the index stays 0.
                if (Splash.bannerIndex == AppConfig.banners.size() - 1)
                    Splash.bannerIndex = 0;
                else if (AppConfig.banners.size() > 1)
                    Splash.bannerIndex += 1;

                showAdDialog();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = Uri.parse(AppConfig.appLinks.get(position));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }
}
