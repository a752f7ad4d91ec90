/*
 * Exercises SearchActivity against the local lookup server that StandIn keeps running. It covers
 * the history the screen opens with, the country picker's saved code, keyboard and direct
 * searches, clearing, going back, an offline device, an unreachable server, emptying the history,
 * and both screens' interstitial ads. Every test starts from the one-entry HISTORY, stored before
 * the activity is built. Searches that go over the network are awaited with StandIn.waitFor, while
 * steps the activity handles at once are asserted straight away.
 */
package com.torteren.caller.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torteren.caller.id.R;
import com.torteren.caller.id.StandIn;
import com.torteren.caller.id.adapter.DisplaySearchContactListAdapter;
import com.torteren.caller.id.adapter.SearchContactListAdapter;
import com.torteren.caller.id.hbb20.CountryCodePicker;
import com.torteren.caller.id.utils.PrefUtils;
import com.torteren.caller.id.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * One saved entry with country code 44; its name, carrier and address are what the history
     * rows, and a tap on a row, must show.
     */
    private static final String HISTORY = "[{\"name\":\"Cara Saved\",\"cc\":\"44\",\"phonenumber\":\"7700900123\","
            + "\"carrier\":\"Saved Net\",\"address\":\"1 Old Lane\"}]";

    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Started before the activity so any lookup it makes can connect; a server left from an
        // earlier test is reused.
        StandIn.start();
        // Stored before open so the activity reads it during setup.
        PrefUtils.setSearchContactInfo(RuntimeEnvironment.getApplication(), HISTORY);
        open();
    }

    private void open() {
        // Also called mid-test, to build a fresh activity that reads the prefs the previous one
        // saved.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.searchList);
    }

    private EditText field() {
        return activity.findViewById(R.id.etSearchNumber);
    }

    /** Waits until the list shows a search result, and returns its name. */
    private String resultName() throws Exception {
        // DisplaySearchContactListAdapter extends SearchContactListAdapter, so the second check
        // keeps the history list from passing as a result, and the row count waits until the
        // result has been filled in.
        StandIn.waitFor(() -> list.getAdapter() instanceof SearchContactListAdapter
                && !(list.getAdapter() instanceof DisplaySearchContactListAdapter) && list.getAdapter().getItemCount() > 0);
        return StandIn.rowText(list, 0, R.id.tvName);
    }

    @Test
    public void opensWithTheHistory() {
        assertTrue(list.getAdapter() instanceof DisplaySearchContactListAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cara Saved", StandIn.rowText(list, 0, R.id.tvName));
        assertEquals("Saved Net", StandIn.rowText(list, 0, R.id.tvCarrier));
    }

    @Test
    public void pickedCountryIsSavedAndShownAgain() {
        CountryCodePicker picker = activity.findViewById(R.id.spCountryPicker);
        // A fresh picker shows DEFAULT_COUNTRY_CODE because nothing has been saved yet.
        assertEquals(Utils.DEFAULT_COUNTRY_CODE, picker.getSelectedCountryCode());
        picker.setCountryForPhoneCode(91);
        // Runs the main looper so the picker's selection callback, which saves the code, has run
        // before the pref is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("91", Utils.getCountryCode(activity, "pref_valid_cc"));

        // A new activity reads the saved code back and selects 91 in its own picker.
        open();
        assertEquals("91", ((CountryCodePicker) activity.findViewById(R.id.spCountryPicker)).getSelectedCountryCode());
    }

    @Test
    public void keyboardSearchShowsTheResultAndKeepsIt() throws Exception {
        // An empty field starts no search: after the looper runs, the history is still shown.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter() instanceof DisplaySearchContactListAdapter);

        field().setText("4155550100");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Ann Example", resultName());
        assertEquals("Example Mobile", StandIn.rowText(list, 0, R.id.tvCarrier));
        // The saved history now holds the number written with a leading + and country code 1.
        assertTrue(PrefUtils.getSearchContactInfo(activity).contains("+14155550100"));
    }

    @Test
    public void clearShowsTheHistoryAndBackFinishes() {
        field().setText("12");
        // Removing the adapter first shows that ivClose sets the history adapter again, rather
        // than leaving the old one in place.
        list.setAdapter(null);
        activity.findViewById(R.id.ivClose).performClick();
        assertEquals("", field().getText().toString());
        assertTrue(list.getAdapter() instanceof DisplaySearchContactListAdapter);

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tappingAHistoryRowShowsItFromTheHistory() {
        // The row is bound into a fresh holder, so the history adapter's click listener is
        // attached without any layout pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // Checked without running the looper: the tapped entry is shown at once from the history,
        // with its stored address.
        assertTrue(list.getAdapter() instanceof SearchContactListAdapter);
        assertEquals("1 Old Lane", StandIn.rowText(list, 0, R.id.tvAddress));
    }

    @Test
    public void numberKnownToThePageIsReadFromItAfterAnUnknownOne() throws Exception {
        // A number with no record gives this Toast; waiting for it ensures the first lookup has
        // finished before the next one starts.
        activity.SearchContactData("4155550199", "1");
        StandIn.waitFor(() -> "No record found for this number".equals(ShadowToast.getTextOfLatestToast()));
        activity.SearchContactData("9876543210", "91");
        assertEquals("Ravi Sample", resultName());
        assertEquals("4 Lake Road, Pune", StandIn.rowText(list, 0, R.id.tvAddress));
        assertEquals("Sample Telecom", StandIn.rowText(list, 0, R.id.tvCarrier));

        // Removing the adapter makes resultName wait for the new lookup instead of returning the
        // Ravi row that is still shown.
        list.setAdapter(null);
        activity.SearchContactData("4155550155", "1");
        // A third number in a row still resolves, with its own name and address.
        assertEquals("Cy Partial", resultName());
        assertEquals("7 Hill Road, Ogdenville", StandIn.rowText(list, 0, R.id.tvAddress));
    }

    @Test
    public void unreachablePageAddsNothingToTheHistory() throws Exception {
        // Killing the server makes the lookup fail to connect; the next test's start spawns a new
        // server.
        StandIn.stop();
        activity.SearchContactData("4155550100", "1");
        // The loader going GONE marks the end of the failed lookup.
        StandIn.waitFor(() -> activity.findViewById(R.id.img_save_loader).getVisibility() == View.GONE);
        // Compared as exact text, so the history was neither extended nor rewritten.
        assertEquals(HISTORY, PrefUtils.getSearchContactInfo(activity));
    }

    @Test
    public void numberOnlyTheApiKnowsComesFromTheApi() throws Exception {
        activity.SearchContactData("4155550111", "1");
        // resultName waits for the reply, and its row shows the name the server returns for this
        // number.
        assertEquals("Bob Stand-in", resultName());
    }

    @Test
    public void offlineSearchShowsDataConnection() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device reads as offline, so the search stops at the
        // data_connection Toast and hides the loader without running the looper.
        shadowOf(cm).setActiveNetworkInfo(null);
        field().setText("4155550111");
        // The no-argument form is used here, with the number taken from the field set just above.
        activity.SearchContactData();
        assertEquals(activity.getString(R.string.data_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.img_save_loader).getVisibility());
    }

    @Test
    public void cleanAdapterEmptiesTheHistory() {
        activity.setCleanAdapter();
        assertEquals("", PrefUtils.getSearchContactInfo(activity));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void interstitialsOfBothScreensReachTheAdStandIn() {
        // The first ad load on each screen fails and reaches ToastAdListener, whose failure Toast
        // carries code 3.
        activity.firsttimeloadad();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Ad failed to load: 3", ShadowToast.getTextOfLatestToast());

        // Reset so the second check cannot pass on the first screen's Toast.
        ShadowToast.reset();
        Robolectric.buildActivity(DialerActivity.class).setup().get().firsttimeloadad();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Ad failed to load: 3", ShadowToast.getTextOfLatestToast());
    }
}
