/*
 * Test doubles for the device under Robolectric. Telephony shadows TelephonyManager so that
 * getITelephony() returns an ITelephony that bumps endedCalls. Contacts answers a query by
 * matching the URI's last path segment against contacts. Both use the two static fields, which
 * every test in the JVM shares and nothing here resets, so each test must fill contacts and clear
 * endedCalls itself.
 */
package com.torteren.caller.id.receiver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The device's side of a call, for the receiver tests: a telephony service that counts the calls
 * it ends, and a contacts provider that knows the numbers in contacts.
 */
public final class Device {

    static int endedCalls;
    static final Set<String> contacts = new HashSet<>();

    private Device() {
    }

    @Implements(TelephonyManager.class)
    public static class Telephony extends ShadowTelephonyManager {
        @Implementation
        protected static ITelephony getITelephony() {
            // A lambda can implement ITelephony because it declares only endCall(); each call
            // returns a new one, and all of them count into endedCalls.
            return () -> {
                endedCalls++;
                return true;
            };
        }
    }

    /** Answers ContactsContract.PhoneLookup queries: a row when the number is in contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // addRow throws unless the projection has exactly the three columns filled below.
            MatrixCursor cursor = new MatrixCursor(projection);
            String number = uri.getLastPathSegment();
            if (contacts.contains(number)) {
                // An unknown number leaves the cursor empty, never null.
                cursor.addRow(new Object[]{1, number, "Dee Contact"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

}
