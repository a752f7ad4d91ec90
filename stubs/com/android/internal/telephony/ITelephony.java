/*
 * Stand-in for the platform's hidden com.android.internal.telephony.ITelephony: SDK 35 no longer
 * declares endCall(), which PhonecallReceiver calls. The device supplies the implementation.
 */
package com.android.internal.telephony;

/**
 * Unlike the platform's AIDL interface, which extends IInterface and declares many methods, this
 * declares only endCall(), so a lambda can implement it.
 */
public interface ITelephony {

    boolean endCall();
}
