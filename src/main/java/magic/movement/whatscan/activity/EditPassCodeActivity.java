/*
 * Runs a four-digit passcode screen that creates, changes or removes the stored passcode,
 * depending on the "action" string in the launching Intent's extras. A PasswordView feeds
 * keystrokes to EditPassCodeListener, which caps input at four characters and mirrors its length
 * in four indicator dots. The Next button then advances a small state machine held in the action
 * field. Creating moves from create_new to confirm; changing first checks the old code and then
 * reuses the create steps; destroying checks the old code and clears the stored one. Saved state
 * is written only through PassCodePrefs.
 */
package magic.movement.whatscan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import magic.movement.whatscan.R;
import magic.movement.whatscan.util.AppSettings;
import magic.movement.whatscan.view.PasswordView;

public class EditPassCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference assigned at the end of onCreate; it keeps pointing at the last created
     * instance even after that instance finishes.
     */
    public static EditPassCodeActivity instance;
    Toast toast;
    AdView adView;
    private TextView hintText, nextText, clearText;
    private PasswordView passwordView;
    private PasswordView.PasswordListener passwordListener;
    private ImageView indicator1, indicator2, indicator3, indicator4;
    private LinearLayout indicatorGroup;
    private ImageView[] indicatorDots;
    private long lastTouchTime;
    /**
     * newPassCode holds the first entry of the create flow until it is confirmed; oldPassCode
     * stays empty unless PassCodePrefs returns something other than its nullValue sentinel.
     */
    private String newPassCode = "", oldPassCode = "", enteredPassCode = "", confirmPassCode = "";
    /**
     * Current step of the flow; onClick compares it against the action strings and rewrites it to
     * move between steps, e.g. create_new becomes confirm after a valid first entry.
     */
    String action = "passcode_action_create_new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_pass_code);

        // The stored value is compared with the sentinel first, so the sentinel itself is never
        // loaded as an old passcode.
        if (!PassCodePrefs.getPassword(this).equals(PassCodePrefs.nullValue))
            oldPassCode = PassCodePrefs.getPassword(this);

        Bundle extras = getIntent().getExtras();
        // Requires an extras Bundle with an "action" key; its value picks the opening hint and the
        // first branch onClick will take.
        action = extras.getString("action");

        passwordView = findViewById(R.id.password_view);
        clearText = findViewById(R.id.tv_clear);
        nextText = findViewById(R.id.tv_next);
        hintText = findViewById(R.id.tv_hint);
        indicatorGroup = findViewById(R.id.layout_indicator_group);
        adView = findViewById(R.id.adView);

        indicator1 = findViewById(R.id.pass_display_indicator_1);
        indicator2 = findViewById(R.id.pass_display_indicator_2);
        indicator3 = findViewById(R.id.pass_display_indicator_3);
        indicator4 = findViewById(R.id.pass_display_indicator_4);

        // Indexes the dots 0 to 3 so the dot helpers can fill them by position.
        indicatorDots = new ImageView[4];
        indicatorDots[0] = indicator1;
        indicatorDots[1] = indicator2;
        indicatorDots[2] = indicator3;
        indicatorDots[3] = indicator4;

        passwordListener = new EditPassCodeListener();
        passwordView.setListener(passwordListener);
        // Only the create flow loads the banner ad; an unrecognised action leaves the hint unset,
        // and since onClick matches none of its branches, Next then does nothing.
        if (action.equals("passcode_action_create_new")) {
            loadAd();
            hintText.setText(getString(R.string.enter_a_passcode));
        } else if (action.equals("passcode_action_destroy")) {
            hintText.setText(getString(R.string.enter_old_passcode));
        } else if (action.equals("passcode_action_change")) {
            hintText.setText(getString(R.string.enter_old_passcode));
        } else {
            Log.d("Oncreat", "Dont know action");
        }
        clearText.setOnClickListener(this);
        nextText.setOnClickListener(this);

        instance = this;

    }

    /**
     * Returns whether the confirmation equals the first entry; on a mismatch it shakes the dot row
     * as feedback.
     */
    private boolean matchesOrShake(String given, String actual) {
        if (given.equals(actual)) {
            return true;
        } else {
            AppSettings.shakeView(getApplicationContext(), indicatorGroup);
            return false;
        }
    }

    /**
     * Clears all four dots, then fills the first numDots, so a shrinking entry also empties the
     * dots it no longer covers; a value above 4 would index past the array, which trimPassword and
     * the listener prevent by capping input first.
     */
    private void showFilledDots(int numDots) {
        resetDots();
        int j = 0;
        while (j < numDots) {
            indicatorDots[j].setBackgroundResource(R.mipmap.dot_fill);
            j = j + 1;
        }
    }

    private void showPasswordDots(String password) {
        showFilledDots(password.length());
    }

    /**
     * Checks an entered code against the stored old one for the change and destroy steps, shaking
     * the dots when they differ.
     */
    private boolean verifyPassCode(String entered, String actual) {
        if (entered.equals(actual)) {
            return true;
        } else {
            AppSettings.shakeView(getApplicationContext(), indicatorGroup);
            return false;
        }
    }

    /**
     * Cuts the PasswordView content to at most four characters and redraws the dots from what
     * remains; e.g. "12345" becomes "1234" with all four dots filled, while "12" is left as is
     * with two filled.
     */
    private void trimPassword() {
        String password = passwordView.getPassword();
        if (password.length() >= 4) {
            password = password.substring(0, 4);
            passwordView.setPassword(password);
        }
        password = passwordView.getPassword();
        showPasswordDots(password);
    }

    /**
     * Turns the enabled flag off and stores the sentinel in place of the passcode, the same value
     * onCreate treats as no passcode.
     */
    private void clearStoredPassCode() {
        PassCodePrefs.setPassEnabled(this, false);
        PassCodePrefs.savePassword(this, PassCodePrefs.nullValue);
    }

    public void showToast(String message) {
        // While toast is still null the call below throws, and the catch creates a new Toast;
        // afterwards the same Toast is reused with new text, so quick successive messages replace
        // each other instead of queuing.
        try {
            toast.getView().isShown();
            toast.setText(message);
        } catch (Exception e) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_OK, whatever step was reached and whether or not
        // anything was saved.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear) {
            passwordView.clear();
            trimPassword();
            resetDots();
        } else if (v.getId() == R.id.tv_next) {
            if (action.equals("passcode_action_create_new")) {
                // Only an entry of exactly four characters advances; any other length, shorter
                // ones included, shows the too_long_pass message and keeps the entry.
                if (passwordView.getPassword().length() == 4) {
                    newPassCode = passwordView.getPassword();
                    nextText.setText(getString(R.string.common_str_done));
                    hintText.setText(R.string.confirm_passcode);
                    passwordView.clear();
                    trimPassword();
                    // Switching the action here makes the next press of Next run the confirm
                    // branch against newPassCode.
                    action = "passcode_action_confirm";
                    resetDots();
                } else {
                    showToast(getString(R.string.too_long_pass));
                }
            } else if (action.equals("passcode_action_confirm")) {
                nextText.setText(R.string.common_str_done);
                confirmPassCode = passwordView.getPassword();
                // On a match the code is saved and enabled and the activity finishes; the clearing
                // below runs either way, so after a mismatch the user can retry the confirmation
                // while newPassCode is kept.
                if (matchesOrShake(newPassCode, confirmPassCode)) {
                    PassCodePrefs.savePassword(this, confirmPassCode);
                    PassCodePrefs.setPassEnabled(this, true);
                    finish();
                }
                passwordView.clear();
                trimPassword();
                resetDots();
            } else if (action.equals("passcode_action_change")) {
                enteredPassCode = passwordView.getPassword();
                if (verifyPassCode(enteredPassCode, oldPassCode)) {
                    // Once the old code checks out, the flow falls back to the create steps, so
                    // the new code still has to be entered and confirmed.
                    action = "passcode_action_create_new";
                    passwordView.clear();
                    trimPassword();
                    resetDots();
                    nextText.setText(R.string.common_str_next);
                    hintText.setText(R.string.enter_a_passcode);
                } else {
                    passwordView.clear();
                    trimPassword();
                    resetDots();
                }
            } else if (action.equals("passcode_action_destroy")) {
                enteredPassCode = passwordView.getPassword();
                if (verifyPassCode(enteredPassCode, oldPassCode)) {
                    // A correct entry clears the stored passcode and reports RESULT_OK; a wrong
                    // one just empties the input for another try.
                    clearStoredPassCode();
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    passwordView.clear();
                    trimPassword();
                    resetDots();
                }
            }
        }
    }

    private void resetDots() {
        for (int i = 0; i < 4; i++) {
            indicatorDots[i].setBackgroundResource(R.mipmap.dot_open);
        }
    }

    /**
     * Shows and loads the banner ad only when AppSettings reports a connection; otherwise GONE
     * removes the view from the layout.
     */
    private void loadAd() {
        if (AppSettings.isOnline(this)) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private class EditPassCodeListener implements PasswordView.PasswordListener {

        @Override
        public void onPasswordChanged(String password) {
            // Input longer than four is cut back to its first four characters in the view, e.g.
            // "12345" to "1234", with a warning toast; the dots are then drawn from the shortened
            // value.
            if (password.length() > 4) {
                password = password.substring(0, 4);
                passwordView.setPassword(password);
                showToast(getString(R.string.too_long_pass));
            }
            showPasswordDots(password);
        }

        @Override
        public void onPasswordFull() {

        }

        @Override
        public void onClearRequested() {
            // Clear and reset requests from the keypad both re-run trimPassword, so the dots match
            // the view's current content.
            trimPassword();
        }

        @Override
        public void onResetRequested() {
            trimPassword();
        }

        @Override
        public void onPasswordError() {

        }

        @Override
        public void onPressStart() {
            // Records when a key press starts, in nanoseconds.
            lastTouchTime = System.nanoTime();
        }

    }
}
