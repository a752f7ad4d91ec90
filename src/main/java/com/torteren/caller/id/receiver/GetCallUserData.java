/*
 * Posts a phone number and country code as form parameters, together with a character-shifted
 * "Bearer" value, to a remote search endpoint, and hands the outcome to the ResponceInterface
 * given at construction. getLocation builds and sends the request, and GetlocationResponseHandler
 * passes each success, failure and finish event on unchanged. GetSimDetail only stores a separate
 * SimDetailInterface listener.
 */
package com.torteren.caller.id.receiver;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class GetCallUserData {

    private final Context context;
    private SimDetailInterface simInterface;
    private final ResponceInterface responceInterface;

    public GetCallUserData(Context context, ResponceInterface responceInterface) {
        this.context = context;
        this.responceInterface = responceInterface;
    }

    public void GetSimDetail(SimDetailInterface simDetail) {
        this.simInterface = simDetail;

    }


    public void getLocation(String mobiNumber, String CountryCode) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("CountryCode", CountryCode);
        requestParams.put("Number", mobiNumber);
        requestParams.put("Bearer", getBearer("klsefwfmpqfst"));
        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 milliseconds gives a one-minute timeout.
        client.setTimeout(60 * 1000);
        // A new handler is made for each request and keeps that request's number; its callbacks
        // reach the caller through the enclosing instance's responceInterface.
        client.post("https://www.callerlookup.example/caller/Api_searchnumber/searchnumber", requestParams, new GetlocationResponseHandler(mobiNumber));


    }

    // Shifts every character of the input down by one
    public String getBearer(String str) {
        // Builds the result one character at a time, each one code unit lower than its input, so
        // "bc" gives "ab" and an empty input gives an empty string.
        String text = "";
        for (int i = 0; i < str.length(); i++) {
            int js = str.charAt(i);
            js = js - 1;
            text = text + String.valueOf((char) js);
        }
        return text;
    }

    public class GetlocationResponseHandler extends AsyncHttpResponseHandler {

        String num;

        public GetlocationResponseHandler(String mobiNumber) {
            num = mobiNumber;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The async library calls onFinish after onSuccess or onFailure, so the caller gets it
            // once per request.
            responceInterface.onFinish();
        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            responceInterface.onSuccess(statusCode, headers, responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            responceInterface.onFailure(statusCode, headers, responseBody, error);
        }
    }

    public interface ResponceInterface {
        void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

        void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

        void onFinish();
    }

    /**
     * Listener for SIM and location details, separate from the response callback and held in
     * simInterface.
     */
    public interface SimDetailInterface {
        void SimDetail(String SimDetail);

        void CountryName(String CountryName);

        void StateName(String CountryName);

        void LocationDetail(String LocationDetail);


    }
}
