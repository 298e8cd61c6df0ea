// Stand-in for the games service's install referrer receiver (ru.pelraro.mrgservice): logs the
// referrer it is handed.
package ru.pelraro.mrgservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MRGSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MRGSBroadcastReceiver", "onReceive(" + intent.getAction() + ", " + intent.getStringExtra("referrer") + ")");
    }
}
