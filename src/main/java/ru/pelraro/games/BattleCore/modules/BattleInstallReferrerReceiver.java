/*
 * Forwards each broadcast it receives to two third-party referrer receivers in turn, passing each
 * the same context and intent.
 */
package ru.pelraro.games.BattleCore.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.advertiser.InstallReferrerReceiver;

import ru.pelraro.mrgservice.MRGSBroadcastReceiver;

public class BattleInstallReferrerReceiver extends BroadcastReceiver {	

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each forward sits in its own try block, so an exception from the first receiver still
		// lets the second one run.
		try {
			InstallReferrerReceiver spInstallReferrerReceiver = new InstallReferrerReceiver();
			spInstallReferrerReceiver.onReceive(context, intent);
		} catch (Exception e) {			
		}
		
		try {
			MRGSBroadcastReceiver mrgsBroadcastReceiver = new MRGSBroadcastReceiver();
			mrgsBroadcastReceiver.onReceive(context, intent);
		} catch (Exception e) {			
		}		
	}
}
