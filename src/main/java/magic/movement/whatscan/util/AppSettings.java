/*
 * Two helpers: a horizontal shake animation for a view and a check for an active network
 * connection.
 */
package magic.movement.whatscan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AppSettings {
    public static void shakeView(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(400);
        // CycleInterpolator(4) runs the 0 to 20 pixel move as four sine cycles within the 400 ms,
        // so the view swings both ways four times and ends back at rest.
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    public static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return network != null && network.isConnected();
    }
}
