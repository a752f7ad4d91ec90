/*
 * Extends PhonecallReceiver and hooks only the start of an incoming call. It asks GetCallUserData
 * to look up the number and country code; when a reply arrives, it parses the body with Gson and
 * shows the name in a long Toast. The failure and finish callbacks do nothing, so a failed lookup,
 * or a reply whose status_code is not 1, shows nothing.
 */
package com.torteren.caller.id.receiver;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torteren.caller.id.objects.SearchContactInfo;

import java.util.Date;

import cz.msebera.android.httpclient.Header;

/**
 * The app's receiver for phone state broadcasts: PhonecallReceiver blocks calls, and an incoming
 * call shows the caller's name as the lookup API knows it.
 */
public class CallReceiver extends PhonecallReceiver {

    @Override
    protected void onIncomingCallStarted(final Context ctx, String number, String cc, Date start) {
        // ctx is final so the anonymous callback can still use it after onIncomingCallStarted has
        // returned.
        new GetCallUserData(ctx, new GetCallUserData.ResponceInterface() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Gson returns null for an empty body, which is why the result is null-checked
                // before status_code is read.
                SearchContactInfo info = new Gson().fromJson(new String(responseBody), SearchContactInfo.class);
                if (info != null && info.status_code == 1) {
                    Toast.makeText(ctx, info.infoList.name, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
            }
        }).getLocation(number, cc);
    }
}
