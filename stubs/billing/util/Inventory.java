package billing.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing inventory: the purchases owned, by sku (see IabHelper). */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory(Iterable<Purchase> owned) {
        for (Purchase p : owned) purchases.put(p.getSku(), p);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
