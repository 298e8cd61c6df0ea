/*
 * Sends game analytics events to the Facebook app events logger: tutorial completion arriving
 * through the message dispatcher, level gains, and purchases priced from a configured SKU table.
 * One logger is created lazily from the activity context and shared by all the static methods.
 * Purchase events also read the registration time and character level from native code.
 */
package ru.pelraro.games.BattleCore.modules;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;

public class FBTrackingModule implements IMessageReceiver {
	private static AppEventsLogger appEventsLogger;
	private static int characterLevel;
	
	private static AppEventsLogger getAppEventsLogger() {
		if (appEventsLogger == null) {
			appEventsLogger = AppEventsLogger.newLogger(BattleCoreActivity.getContext()); 
		}
		return appEventsLogger;
	}
	
	private static void logTutorialCompleted() {	
		getAppEventsLogger().logEvent("fb_mobile_tutorial_completion");
	}
	
	public static void logLevel(int level) {
		Bundle params = new Bundle();
		params.putString("fb_level", "" + level);
		getAppEventsLogger().logEvent("fb_mobile_level_achieved", params);		
	}

	public static boolean isEnabled() {
		return Build.VERSION.SDK_INT > 8;
	}

	public static void logPurchase(String sku) {
		try {
			HashMap<String, Double> skuToPrice = Configuration.getSkuToPrice();

			// A null SKU, or one missing from the price table, logs nothing. Any exception
			// anywhere in the method is discarded.
			if (sku == null || !skuToPrice.containsKey(sku)) {
				return;
			}

			BigDecimal purchaseAmount = BigDecimal.valueOf(skuToPrice.get(sku));

			getAppEventsLogger().logPurchase(purchaseAmount, Currency.getInstance("USD"));

			// Time since registration is taken in whole seconds from the native timestamp. The
			// level is stored in the static field here, before logPurchaseEvent reads it.
			int secondsFromRegistration = (int) (System.currentTimeMillis() / 1000) - getRegistrationTimestamp();
			characterLevel = getCharacterLevel();
			logPurchaseEvent("PurchasesAll", purchaseAmount.doubleValue());

			// The nested windows make the buckets cumulative. A purchase 3 days (259200 s) after
			// registration is logged as PurchasesAll, Purchases28D and Purchases7D, but not
			// Purchases1D, because 259200 exceeds 86400.
			if (secondsFromRegistration <= 60 * 60 * 24 * 28) {
				logPurchaseEvent("Purchases28D", purchaseAmount.doubleValue());
				if (secondsFromRegistration <= 60 * 60 * 24 * 7) {
					logPurchaseEvent("Purchases7D", purchaseAmount.doubleValue());
					if (secondsFromRegistration <= 60 * 60 * 24 * 1) {
						logPurchaseEvent("Purchases1D", purchaseAmount.doubleValue());
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Attaches USD and the level last stored by logPurchase, so it is only correct after
	 * characterLevel has been set.
	 */
	private static void logPurchaseEvent(String name, double amount) {
		Bundle params = new Bundle();
		params.putString("fb_currency", "USD");
		params.putString("fb_level", "" + characterLevel);
		getAppEventsLogger().logEvent(name, amount, params);
	}
	
	public static native int getRegistrationTimestamp();
	public static native int getCharacterLevel();

	@Override
	public boolean handleMessage(IMessage message) {
		try {
			if (message.getType().equals(TutorialCompleteMessage.MESSAGE_TYPE)) {
				logTutorialCompleted();
			}
		} catch (Exception e) {
			Log.d(BattleCoreActivity.TAG, e.getMessage());
			e.printStackTrace();		
		}
		// Always returns false, so the dispatcher keeps passing the message to later receivers.
		return false;
	}
}
