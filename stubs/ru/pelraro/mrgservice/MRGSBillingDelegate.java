// Stand-in for the games service's billing delegate type (ru.pelraro.mrgservice).
package ru.pelraro.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate {
    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> products);
    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String status);
    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String errorString);
}
