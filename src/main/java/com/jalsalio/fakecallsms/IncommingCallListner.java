/*
 * Receives phone-state broadcasts and, when the phone starts ringing, starts
 * ContactsAccessIntentService with the caller's number in the extra "inCommingNumber".
 * Outgoing-call broadcasts are told apart by their action. Every other broadcast is read as a
 * phone-state change that carries EXTRA_STATE and EXTRA_INCOMING_NUMBER.
 */
package com.jalsalio.fakecallsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncommingCallListner extends BroadcastReceiver {
    /**
     * Holds the service intent last built; each ringing broadcast replaces it.
     */
    Intent serviceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        } else {
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String incommingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Only RINGING starts the service; IDLE is just logged and any other state does
            // nothing.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.i("debug","state ideale");
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.i("debug","state ringing");
                Log.i("debug","number "+incommingNumber);
                serviceIntent = new Intent(context, ContactsAccessIntentService.class);
                serviceIntent.putExtra("inCommingNumber",incommingNumber);
                context.startService(serviceIntent);
            }
        }
    }

}
