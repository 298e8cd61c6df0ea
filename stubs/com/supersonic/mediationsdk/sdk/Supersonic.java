// Stand-in for the Supersonic SDK's mediation agent, which is not served by any registry; no ad
// network is reached. Init answers its listener at once (a failure for an empty app key, and a
// video available after a successful one); show plays the listener callbacks of an ad being shown.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public class Supersonic {
    private static final String TAG = "Supersonic";

    private OfferwallListener offerwallListener;
    private RewardedVideoListener rewardedVideoListener;

    Supersonic() {
    }

    public void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        Log.d(TAG, "initOfferwall(" + appKey + ", " + userId + ")");
        if (appKey.isEmpty()) {
            offerwallListener.onOfferwallInitFail(new SupersonicError(501, "empty app key"));
        } else {
            offerwallListener.onOfferwallInitSuccess();
        }
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        Log.d(TAG, "initRewardedVideo(" + appKey + ", " + userId + ")");
        if (appKey.isEmpty()) {
            rewardedVideoListener.onRewardedVideoInitFail(new SupersonicError(501, "empty app key"));
        } else {
            rewardedVideoListener.onRewardedVideoInitSuccess();
            rewardedVideoListener.onVideoAvailabilityChanged(true);
        }
    }

    public void showOfferwall() {
        Log.d(TAG, "showOfferwall()");
        offerwallListener.onOfferwallOpened();
        offerwallListener.onOfferwallClosed();
    }

    public void showRewardedVideo() {
        Log.d(TAG, "showRewardedVideo()");
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onVideoStart();
        rewardedVideoListener.onVideoEnd();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume()");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause()");
    }
}
