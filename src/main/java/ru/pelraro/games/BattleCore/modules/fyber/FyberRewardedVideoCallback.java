/*
 * Caches the rewarded video intent returned by a Fyber request and launches it on demand.
 * Availability simply means an intent is held.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import android.content.Intent;
import android.util.Log;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class FyberRewardedVideoCallback implements RequestCallback{

    /**
     * Request code that FyberHelper.handleMessage matches to read the video's engagement status
     * from its activity result.
     */
    static final int REWARDED_VIDEO_REQUEST_CODE = 2302;
    private Intent videoIntent = null;

    public boolean isAvailable() {
        return videoIntent != null;
    }

    public void resetAvailable() {
        videoIntent = null;
    }

    public void showVideo() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread when the launch happens, so a show call with no
                // cached intent is ignored. Clearing after launch means the same video intent is
                // never started twice.
                if (isAvailable()) {
                    BattleCoreActivity.getActivity().startActivityForResult(videoIntent, REWARDED_VIDEO_REQUEST_CODE);
                    resetAvailable();
                }
            }
        });
    }

    @Override
    public void onAdAvailable(Intent intent) {
        Log.d(BattleCoreActivity.TAG, "FyberRewardedVideo available ads");
        // Each request outcome stores or drops the intent and passes the new availability to
        // native code via FyberHelper.
        videoIntent = intent;
        BattleCoreActivity.getActivity().getFyberHelper().videoAvailability(true);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Log.d(BattleCoreActivity.TAG, "FyberRewardedVideo no available ads");
        videoIntent = null;
        BattleCoreActivity.getActivity().getFyberHelper().videoAvailability(false);
    }

    @Override
    public void onRequestError(RequestError requestError) {
        Log.d(BattleCoreActivity.TAG, "FyberRewardedVideo request error : " + requestError.getDescription());
        videoIntent = null;
        BattleCoreActivity.getActivity().getFyberHelper().videoAvailability(false);
    }
}
