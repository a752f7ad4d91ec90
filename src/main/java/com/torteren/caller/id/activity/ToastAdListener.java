/*
 * Turns the ad SDK's load callbacks into short Toasts on the given context: one when an ad loads,
 * and one carrying the numeric error code when loading fails.
 */
package com.torteren.caller.id.activity;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * An AdListener that tells the user about each ad event in a Toast.
 */
public class ToastAdListener extends AdListener {

    private final Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "Ad loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The text is the fixed prefix plus the code, so error code 3 shows as "Ad failed to load:
        // 3".
        Toast.makeText(context, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
    }
}
