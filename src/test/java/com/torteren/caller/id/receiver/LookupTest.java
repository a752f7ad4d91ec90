/*
 * Robolectric tests that drive the app's GetCallUserData and GetContactHistoryDetail, with
 * StandIn.start() run before each test. Each callback appends a string to events. Each test then
 * polls with StandIn.waitFor until the events it needs have arrived, because the callbacks come
 * asynchronously, and asserts on their text.
 */
package com.torteren.caller.id.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torteren.caller.id.StandIn;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private GetCallUserData callUserData() {
        return new GetCallUserData(RuntimeEnvironment.getApplication(), new GetCallUserData.ResponceInterface() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                events.add("success " + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                events.add("failure " + statusCode);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
    }

    @Test
    public void getLocationHandsTheApiReplyOn() throws Exception {
        callUserData().getLocation("4155550111", "1");
        StandIn.waitFor(() -> events.contains("finish"));
        // Waiting for finish and then expecting two entries means exactly one other callback came;
        // the next line checks that it was a success whose body holds the expected name.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("success ") && events.get(0).contains("\"name\":\"Bob Stand-in\""));
    }

    @Test
    public void getLocationReportsAFailedRequest() throws Exception {
        // An empty number must give onFailure with status 400 before finish.
        callUserData().getLocation("", "1");
        StandIn.waitFor(() -> events.contains("finish"));
        assertEquals("failure 400", events.get(0));
    }

    private GetContactHistoryDetail historyDetail() {
        GetContactHistoryDetail detail = new GetContactHistoryDetail();
        detail.setInterface(new GetContactHistoryDetail.ResponceInterface() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, String CountryCode, String mobileNumber, int counter, String ResponceApi) {
                // Source tag, counter, country code plus number, then body, e.g.
                // "showcaller_api_responce 7 14155550100 {...}", so one string shows which lookup
                // and which source answered.
                events.add(ResponceApi + " " + counter + " " + CountryCode + mobileNumber + " " + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, int counter) {
                events.add("failure " + counter);
            }

            @Override
            public void onFinish(int counter) {
                events.add("finish " + counter);
            }
        });
        return detail;
    }

    @Test
    public void getDataReadsThePage() throws Exception {
        historyDetail().GetData("1", "4155550100", 7);
        // Only the first event is awaited, not a finish, and it must be the page source's success
        // for counter 7.
        StandIn.waitFor(() -> !events.isEmpty());
        String prefix = "showcaller_api_responce 7 14155550100 ";
        assertTrue(events.get(0), events.get(0).startsWith(prefix));
        // What follows the prefix is the body, which the test expects to be JSON built from the
        // page rather than the page's HTML.
        JSONObject json = new JSONObject(events.get(0).substring(prefix.length()));
        assertEquals("Ann Example", json.getString("name"));
        assertEquals("https://www.show-caller.com/photo/14155550100.png", json.getString("image"));
        assertEquals("Example Mobile", json.getString("carrier"));
        assertEquals("12 Main Street, Springfield", json.getString("address"));
    }

    @Test
    public void getDataFallsBackToTheApi() throws Exception {
        historyDetail().GetData("1", "4155550111", 8);
        // Expects a success from the API source instead, with status_code 1.
        StandIn.waitFor(() -> events.contains("finish 8"));
        assertTrue(events.get(0), events.get(0).startsWith("our_api_responce 8 14155550111 {\"status_code\":1"));
    }

    @Test
    public void overlappingLookupsEachTakeTheirOwnSource() throws Exception {
        GetContactHistoryDetail detail = historyDetail();
        detail.GetData("1", "4155550111", 1);
        detail.GetData("1", "4155550155", 2);
        // Both lookups share one object and may answer in either order, so the checks below search
        // with anyMatch rather than by position.
        StandIn.waitFor(() -> events.contains("finish 1") && events.size() >= 3);
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("our_api_responce 1 14155550111 {\"status_code\":1")));
        // The empty carrier must still appear as "carrier":"" right before the address.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("showcaller_api_responce 2 14155550155 ")
                && e.contains("\"carrier\":\"\",\"address\":\"7 Hill Road, Ogdenville\"")));
    }
}
