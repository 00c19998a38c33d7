/*
 * Tests LockActivity and holds the helpers the other activity tests import: typing digits, saving
 * an enabled passcode, reading which drawable a dot came from, and naming the next started
 * activity. The tests show that LockActivity opens MainActivity at once when no passcode is saved.
 * Otherwise it opens MainActivity only after the right four digits.
 */
package magic.movement.whatscan.activity;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import magic.movement.whatscan.R;
import magic.movement.whatscan.view.PasswordView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    static void type(Activity activity, String digits) {
        PasswordView keypad = activity.findViewById(R.id.password_view);
        for (char digit : digits.toCharArray()) {
            // Keys 1 to 9 are children 0 to 8 and key 0 is child 9, in the order PasswordView adds
            // them: '4' gives 4 - 1 = 3, and '0' gives 9.
            keypad.getChildAt(digit == '0' ? 9 : digit - '1').performClick();
        }
    }

    static void savePasscode(String passcode) {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the application context, so the values land in the same preferences file that every
        // activity in the test reads.
        PassCodePrefs.savePassword(context, passcode);
        PassCodePrefs.setPassEnabled(context, true);
    }

    static int dot(Activity activity, int id) {
        // The resource id the background was created from tells a filled dot from an open one.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String nextStarted(Activity activity) {
        // Takes the intent off Robolectric's queue, so a second call sees the next one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Before
    public void reset() {
        // The flag is static and outlives a test, so each test starts with it off.
        MainActivity.passLockPending = false;
    }

    @Test
    public void withNothingSavedOpensMainAtOnce() {
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(lock));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void rightPasscodeFillsTheDotsAndOpensMain() {
        savePasscode("1234");
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        type(lock, "123");
        // Three of four digits fill three dots, leave the fourth open and do not finish the
        // screen.
        assertEquals(R.mipmap.dot_fill, dot(lock, R.id.pass_display_indicator_3));
        assertEquals(R.mipmap.dot_open, dot(lock, R.id.pass_display_indicator_4));
        assertFalse(lock.isFinishing());
        type(lock, "4");
        assertEquals(R.mipmap.dot_fill, dot(lock, R.id.pass_display_indicator_4));
        assertEquals(MainActivity.class.getName(), nextStarted(lock));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPasscodeShakesClearsAndStays() {
        savePasscode("1234");
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        // A wrong full code shakes the dot row, empties the keypad and starts nothing.
        type(lock, "4321");
        assertNotNull(lock.findViewById(R.id.layout_indicator_group).getAnimation());
        assertEquals("", ((PasswordView) lock.findViewById(R.id.password_view)).getPassword());
        assertEquals(R.mipmap.dot_open, dot(lock, R.id.pass_display_indicator_1));
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void clearEmptiesTheEntryAndCancelCloses() {
        savePasscode("1234");
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        type(lock, "12");
        lock.findViewById(R.id.tv_clear).performClick();
        assertEquals("", ((PasswordView) lock.findViewById(R.id.password_view)).getPassword());
        assertEquals(R.mipmap.dot_open, dot(lock, R.id.pass_display_indicator_1));
        // Cancel finishes the screen without opening MainActivity.
        lock.findViewById(R.id.tv_cancel).performClick();
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }
}
