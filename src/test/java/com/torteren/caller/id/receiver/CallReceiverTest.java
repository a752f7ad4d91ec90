/*
 * Runs CallReceiver under DeviceTestRunner with the Device.Telephony shadow, sending phone state
 * broadcasts and counting the calls that Device.endedCalls records as ended. It covers the four
 * combinations of the blocklist and not-in-contact settings, and the order of PhonecallReceiver's
 * hooks for missed and answered calls. It also checks the Toast for a contact's unanswered call
 * and the caller-name Toast from the lookup server. Each test starts with one saved contact, one
 * block list entry and the server running.
 */
package com.torteren.caller.id.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.torteren.caller.id.StandIn;
import com.torteren.caller.id.utils.Constant;
import com.torteren.caller.id.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(DeviceTestRunner.class)
@Config(shadows = Device.Telephony.class)
public class CallReceiverTest {

    /**
     * LISTED is on the block list, CONTACT is the saved contact and UNKNOWN is neither. All three
     * carry +1 while the stored numbers do not, so matching has to allow for the country code.
     */
    private static final String LISTED = "+14155550122", UNKNOWN = "+14155550133", CONTACT = "+14155550144";

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Registers Device.Contacts under the contacts authority, then clears Device.contacts so
        // only the one number added below is present.
        Robolectric.setupContentProvider(Device.Contacts.class, ContactsContract.AUTHORITY);
        Device.contacts.clear();
        Device.contacts.add("4155550144");
        // Stored without the +1 prefix, which LISTED still has to match.
        PrefUtils.setBlockListInfo(context, "[{\"blockNumber\":\"4155550122\",\"name\":\"Spam\"}]");
    }

    private void settings(int inBlocklist, int notInContact) {
        // commit writes before any broadcast, so the receiver sees these values; 1 turns a setting
        // on and 0 turns it off.
        context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE).edit()
                .putInt(Constant.PREF_VALID_IN_BLOCKLIST, inBlocklist)
                .putInt(Constant.PREF_VALID_NOT_IN_CONTACT, notInContact).commit();
    }

    private static Intent state(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** Broadcasts a call that rings and ends unanswered; true when the receiver ended it. */
    private boolean ended(String number) {
        // Reset first so only this call's endings are counted.
        Device.endedCalls = 0;
        for (String s : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            context.sendBroadcast(state(s, number));
            // Idling after each broadcast delivers it to the receiver before the next state is
            // sent, and ending on IDLE leaves the receiver idle for the next call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return Device.endedCalls > 0;
    }

    @Test
    public void bothSettingsEndListedAndUnknownCalls() {
        settings(1, 1);
        assertTrue(ended(LISTED));
        assertTrue(ended(UNKNOWN));
        // The saved contact is not ended, even with both settings on.
        assertEquals(false, ended(CONTACT));
    }

    @Test
    public void notInContactSettingEndsUnknownCalls() {
        settings(0, 1);
        assertTrue(ended(UNKNOWN));
        assertEquals(false, ended(CONTACT));
    }

    @Test
    public void blocklistSettingEndsOnlyListedCalls() {
        settings(1, 0);
        assertTrue(ended(LISTED));
        assertEquals(false, ended(UNKNOWN));
        // The listed number given without +1 is also ended, while the unlisted one below is not.
        assertTrue(ended("4155550122"));
        assertEquals(false, ended("4155550133"));
    }

    @Test
    public void noSettingEndsNothing() {
        settings(0, 0);
        assertEquals(false, ended(LISTED));
        assertEquals(false, ended(UNKNOWN));
    }

    @Test
    public void callStatesReachTheHooks() {
        settings(0, 0);
        final List<String> events = new ArrayList<>();
        // A bare PhonecallReceiver subclass records each hook, without CallReceiver's lookup.
        PhonecallReceiver recorder = new PhonecallReceiver() {
            @Override
            protected void onIncomingCallStarted(Context ctx, String number, String c, Date start) {
                events.add("started " + c + " " + number);
            }

            @Override
            protected void onIncomingCallAnswerd(Context ctx, String number, String cc, String s) {
                events.add("answered");
            }

            @Override
            protected void onMisscalled(Context ctx, String number, String cc) {
                events.add("missed");
            }

            @Override
            protected void onIncomingCallEnded(Context ctx, String number, String cc, String s) {
                events.add("ended");
            }
        };
        for (String s : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            // onReceive is called directly, so the hooks run synchronously, with no broadcast or
            // looper.
            recorder.onReceive(context, state(s, UNKNOWN));
        }
        // Ringing then idle counts as a missed call: started, with cc 1 and the number without +1,
        // then missed, then ended.
        assertEquals(Arrays.asList("started 1 4155550133", "missed", "ended"), events);

        events.clear();
        for (String s : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            recorder.onReceive(context, state(s, UNKNOWN));
        }
        // Going off hook reports answered, answered appears once more, and ended follows on idle.
        assertEquals(Arrays.asList("started 1 4155550133", "answered", "answered", "ended"), events);
    }

    @Test
    public void contactsUnansweredCallShowsCallEnded() {
        settings(0, 0);
        // All three states are queued before the looper runs, and one idle then delivers them in
        // order.
        for (String s : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            context.sendBroadcast(state(s, CONTACT));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Then a ring that ends unanswered; its return value is not needed, since only the Toast
        // is checked.
        ended(CONTACT);
        assertEquals("Call Ended", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingCallShowsTheCallersName() throws Exception {
        settings(0, 0);
        context.sendBroadcast(state(TelephonyManager.EXTRA_STATE_RINGING, "+14155550111"));
        // The lookup reply arrives on the main looper, so the test runs it until the name Toast
        // appears.
        StandIn.waitFor(() -> "Bob Stand-in".equals(ShadowToast.getTextOfLatestToast()));
        // Ending the call on IDLE leaves the receiver idle for later tests.
        context.sendBroadcast(state(TelephonyManager.EXTRA_STATE_IDLE, "+14155550111"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
