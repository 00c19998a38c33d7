/*
 * Drives EditPassCodeActivity through its three actions by typing on the keypad and pressing
 * tv_next. Each test then checks the saved passcode, the enabled switch and whether the screen
 * finished. Creating takes a new code and its confirmation. Changing first takes the old code and
 * then those two. Removing takes only the old code.
 */
package magic.movement.whatscan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import magic.movement.whatscan.R;

import static magic.movement.whatscan.activity.LockActivityTest.savePasscode;
import static magic.movement.whatscan.activity.LockActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPassCodeActivityTest {

    private EditPassCodeActivity open(String action) {
        // setup() runs the activity through create, start and resume with the action extra that
        // MainActivity sends.
        return Robolectric.buildActivity(EditPassCodeActivity.class, new Intent().putExtra("action", action)).setup().get();
    }

    private void enter(Activity activity, String digits) {
        // Each entry is the digits followed by a press on tv_next.
        type(activity, digits);
        activity.findViewById(R.id.tv_next).performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String saved(Activity activity) {
        return PassCodePrefs.getPassword(activity);
    }

    @Test
    public void setAsksForConfirmationThenSavesAndTurnsOn() {
        EditPassCodeActivity edit = open("passcode_action_create_new");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.adView).getVisibility());
        // After the first entry, the hint switches to the confirm text and the next button reads
        // as done.
        enter(edit, "1357");
        assertEquals(edit.getString(R.string.confirm_passcode), text(edit, R.id.tv_hint));
        assertEquals(edit.getString(R.string.common_str_done), text(edit, R.id.tv_next));
        enter(edit, "1357");
        assertEquals("1357", saved(edit));
        assertTrue(PassCodePrefs.isPassEnabled(edit));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void setRejectsAShortOrUnconfirmedPasscode() {
        EditPassCodeActivity edit = open("passcode_action_create_new");
        // Two digits are rejected with a toast and the hint stays on the first step; tv_clear then
        // empties the keypad before the real entry.
        enter(edit, "13");
        assertEquals(edit.getString(R.string.too_long_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(edit.getString(R.string.enter_a_passcode), text(edit, R.id.tv_hint));
        edit.findViewById(R.id.tv_clear).performClick();
        enter(edit, "1357");
        // A confirmation that differs from 1357 leaves the stored password at nullValue, the lock
        // off and the screen open.
        enter(edit, "2468");
        assertEquals(PassCodePrefs.nullValue, saved(edit));
        assertFalse(PassCodePrefs.isPassEnabled(edit));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changeNeedsTheOldPasscodeFirst() {
        savePasscode("1234");
        EditPassCodeActivity edit = open("passcode_action_change");
        // A wrong old code keeps the old-code hint; only 1234 moves on to the new-code step.
        enter(edit, "9999");
        assertEquals(edit.getString(R.string.enter_old_passcode), text(edit, R.id.tv_hint));
        enter(edit, "1234");
        assertEquals(edit.getString(R.string.enter_a_passcode), text(edit, R.id.tv_hint));
        enter(edit, "5678");
        enter(edit, "5678");
        assertEquals("5678", saved(edit));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void removeTurnsTheLockOffOnlyWithTheOldPasscode() {
        savePasscode("1234");
        EditPassCodeActivity edit = open("passcode_action_destroy");
        // A wrong code changes nothing. The right one turns the lock off, resets the password to
        // nullValue and returns RESULT_OK.
        enter(edit, "4321");
        assertTrue(PassCodePrefs.isPassEnabled(edit));
        assertFalse(edit.isFinishing());
        enter(edit, "1234");
        assertFalse(PassCodePrefs.isPassEnabled(edit));
        assertEquals(PassCodePrefs.nullValue, saved(edit));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }
}
