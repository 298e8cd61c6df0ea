/*
 * Receives offerwall callbacks from the Supersonic SDK and logs each one. It keeps a single flag
 * recording whether offerwall init succeeded, and the helper reads that flag before showing the
 * offerwall.
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class SupersonicOfferwallListener implements OfferwallListener {
	/**
	 * Starts false, becomes true on init success and false again on init failure; the other
	 * callbacks leave it unchanged.
	 */
	private boolean inited;
	
	public SupersonicOfferwallListener()
	{
		this.inited = false;
	}
	
	@Override
	public void onOfferwallInitSuccess() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onOfferwallInitSuccess");
		this.inited = true;
	
	}

	@Override
	public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onOfferwallAdCredited");
		return false;
	}

	@Override
	public void onGetOfferwallCreditsFail(SupersonicError error) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onGetOfferwallCreditsFail : " + error.getErrorCode() + " - " + error.getErrorMessage());
	}

	@Override
	public void onOfferwallInitFail(SupersonicError error) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onOfferwallInitFail : " + error.getErrorCode() + " - " + error.getErrorMessage());
		this.inited = false;
	}

	@Override
	public void onOfferwallOpened() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onOfferwallOpened");
	}

	@Override
	public void onOfferwallShowFail(SupersonicError error) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onOfferwallShowFail : " + error.getErrorCode() + " - " + error.getErrorMessage());	
	}

	@Override
	public void onOfferwallClosed() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onOfferwallClosed");
	}
	
	/**
	 * Package-private, so only the helper in this package can query it.
	 */
	boolean isInited() {
		return inited;
	}
}
