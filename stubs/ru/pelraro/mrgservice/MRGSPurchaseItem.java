// Stand-in for the games service's store product (ru.pelraro.mrgservice): a SKU and its price.
package ru.pelraro.mrgservice;

public class MRGSPurchaseItem {
    public final String sku;
    public final String price;

    public MRGSPurchaseItem(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
