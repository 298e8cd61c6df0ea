// Stand-in for the games service's ads (ru.pelraro.mrgservice): no ad network is reached. A slot
// that is set loads at once; an opened fullscreen counts as viewed when it is closed.
package ru.pelraro.mrgservice;

import android.content.Context;
import android.util.Log;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;

public class MRGSAdvertising {
    private static final String TAG = "MRGSAdvertising";

    public enum AdvertisingType { SHOWCASE, FULLSCREEN }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType advertisingType, boolean loaded, List<NativeAppwallBanner> banners);
        void onViewComplete(AdvertisingType advertisingType);
        void onNoAd(AdvertisingType advertisingType);
        void onVideoComplete(AdvertisingType advertisingType);
    }

    private final String showcaseSlotId;
    private final String fullscreenSlotId;
    private LoadDelegate fullscreenDelegate;
    private boolean fullscreenOpen;

    private MRGSAdvertising(String showcaseSlotId, String fullscreenSlotId) {
        this.showcaseSlotId = showcaseSlotId;
        this.fullscreenSlotId = fullscreenSlotId;
    }

    public static MRGSAdvertising createInstance(Context context, String showcaseSlotId, String fullscreenSlotId) {
        Log.d(TAG, "createInstance(" + showcaseSlotId + ", " + fullscreenSlotId + ")");
        return new MRGSAdvertising(showcaseSlotId, fullscreenSlotId);
    }

    public void loadShowcase(LoadDelegate delegate) {
        Log.d(TAG, "loadShowcase(" + showcaseSlotId + ")");
        load(AdvertisingType.SHOWCASE, showcaseSlotId, delegate);
    }

    public void loadFullscreen(LoadDelegate delegate) {
        Log.d(TAG, "loadFullscreen(" + fullscreenSlotId + ")");
        fullscreenDelegate = delegate;
        load(AdvertisingType.FULLSCREEN, fullscreenSlotId, delegate);
    }

    private static void load(AdvertisingType type, String slotId, LoadDelegate delegate) {
        if (slotId == null) {
            delegate.onNoAd(type);
        } else {
            delegate.onLoadComplete(type, true, new ArrayList<NativeAppwallBanner>());
        }
    }

    public void openShowcase() {
        Log.d(TAG, "openShowcase(" + showcaseSlotId + ")");
    }

    public void openFullscreen() {
        Log.d(TAG, "openFullscreen(" + fullscreenSlotId + ")");
        fullscreenOpen = fullscreenDelegate != null;
    }

    public void closeFullscreen() {
        Log.d(TAG, "closeFullscreen(" + fullscreenSlotId + ")");
        if (fullscreenOpen) {
            fullscreenOpen = false;
            fullscreenDelegate.onViewComplete(AdvertisingType.FULLSCREEN);
        }
    }

    public void releaseFullscreen() {
        Log.d(TAG, "releaseFullscreen(" + fullscreenSlotId + ")");
        fullscreenDelegate = null;
        fullscreenOpen = false;
    }
}
