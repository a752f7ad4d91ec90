/*
 * Drives DialerActivity under Robolectric through its key buttons, its call key and its toolbar.
 * The first two tests seed the saved contacts before the activity is built. They check the typed
 * number and the matching contact list, and that a call starts only once CALL_PHONE is granted.
 * The last test checks that the toolbar's navigation button finishes the screen.
 */
package com.torteren.caller.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torteren.caller.id.R;
import com.torteren.caller.id.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

    private DialerActivity open() {
        // Saved before setup so the activity reads these two contacts while it is created; Ann's
        // number contains spaces and Bob's does not.
        PrefUtils.setContact(RuntimeEnvironment.getApplication(),
                "[{\"name\":\"Ann\",\"contactNumberDatas\":[{\"number\":\"98 76 5\"}]},"
                        + "{\"name\":\"Bob\",\"contactNumberDatas\":[{\"number\":\"123\"}]}]");
        return Robolectric.buildActivity(DialerActivity.class).setup().get();
    }

    private void press(DialerActivity activity, int... ids) {
        for (int id : ids) {
            // performClick runs each button's click listener synchronously, in the order given.
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void keysFillTheFieldAndListMatchingContacts() {
        DialerActivity activity = open();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.dialor_fragment));
        // Pressing ivCancel after the star removes the last character, which leaves 987 in the
        // field.
        press(activity, R.id.num_9, R.id.num_8, R.id.num_7, R.id.num_star, R.id.ivCancel);
        assertEquals("987", ((EditText) activity.findViewById(R.id.etNumber)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.listContact);
        // Measure and layout make the RecyclerView create its child rows, which getChildAt(0) then
        // reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Only Ann is listed: her "98 76 5" matches 987 despite its spaces, while Bob's 123 does
        // not match.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void callKeyCallsOnlyWithPermission() {
        DialerActivity activity = open();
        press(activity, R.id.num_1, R.id.num_hash, R.id.call);
        // Without the permission, pressing call starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting through the application's shadow lets the same activity pass its next
        // permission check without being rebuilt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(activity, R.id.call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel URI as typed, with the # unchanged.
        assertEquals("tel:1#", call.getData().toString());
    }

    @Test
    public void toolbarNavigationClosesTheScreen() {
        // Built without open, so no contacts are seeded for this test.
        ActivityController<DialerActivity> controller = Robolectric.buildActivity(DialerActivity.class).setup();
        android.support.v7.widget.Toolbar toolbar = controller.get().findViewById(R.id.dialor_toolbar);
        // Clicks every ImageButton child of the toolbar, since Toolbar adds its navigation button
        // as one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(controller.get().isFinishing());
    }
}
