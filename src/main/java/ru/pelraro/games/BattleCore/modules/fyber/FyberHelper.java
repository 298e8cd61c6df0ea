/*
 * Starts the Fyber SDK, then fetches offer wall and rewarded video ads after a 15 second delay and
 * shows them on request. Each ad's availability is held by its callback object, and changes are
 * forwarded to native code on the GL thread. The helper registers with the shared dispatcher, so
 * activity results for the two ad request codes either trigger a new offer wall request or log how
 * the video ended. init must succeed before requestAdsDelayed does anything.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.OnActivityResultMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;

public class FyberHelper implements IMessageReceiver{

    private FyberOfferWallCallback offerWall = new FyberOfferWallCallback();
    private FyberRewardedVideoCallback rewardedVideo = new FyberRewardedVideoCallback();
    /**
     * inited stops init from running twice and keeps requestAdsDelayed idle before the SDK starts.
     * A non-null handler marks a delayed request as pending.
     */
    private volatile boolean inited = false;
    private volatile Handler handler = null;

    public FyberHelper() {
    }

    public void init(String appID, String token, String uid) {
        // A null appID or token leaves the helper uninitialised without any log.
        if (!inited && appID != null && token != null) {
            try {
                Log.d(BattleCoreActivity.TAG, "FyberHelper inite started");
                FyberLogger.enableLogging(true);
                Fyber.with(appID, BattleCoreActivity.getActivity()).
                        withSecurityToken(token).
                        withUserId(uid).
                        start();

                // Registration and the inited flag are set only after start returns. An
                // IllegalArgumentException from the SDK setup skips both.
                SharedMessageDispatcher.getInstance().addReceiver(this);
                inited = true;
                Log.d(BattleCoreActivity.TAG, "FyberHelper inited successfully");

                requestAdsDelayed();
            } catch (IllegalArgumentException e) {
                Log.d(BattleCoreActivity.TAG, "FyberHelper not inited : "  + e.getMessage());
            }
        }
    }

    public void requestAdsDelayed() {
        // Only one delayed request can be pending, so calls made while handler is set, for example
        // from repeated onStart, are ignored. Cached ad intents are cleared at once, so neither ad
        // can be shown until the new request answers.
        if (inited && handler == null) {
            Log.d(BattleCoreActivity.TAG, "FyberHelper requestAdsDelayed");
            offerWall.resetAvailable();
            rewardedVideo.resetAvailable();

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing handler first lets the next requestAdsDelayed schedule again.
                    handler = null;
                    BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The work goes through the activity's helper rather than this
                            // instance. The video is fetched only when native code asks for one.
                            BattleCoreActivity.getActivity().getFyberHelper().requestOfferWall();
                            if (needRequestVideo())
                                BattleCoreActivity.getActivity().getFyberHelper().requestRewardedVideo();
                        }
                    });
                }
            }, 15000);
        }
    }

    private void requestOfferWall() {
        Log.d(BattleCoreActivity.TAG, "FyberHelper request offerwall");

        OfferWallRequester.create(offerWall).request(BattleCoreActivity.getContext());
        Log.d(BattleCoreActivity.TAG, "FyberHelper request offerwall completed");
    }

    private void requestRewardedVideo() {
        Log.d(BattleCoreActivity.TAG, "FyberHelper request rewarded video");
        RewardedVideoRequester.create(rewardedVideo).request(BattleCoreActivity.getContext());
        Log.d(BattleCoreActivity.TAG, "FyberHelper request rewarded video completed");
    }

    public void showOfferWall() {
        Log.d(BattleCoreActivity.TAG, "FyberHelper showOfferWall");
        offerWall.showOfferWall();
    }

    public void showRewardedVideo() {
        Log.d(BattleCoreActivity.TAG, "FyberHelper showRewardedVideo");
        rewardedVideo.showVideo();
    }

    @Override
    public boolean handleMessage(IMessage message) {
        if (message.getType().equals(OnActivityResultMessage.MESSAGE_TYPE)) {
            int requestCode = ((OnActivityResultMessage) message).getRequestCode();
            int resultCode = ((OnActivityResultMessage) message).getResultCode();
            // A finished offer wall is reported unavailable to native code, and a fresh one is
            // requested at once without the 15 second delay.
            if (resultCode == Activity.RESULT_OK && requestCode == FyberOfferWallCallback.OFFERWALL_REQUEST_CODE) {
                Log.d(BattleCoreActivity.TAG, "FyberHelper OfferWall closed");
                offerWallAvailability(false);
                requestOfferWall(); //request next intent
            }

            if (resultCode == Activity.RESULT_OK && requestCode == FyberRewardedVideoCallback.REWARDED_VIDEO_REQUEST_CODE) {
                // For the video, the result only logs whether the engagement status was
                // CLOSE_FINISHED; availability is not changed here.
                String status = ((OnActivityResultMessage) message).getData().getStringExtra("ENGAGEMENT_STATUS");
                if ("CLOSE_FINISHED".equals(status))
                    Log.d(BattleCoreActivity.TAG, "FyberHelper RewardedVideo viewed");
                else
                    Log.d(BattleCoreActivity.TAG, "FyberHelper RewardedVideo aborted : " + status);
            }
        }
        // Returns false so the dispatcher keeps delivering the message to later receivers.
        return false;
    }

    public void onStart() {
        Log.d(BattleCoreActivity.TAG, "FyberHelper onStart");
        requestAdsDelayed();
    }

    public void offerWallAvailability(final boolean isAvialable) {
        // Callback to cpp should be in gl thread

        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                offerWallAvailabilityChanged(isAvialable);
            }
        });
    }

    public void videoAvailability(final boolean isAvialable) {
        // Callback to cpp should be in gl thread
        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                videoAvailabilityChanged(isAvialable);
            }
        });
    }

    /**
     * Native hooks: needRequestVideo gates the video fetch, and the other two receive availability
     * changes.
     */
    public static native boolean needRequestVideo();
    private static native void offerWallAvailabilityChanged(boolean isAvialable);
    private static native void videoAvailabilityChanged(boolean isAvialable);
}
