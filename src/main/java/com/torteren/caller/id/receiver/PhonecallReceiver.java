/*
 * Handles phone-state broadcasts. It normalizes the incoming number, ends the call when the user's
 * block settings match it, and turns state changes into call-lifecycle hooks for subclasses.
 * onReceive parses the extras, applies the block rules read through Utils and PrefUtils, then
 * calls onCallStateChanged. That method compares the new state with the static lastState and uses
 * the static isIncoming, isAnswered, savedNumber and callStartTime to tell ringing, answered,
 * missed and outgoing calls apart. These static fields carry call state from one broadcast to the
 * next whichever receiver instance gets it. Subclasses override the empty protected hooks to act
 * on each event.
 */
package com.torteren.caller.id.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.torteren.caller.id.objects.BlockData;
import com.torteren.caller.id.utils.PrefUtils;
import com.torteren.caller.id.utils.Utils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//Broadcast receiver to handle the changes when a phone call state is changed. An abstract class
public abstract class PhonecallReceiver extends BroadcastReceiver {

    /**
     * Rebuilt from the stored JSON block list on each broadcast whose settings use the list.
     */
    ArrayList<BlockData> blockDatas;
    private static Date callStartTime;
    private static boolean isIncoming, isAnswered;
    private static String savedNumber;
    String countryCode;
    /**
     * Starting at IDLE means a first IDLE broadcast counts as no change and is dropped.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    long nationalNumber = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            // If the intent has no extras, the exception thrown here is caught below and neither
            // blocking nor state handling runs.
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Log.e("TAG", "onReceive: " + number);

            // A null number skips normalization and blocking, but the state change is still
            // processed.
            if (number != null) {
                if (number.startsWith("+")) {


                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        // An empty default region is enough because the number starts with "+", so
                        // the country comes from the number itself. For example, "+1 650 555 0100"
                        // gives countryCode "1" and number "6505550100".
                        Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(number.trim(), "");

                        // countryCode is an instance field, so on broadcasts without a "+" number
                        // it keeps its earlier value on this instance, or stays null.
                        countryCode = String.valueOf(parsedNumber.getCountryCode());
                        nationalNumber = parsedNumber.getNationalNumber();
                        number = String.valueOf(nationalNumber);


                    } catch (Exception e) {

                    }
                } else {
                    // If the "+" parse throws, the number keeps its raw form and countryCode is
                    // left unchanged.
                    try {
                        // A number without "+" keeps only its digits.
                        number = number.replaceAll("[^0-9]", "");
                    } catch (Exception e) {

                    }
                }
            }
            // Overwritten on every broadcast, even with null.
            savedNumber = number;
            // A missing, empty or unrecognized state string is treated as IDLE.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if (stateStr != null && !stateStr.equalsIgnoreCase("")) {
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    state = TelephonyManager.CALL_STATE_IDLE;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    state = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    state = TelephonyManager.CALL_STATE_RINGING;
                }
            }
            if (number != null) {

                boolean isExists = contactExists(context, savedNumber);


                // Both settings at 1 block numbers on the list and numbers not in contacts. Only
                // the contact setting at 1 blocks non-contacts. Only the list setting at 1 blocks
                // listed numbers. Any other combination blocks nothing.
                if (Utils.getBlockList(context, "pref_valid_in_blocklist") == 1 && Utils.getBlockList(context, "pref_valid_not_in_contact") == 1) {
                    if (!PrefUtils.getBlockListInfo(context).equals(""))
                        blockDatas = new Gson().fromJson(PrefUtils.getBlockListInfo(context), type);
                    else {
                        blockDatas = new ArrayList<>();
                    }
                    // A probe holding just the number and an empty name. Matching against the
                    // stored list uses BlockData.equals.
                    BlockData blockData = new BlockData();
                    blockData.setBlockNumber(number);
                    blockData.setName("");
                    if (blockDatas.contains(blockData)) {
                        int index = blockDatas.indexOf(blockData);
                        if (index != -1) {
                            // Blocking is tried on every state broadcast that matches the rules,
                            // not only when the phone is ringing.
                            disconnectPhoneItelephony(context);
                        }
                    } else if (!isExists) {
                        disconnectPhoneItelephony(context);
                    }


                } else if (Utils.getBlockList(context, "pref_valid_in_blocklist") == 0 && Utils.getBlockList(context, "pref_valid_not_in_contact") == 1) {

                    if (!isExists) {
                        disconnectPhoneItelephony(context);
                    }
                } else if (Utils.getBlockList(context, "pref_valid_in_blocklist") == 1 && Utils.getBlockList(context, "pref_valid_not_in_contact") == 0) {

                    if (!PrefUtils.getBlockListInfo(context).equals(""))
                        blockDatas = new Gson().fromJson(PrefUtils.getBlockListInfo(context), type);
                    else {
                        blockDatas = new ArrayList<>();
                    }
                    BlockData blockData = new BlockData();
                    blockData.setBlockNumber(number);
                    blockData.setName("");
                    if (blockDatas.contains(blockData)) {
                        int index = blockDatas.indexOf(blockData);
                        if (index != -1) {
                            disconnectPhoneItelephony(context);
                        }
                    }
                }
            }
            // Runs whether or not the call was ended, so the hooks still fire for blocked calls.
            onCallStateChanged(context, state, number, countryCode);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * TypeToken captures the generic List<BlockData> type that Gson needs to deserialize the
     * stored JSON array. It is set when the receiver is constructed.
     */
    final Type type = new TypeToken<List<BlockData>>() {
    }.getType();

