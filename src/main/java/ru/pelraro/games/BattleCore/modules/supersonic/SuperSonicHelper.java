/*
 * Wraps the Supersonic mediation agent for offerwall and rewarded video ads. The first qualifying
 * init creates the agent, attaches the two listener objects, turns on client-side callbacks and
 * initialises both ad types. Later calls initialise again only when the user id changes. The show
 * and availability methods check flags that the listeners set from SDK callbacks, and onResume and
 * onPause pass the activity lifecycle to the agent once it exists.
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public final class SuperSonicHelper {
	
	// Implemented in native code
	public native static void videoAvailabilityChanged(boolean isAvailable);
	public native static void videoViewed();
	
	/**
	 * Stays null until init runs with API level above 10 and a non-null key; the show and
	 * lifecycle methods do nothing while it is null.
	 */
	private Supersonic mMediationAgent;
	/**
	 * User id from the last successful init. TextUtils.equals treats two nulls as equal, so a null
	 * id is not re-sent.
	 */
	String user;
	
	private SupersonicOfferwallListener offerwallListener;
	private SupersonicRewardedVideoListener rewardedVideoListener;
	
	public SuperSonicHelper()
	{
		this.user = null;
		this.offerwallListener = new SupersonicOfferwallListener();
		this.rewardedVideoListener = new SupersonicRewardedVideoListener();
	}

	public void init(String appKey, String userId) {
		if (Build.VERSION.SDK_INT > 10 && appKey != null) {
	        if (this.mMediationAgent != null)
	        {
	            // For example, init("k","a") followed by init("k","a") does nothing, while
	            // init("k","b") initialises both ad types again for user b. A changed appKey alone
	            // does not cause a re-init.
	            if (!TextUtils.equals(userId, this.user))
	            {
	            	mMediationAgent.initOfferwall(BattleCoreActivity.getActivity(), appKey, userId);
	            	mMediationAgent.initRewardedVideo(BattleCoreActivity.getActivity(), appKey, userId);
	            	this.user = userId;
	            }
	        }
	        else
	        {
	            mMediationAgent = SupersonicFactory.getInstance();
	            
	            // Listeners are attached before the init calls, so the init success and failure
	            // callbacks that set their flags have a receiver.
	            mMediationAgent.setOfferwallListener(offerwallListener);
	            mMediationAgent.setRewardedVideoListener(rewardedVideoListener);
	            
	            SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
	            
	            mMediationAgent.initOfferwall(BattleCoreActivity.getActivity(), appKey, userId);
	            mMediationAgent.initRewardedVideo(BattleCoreActivity.getActivity(), appKey, userId);
	            this.user = userId;
	        }	
	    }
	}

	public void showOfferWall() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic showOfferWall");
	    // The offerwall is shown only after its init success callback has set the listener flag.
	    if (mMediationAgent != null && offerwallListener.isInited()) 
	    	mMediationAgent.showOfferwall();
	}

	public void showRewardedVideo() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic showRewardedVideo");
	    if (mMediationAgent != null && rewardedVideoListener.isInited() && rewardedVideoListener.isVideoAvailable()) 
	    	mMediationAgent.showRewardedVideo();
	}

	public boolean isVideoAvailable() {
		Log.d(BattleCoreActivity.TAG, "SuperSonic isVideoAvailable");
		// Does not check the agent: both flags start false and change only through callbacks, so
		// this returns false before init.
		return rewardedVideoListener.isInited() && rewardedVideoListener.isVideoAvailable();
	}
	
	public void onResume() {
    	if (this.mMediationAgent != null) {
    		this.mMediationAgent.onResume(BattleCoreActivity.getActivity());
		}
    }
	
	public void onPause(){
		if (this.mMediationAgent != null){
			this.mMediationAgent.onPause(BattleCoreActivity.getActivity());
		}
	}
}
