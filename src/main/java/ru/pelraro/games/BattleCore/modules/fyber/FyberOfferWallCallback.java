/*
 * Caches the offer wall intent returned by a Fyber request and launches it when asked.
 * Availability simply means an intent is held.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import android.content.Intent;
import android.util.Log;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class FyberOfferWallCallback implements RequestCallback {

    /**
     * Request code that FyberHelper.handleMessage matches to recognise the offer wall's activity
     * result.
     */
    static final int OFFERWALL_REQUEST_CODE = 2301;
    private Intent ofwIntent = null;

    public boolean isAvailable() {
        return ofwIntent != null;
    }

    public void resetAvailable() {
        ofwIntent = null;
    }

    public void showOfferWall() {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The intent is checked on the UI thread at launch time, so a show call with
                // nothing cached does nothing. The intent is cleared after launch, so each one is
                // used once.
                if (isAvailable()) {
                    BattleCoreActivity.getActivity().startActivityForResult(ofwIntent, OFFERWALL_REQUEST_CODE);
                    resetAvailable();
                }
            }
        });
    }

    @Override
    public void onAdAvailable(Intent intent) {
        Log.d(BattleCoreActivity.TAG, "FyberOfferWall available ads");
        // Every request outcome sets or clears the cached intent and reports availability to
        // native code through FyberHelper.
        ofwIntent = intent;
        BattleCoreActivity.getActivity().getFyberHelper().offerWallAvailability(true);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Log.d(BattleCoreActivity.TAG, "FyberOfferWall no available ads");
        ofwIntent = null;
        BattleCoreActivity.getActivity().getFyberHelper().offerWallAvailability(false);
    }

    @Override
    public void onRequestError(RequestError requestError) {
        Log.d(BattleCoreActivity.TAG, "FyberOfferWall request error : " + requestError.getDescription());
        ofwIntent = null;
        BattleCoreActivity.getActivity().getFyberHelper().offerWallAvailability(false);
    }
}