    protected void onIncomingCallStarted(Context ctx, String number, String c, Date start) {
    }

    protected void onIncomingCallEnded(Context ctx, String number, String cc, String s) {
    }

    protected void onIncomingCallAnswerd(Context ctx, String number, String cc, String s) {
    }

    protected void onMisscalled(Context ctx, String number, String cc) {
    }

    protected void onOutGoingCallStarted(Context ctx, String number, String cc) {
    }

    public void onCallStateChanged(Context context, int state, String number, String cc) {
        // Repeated broadcasts of the same state, such as two RINGING ones, are ignored. lastState
        // stays unchanged.
        if (lastState == state) {
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("state1", "offhook");
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, cc, new Date());
                break;
            // OFFHOOK after RINGING means an answered incoming call. OFFHOOK with no ringing
            // before it means an outgoing call.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("state", "offhook");
                //Transition of ringing->offhook is the pickup of an incoming call
                if (isIncoming) {
                    isAnswered = true;
                    callStartTime = new Date();
                    // "h:mm a" gives 12-hour time such as "3:07 PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                    String currentDateandTime = sdf.format(callStartTime);
                    onIncomingCallAnswerd(context, savedNumber, cc, "Incoming call answered at " + currentDateandTime);
                } else
                    onOutGoingCallStarted(context, savedNumber, cc);

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("state", "ideal");
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (isIncoming) {
                    // Unknown numbers get hooks for answered and missed calls. Saved contacts get
                    // a toast and hooks only when the call was not answered.
                    boolean contactExists = contactExists(context, savedNumber);
                    if (!contactExists) {
                        callStartTime = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                        String currentDateandTime = sdf.format(callStartTime);
                        // For an answered unknown call, onIncomingCallAnswerd fires here a second
                        // time, since it already fired at OFFHOOK, and then onIncomingCallEnded
                        // follows.
                        if (isAnswered) {
                            isAnswered = false;
                            onIncomingCallAnswerd(context, savedNumber, cc, "Incoming call answered at " + currentDateandTime);
                            onIncomingCallEnded(context, savedNumber, cc, "Incoming call answered at " + currentDateandTime);
                        } else {
                            onMisscalled(context, savedNumber, cc);
                            onIncomingCallEnded(context, savedNumber, cc, "No answer " + currentDateandTime);
                        }
                    } else {

                        if (!isAnswered) {
                            Toast.makeText(context, "Call Ended", Toast.LENGTH_SHORT).show();
                            callStartTime = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                            String currentDateandTime = sdf.format(callStartTime);

                            onMisscalled(context, savedNumber, cc);
                            onIncomingCallEnded(context, savedNumber, cc, "No answer " + currentDateandTime);

                        }
                    }
                }
                // Cleared on every IDLE so the next call starts fresh, whichever branch ran.
                isIncoming = false;
                isAnswered = false;

                break;
        }
        // Updated only after a real change, since equal states return early.
        lastState = state;

    }


    // Ends the current call through the hidden ITelephony interface
    private void disconnectPhoneItelephony(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Looks up getITelephony on the runtime TelephonyManager class by reflection. Any
            // failure, such as the method being missing or access being refused, is printed and
            // the call goes on.
            Class<?> c = Class.forName(telephony.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telephony);
            telephonyService.endCall();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public boolean contactExists(Context context, String number) {
        // The PhoneLookup filter URI matches the URL-encoded number against the numbers stored in
        // contacts.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        try {
            // Returns true as soon as one matching row exists. The finally block closes the cursor
            // on both the true and false paths.
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

}
