/*
 * Receives rewarded video callbacks from the Supersonic SDK. It keeps two flags, init success and
 * video availability, which the helper checks before showing a video or reporting availability.
 * Availability changes and granted rewards are also forwarded to the helper's native methods, so
 * the native side learns of them without polling.
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class SupersonicRewardedVideoListener implements RewardedVideoListener {
	/**
	 * Mirrors the last value from onVideoAvailabilityChanged; false until the SDK first reports
	 * it.
	 */
	private boolean videoAvailable;
	private boolean inited;
	
	public SupersonicRewardedVideoListener()
	{
		this.videoAvailable = false;
		this.inited = false;
	}
	
	@Override
	public void onRewardedVideoAdOpened() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onRewardedVideoAdOpened");
	}
	
	@Override
	public void onRewardedVideoAdClosed() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onRewardedVideoAdClosed");
	}
	
	@Override
	public void onVideoAvailabilityChanged(boolean available) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onVideoAvailabilityChanged : " + available);
		// The value is stored locally for the helper's checks and also pushed to native code, so
		// both sides see the same state.
		this.videoAvailable = available;
		SuperSonicHelper.videoAvailabilityChanged(available);
		
	}
	
	@Override
	public void onVideoStart() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onVideoStart");
	}
	
	@Override
	public void onVideoEnd() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onVideoEnd");
	}
	
	@Override
	public void onRewardedVideoInitSuccess() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onRewardedVideoInitSuccess");
		this.inited = true;
		
	}
	
	@Override
	public void onRewardedVideoInitFail(SupersonicError error) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onRewardedVideoInitFail : " + error.getErrorCode() + " - " + error.getErrorMessage());
		// A failed init clears the flag, so the helper reports no video and refuses to show one,
		// even if availability was reported true.
		this.inited = false;
	}
	
	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onRewardedVideoAdRewarded");
		// The native viewed callback fires on the reward event, not on onVideoEnd, which only
		// logs.
		SuperSonicHelper.videoViewed();
	}
	
	@Override
	public void onRewardedVideoShowFail(SupersonicError error) {
		Log.d(BattleCoreActivity.TAG, "SuperSonic onRewardedVideoShowFail : "+ error.getErrorCode() + " - " + error.getErrorMessage());
	}

	boolean isInited() {
		return inited;
	}
	
	boolean isVideoAvailable() {
		return videoAvailable;
	}
}
