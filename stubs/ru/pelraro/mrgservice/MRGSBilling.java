// Stand-in for the games service's billing (ru.pelraro.mrgservice), which is not served by any
// registry. The store knows only the products that a caller added with addProduct, and answers
// every purchase unpaid unless a test's own call to setPaying(true) made it pay.
package ru.pelraro.mrgservice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MRGSBilling {
    private static final String TAG = "MRGSBilling";
    private static final MRGSBilling instance = new MRGSBilling();

    private final Map<String, MRGSPurchaseItem> products = new LinkedHashMap<>();
    private MRGSBillingDelegate delegate;
    private boolean paying;

    public static MRGSBilling instance() {
        return instance;
    }

    public static boolean isBillingAvailable(Context context) {
        return context != null && MRGService.instance() != null;
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
        Log.d(TAG, "setDelegate(" + delegate.getClass().getSimpleName() + ")");
        this.delegate = delegate;
    }

    public void addProduct(String sku, String price) {
        products.put(sku, new MRGSPurchaseItem(sku, price));
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void getProductsInfo(ArrayList<String> skus) {
        Log.d(TAG, "getProductsInfo(" + skus + ")");
        ArrayList<MRGSPurchaseItem> known = new ArrayList<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                known.add(products.get(sku));
            }
        }
        delegate.loadProductsDidFinished(this, known);
    }

    public void buyItem(String sku) {
        Log.d(TAG, "buyItem(" + sku + ")");
        MRGSPurchaseItem item = products.get(sku);
        if (item == null) {
            delegate.purchaseFail(this, null, "[Billing] unknown product " + sku);
        } else if (paying) {
            delegate.purchaseComplete(this, item, "OK");
        } else {
            delegate.purchaseFail(this, item, "[Billing] payment declined");
        }
    }
}
