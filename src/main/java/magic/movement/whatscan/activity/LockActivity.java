/*
 * Puts a stored four-digit passcode in front of the app. onCreate reads the code from
 * PassCodePrefs and, when the lock is disabled, goes straight to MainActivity. Otherwise it wires
 * a PasswordView whose LockPassCodeListener checks each change of input and shows its length in
 * four dots. A correct code either returns RESULT_OK, when MainActivity.passLockPending is set, or
 * starts MainActivity, and in both cases this screen finishes.
 */
package magic.movement.whatscan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import magic.movement.whatscan.R;
import magic.movement.whatscan.util.AppSettings;
import magic.movement.whatscan.view.PasswordView;

public class LockActivity extends AppCompatActivity {
    /**
     * Loaded once in onCreate; every check compares against this copy.
     */
    String savedPassCode;
    private PasswordView passwordView;
    private PasswordView.PasswordListener passwordListener;
    private long lastTouchTime;
    private String pendingInput = "";
    private TextView hintText, cancelText, clearText;
    private ImageView indicator1, indicator2, indicator3, indicator4;
    private LinearLayout indicatorGroup;
    private ImageView[] dotViews;

    /**
     * True on an exact match; otherwise shakes the dot row before returning false.
     */
    private boolean matchesPassCode(String input) {
        if (input.equals(savedPassCode)) {
            return true;
        } else {
            AppSettings.shakeView(this, indicatorGroup);
            return false;
        }
    }

    /**
     * Fills the first numDots dots and leaves the rest as they are; callers here pass at most 4,
     * the size of the array.
     */
    private void showFilledDots(int numDots) {
        int j = 0;
        while (j < numDots) {
            dotViews[j].setBackgroundResource(R.mipmap.dot_fill);
            j = j + 1;
        }
    }

    private void resetDots() {
        for (int i = 0; i < 4; i++) {
            dotViews[i].setBackgroundResource(R.mipmap.dot_open);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is left set here, unlike a successful unlock, which clears it before returning
        // RESULT_OK.
        if (MainActivity.passLockPending) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lock);

        savedPassCode = PassCodePrefs.getPassword(this);
        // With the lock off, no views are bound and the user goes directly to MainActivity.
        if (PassCodePrefs.isPassEnabled(this)) {
            passwordView = findViewById(R.id.password_view);
            cancelText = findViewById(R.id.tv_cancel);
            clearText = findViewById(R.id.tv_clear);
            hintText = findViewById(R.id.tv_hint);
            indicatorGroup = findViewById(R.id.layout_indicator_group);

            indicator1 = findViewById(R.id.pass_display_indicator_1);
            indicator2 = findViewById(R.id.pass_display_indicator_2);
            indicator3 = findViewById(R.id.pass_display_indicator_3);
            indicator4 = findViewById(R.id.pass_display_indicator_4);

            dotViews = new ImageView[4];
            dotViews[0] = indicator1;
            dotViews[1] = indicator2;
            dotViews[2] = indicator3;
            dotViews[3] = indicator4;

            passwordListener = new LockPassCodeListener();
            passwordView.setListener(passwordListener);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Clearing also restores the default hint, which may still show the wrong-passcode
            // text.
            clearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordView.clear();
                    resetDots();
                    hintText.setText(getString(R.string.enter_passcode));

                }
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private class LockPassCodeListener implements PasswordView.PasswordListener {

        @Override
        public void onPasswordChanged(String password) {
            // Reaching four characters runs the check at once, with no confirm button; e.g. with
            // "1234" stored, typing the fourth digit of "1234" unlocks, while "1235" shakes the
            // dots and empties the input.
            if (password.length() == 4) {
                showFilledDots(password.length());
                if (matchesPassCode(password)) {
                    // The flag is reset here, so later back presses and unlocks take the
                    // non-pending path until it is set again.
                    if (MainActivity.passLockPending) {
                        MainActivity.passLockPending = false;
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        startActivity(new Intent(LockActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    AppSettings.shakeView(LockActivity.this, indicatorGroup);
                    passwordView.clear();
                    resetDots();
                }
            } else if (password.length() > 4) {
                hintText.setText(getString(R.string.wrong_passcode));
                AppSettings.shakeView(LockActivity.this, indicatorGroup);
            } else {
                // Fewer than four characters restores the hint and fills one dot per character.
                hintText.setText(getString(R.string.enter_passcode));
                showFilledDots(password.length());
            }
        }

        @Override
        public void onPasswordFull() {

        }

        @Override
        public void onClearRequested() {

        }

        @Override
        public void onResetRequested() {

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
