/*
 * Checks MainActivity's buttons, its back handling through ExitActivity, and the relock cycle.
 * Leaving and coming back with a passcode enabled starts LockActivity for a result. That result
 * finishes main unless LockActivity has cleared passLockPending.
 */
package magic.movement.whatscan.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import magic.movement.whatscan.R;

import static magic.movement.whatscan.activity.LockActivityTest.savePasscode;
import static magic.movement.whatscan.activity.LockActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() {
        // passLockPending is static, so a value left by an earlier test would change what
        // onRestart does.
        MainActivity.passLockPending = false;
    }

    @Test
    public void buttonsOpenThePasscodeScreenWithTheirAction() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btn_set_passcode, R.id.btn_change_passcode, R.id.btn_remove_passcode};
        String[] actions = {"passcode_action_create_new", "passcode_action_change", "passcode_action_destroy"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each getNextStartedActivity call consumes one intent, so every pass of the loop sees
            // its own button's request.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(EditPassCodeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(actions[i], intent.getStringExtra("action"));
        }
    }

    @Test
    public void backOpensExitAndItsYesFinishesMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertFalse(main.isFinishing());
        // Delivers ExitActivity's OK result by hand, which is what makes main finish.
        shadowOf(main).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    private Intent leaveAndComeBack(ActivityController<MainActivity> controller) {
        // userLeaving calls onUserLeaveHint, which sets the flag because a passcode is enabled.
        // restart then calls onRestart, which starts LockActivity.
        controller.userLeaving().pause().stop().restart().resume();
        assertTrue(MainActivity.passLockPending);
        Intent lock = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        return lock;
    }

    @Test
    public void comingBackLocksUntilTheRightPasscode() {
        savePasscode("1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        Intent lockIntent = leaveAndComeBack(controller);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
        // The right code makes LockActivity clear the static flag itself, so the result passed
        // back leaves main running.
        type(lock, "1234");
        assertFalse(MainActivity.passLockPending);
        shadowOf(main).receiveResult(lockIntent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertFalse(main.isFinishing());

        // A second round can start the lock again because the first result reset lockShown in
        // main.
        lockIntent = leaveAndComeBack(controller);
        lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
        lock.findViewById(R.id.tv_cancel).performClick();
        // Cancelling leaves the flag set, so the result that arrives makes main finish.
        shadowOf(main).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }
}
