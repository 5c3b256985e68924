package billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the in-app billing helper. There is no store here: set-up succeeds, the inventory
 * holds no purchase and a purchase flow ends unpaid. Only a test's own call to addOwnedPurchase
 * puts a purchase in the inventory.
 */
public class IabHelper {

    /** Purchases owned, per application (a test's own application). */
    private static final Map<Context, List<Purchase>> owned = new WeakHashMap<>();
    private final Context application;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
        application = context.getApplicationContext();
    }

    /** For tests only: the store reports this purchase as owned by this application from now on. */
    public static void addOwnedPurchase(Context context, Purchase purchase) {
        ownedBy(context.getApplicationContext()).add(purchase);
    }

    private static List<Purchase> ownedBy(Context application) {
        List<Purchase> list = owned.get(application);
        if (list == null) owned.put(application, list = new ArrayList<>());
        return list;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed"), new Inventory(ownedBy(application)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        // Ends at once with no purchase and starts no activity, unlike the billing helper, which
        // opens the store's purchase screen.
        listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable: " + sku + " not bought"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
