/*
 * Shows three buttons that each open EditPassCodeActivity with a different action extra, asks
 * ExitActivity for confirmation on back, and locks itself again after the user leaves.
 * onUserLeaveHint marks a lock as pending when a passcode is enabled. onRestart then starts
 * LockActivity for a result. onActivityResult finishes this screen if the flag is still set when
 * the lock screen returns. The flag is public and static, so another screen can clear it.
 */
package magic.movement.whatscan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import magic.movement.whatscan.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * If this is still true when the lock result arrives, MainActivity finishes, so a passcode
     * that is accepted has to clear it first.
     */
    public static boolean passLockPending = false;
    private static final int REQUEST_EXIT = 1, REQUEST_LOCK = 2;
    /**
     * Keeps onRestart from stacking a second LockActivity while one is already open; it is reset
     * when that activity's result comes back.
     */
    private boolean lockShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_set_passcode).setOnClickListener(this);
        findViewById(R.id.btn_change_passcode).setOnClickListener(this);
        findViewById(R.id.btn_remove_passcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts as the destroy action, so any view other than the set and change buttons (here
        // the remove button) asks to remove the passcode.
        String action = "passcode_action_destroy";
        if (v.getId() == R.id.btn_set_passcode) {
            action = "passcode_action_create_new";
        } else if (v.getId() == R.id.btn_change_passcode) {
            action = "passcode_action_change";
        }
        startActivity(new Intent(this, EditPassCodeActivity.class).putExtra("action", action));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; only a RESULT_OK from ExitActivity does, in
        // onActivityResult.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Only sets the flag and never clears it, so leaving with no passcode enabled adds no lock
        // on return.
        if (PassCodePrefs.isPassEnabled(this)) {
            passLockPending = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (passLockPending && !lockShown) {
            lockShown = true;
            startActivityForResult(new Intent(this, LockActivity.class), REQUEST_LOCK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_LOCK) {
            // Any lock result, OK or cancelled, is decided by the flag alone and not by
            // resultCode.
            lockShown = false;
            if (passLockPending) {
                passLockPending = false;
                finish();
            }
        }
    }
}
