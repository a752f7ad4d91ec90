/*
 * Finds a caller's name, address, carrier and profile image for a number, first by scraping a
 * search web page and, when that gives no usable name or fails, by posting to a remote search API.
 * Each GetData call starts a new searchContact AsyncTask. Its doInBackground fetches and parses
 * the page off the main thread and sets count, and its onPostExecute on the main thread either
 * packs the scraped fields into a JSON body or starts the API request. Both routes report through
 * the ResponceInterface given to setInterface, tagged with a source string and the caller's
 * counter, so setInterface must come before GetData.
 */
package com.torteren.caller.id.receiver;

import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetContactHistoryDetail {
    /**
     * Read by onPostExecute and by CallHistoryDataResponseHandler, so it must be set before any
     * lookup finishes.
     */
    private ResponceInterface responceInterface;
    /**
     * Passed as the last onSuccess argument so the receiver can tell the locally built JSON body
     * from the API's own response body.
     */
    String SHOW_CALLER_API_RESPONCE = "showcaller_api_responce";
    String OUR_API_RESPONCE = "our_api_responce";

    public void GetData(String CountryCode, String mobileNumber, int counter) {

        // A new task is created for each call, and counter travels with it unchanged so callbacks
        // can be matched to their request.
        new searchContact(CountryCode, mobileNumber, counter).execute();


    }

    class searchContact extends AsyncTask<Void, Void, Void> {
        /**
         * Flag shared between doInBackground and onPostExecute of this lookup: 1 means use the
         * fallback API. It is reset to 0 in onPreExecute.
         */
        int count = 0;
        /**
         * These defaults end up in the JSON when the page lacks the matching elements. name is
         * always overwritten by the scrape, and an empty string if nothing matches.
         */
        private String name = "null";
        private String Address = "1";
        private String carrier = "";
        private String profile = "null";
        String CountryCode, mobileNumber;
        int counter;

        public searchContact(String countryCode, String mobileNumber, int counter) {
            CountryCode = countryCode;
            this.mobileNumber = mobileNumber;
            this.counter = counter;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            count = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Document document;
            Elements elementsByClass;
            // The number is built as "+" plus country code plus number, so country code "1" and
            // number "6505550100" give phonenumber=+16505550100.
            String url = "https://www.show-caller.com/search?phonenumber=+" + CountryCode + mobileNumber;
            try {
                // Jsoup's get() makes a blocking HTTP request and parses the HTML, which is why it
                // runs in doInBackground.
                document = Jsoup.connect(url).get();
                // text() joins the text of every matching span. When none match, the result is
                // empty, which is neither error message, so the scraped route is taken.
                name = document.select("span[class=yz-msg clearfix]").text();
                Log.e("APIRESPONCE", "CALL API :- SHOWCALLER Number :- " + mobileNumber);
                // Only these two messages, compared without regard to case, send the lookup to the
                // API.
                if (name.equalsIgnoreCase("Search limit exceeded!") || name.equalsIgnoreCase("No name associated with this number")) {
                    Log.d("APIRESPONCE", "CALL API :- SHOWCALLER Error : - " + name);
                    // Fall back to our own API in onPostExecute
                    count = 1;
                } else {


                    elementsByClass = document.getElementsByClass("valign ph-pr-address");
                    // Address comes from the first matching element and carrier from the third,
                    // each with its label word removed. A page without a third one gives no carrier.
                    if (elementsByClass.size() > 0) {
                        Address = elementsByClass.get(0).text().replace("ADDRESS", "").trim();
                        carrier = elementsByClass.size() > 2 ? elementsByClass.get(2).text().replace("CARRIER", "").trim() : "";
                    }
                    // "abs:src" turns the first matching image's src into an absolute URL based on
                    // the page address. The value is empty when no such image exists.
                    profile = document.select("div.left").select("img").attr("abs:src");

                }

            } catch (IOException ex) {

                // On a network or parse error the lookup falls back to the API as well.
                ex.printStackTrace();
                count = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (count == 1) {
                Log.d("APIRESPONCE", "CALL API :- OUR  Number :- " + mobileNumber);
                RequestParams requestParams = new RequestParams();
                requestParams.put("CountryCode", CountryCode);
                requestParams.put("Number", mobileNumber);
                // The parameters are logged before Bearer is added, so the log leaves it out.
                Log.e("params", "" + requestParams);
                requestParams.put("Bearer", getBearer("klsefwfmpqfst"));

                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(60 * 1000);
                // The handler carries the country code, number and counter so its callbacks can
                // report them back with the API result.
                client.post("https://www.callerlookup.example/caller/Api_searchnumber/searchnumber", requestParams, new CallHistoryDataResponseHandler(CountryCode, mobileNumber, counter));

            } else {
                // If building or encoding the JSON throws, bytes stays null and onSuccess is still
                // called with a null body.
                byte[] bytes = null;
                try {
                    JSONObject JsonObject = new JSONObject();
                    JsonObject.put("name", name);
                    JsonObject.put("image", profile);
                    JsonObject.put("carrier", carrier);
                    JsonObject.put("address", Address);
                    Log.e("Api Responce", "Showcaller api responce" + JsonObject.toString());
                    bytes = JsonObject.toString().getBytes("UTF-8");

                } catch (Exception e) {

                }
                // No HTTP exchange happens on this route, so status 200 and null headers are fixed
                // values. This route never calls onFailure or onFinish.
                responceInterface.onSuccess(200, null, bytes, CountryCode, mobileNumber, counter, SHOW_CALLER_API_RESPONCE);
            }
        }

    }

    public void setInterface(ResponceInterface responceInterface) {
        this.responceInterface = responceInterface;
    }

    public interface ResponceInterface {
        void onSuccess(int statusCode, Header[] headers, byte[] responseBody, String CountryCode, String mobileNumber, int counter, String ResponceApi);

        void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, int counter);

        void onFinish(int counter);
    }

    // Shifts every character of the input down by one
    public String getBearer(String str) {
        // Same shift as the API route needs: each character drops by one code unit, so "bc"
        // becomes "ab".
        String text = "";
        for (int i = 0; i < str.length(); i++) {
            int js = str.charAt(i);
            js = js - 1;
            text = text + String.valueOf((char) js);
        }
        return text;
    }

    public class CallHistoryDataResponseHandler extends AsyncHttpResponseHandler {
        String mobileNumber;
        String CountryCode;
        int counter = 0;

        public CallHistoryDataResponseHandler(String countryCode, String mobileNumber, int counter) {
            this.CountryCode = countryCode;
            this.mobileNumber = mobileNumber;
            this.counter = counter;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after onSuccess or onFailure and passes on the counter of the request that
            // finished.
            responceInterface.onFinish(counter);
        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // This decodes with the platform default charset and is used only for the log. The raw
            // bytes are passed on unchanged.
            String s = new String(responseBody);
            Log.e("TrueSearchApiSuccess", ">>>>TrueSearchApiResponce>>> " + s);

            responceInterface.onSuccess(statusCode, headers, responseBody, CountryCode, mobileNumber, counter, OUR_API_RESPONCE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The counter is added so the caller knows which lookup failed.
            responceInterface.onFailure(statusCode, headers, responseBody, error, counter);

        }
    }
}
