package billing.util;

/** Stand-in for an in-app billing purchase (see IabHelper). */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * Takes sku and payload directly, whereas the billing helper's real Purchase parses them from
     * the purchase JSON.
     */
    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
