// Stand-in for SponsorPay's install referrer receiver, which is not served by any registry: logs
// the referrer it is handed, and refuses a broadcast that has none.
package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            throw new IllegalArgumentException("no referrer in " + intent.getAction());
        }
        Log.d("SponsorPay", "onReceive(" + intent.getAction() + ", " + referrer + ")");
    }
}
