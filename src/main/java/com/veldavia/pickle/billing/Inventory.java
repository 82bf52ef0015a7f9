/*
 * Holds sku details and purchases in two maps keyed by sku, filled through package-private add
 * methods. Adding a second entry for the same sku replaces the earlier one.
 */
package com.veldavia.pickle.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
    Inventory() {}

    /** Returns whether there is purchase data for the given sku. */
    public boolean hasPurchase(String sku) { return purchaseMap.containsKey(sku); }

    /**
     * Collects the skus of every stored purchase whose item type equals itemType. Order follows
     * HashMap iteration and is unspecified.
     */
    List<String> getPurchaseIdsOfType(String itemType) {
        List<String> purchuaseList = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                purchuaseList.add(p.getSku());
            }
        }

        return purchuaseList;
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
