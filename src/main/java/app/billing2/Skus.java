/*
 * Product ids grouped by kind; only the three donation ids are consumable.
 */
package app.billing2;

import java.util.List;

public final class Skus {

    public static final Skus instance = new Skus();

    public static final List<String> allSkus = kotlin.collections.CollectionsKt.listOf(new String[]{"pro", "donation_500", "donation_750", "donation_1000"});

    public static final List<String> proSkus = kotlin.collections.CollectionsKt.listOf("pro_monthly");

    public static final List<String> consumableSkus = kotlin.collections.CollectionsKt.listOf(new String[]{"donation_500", "donation_750", "donation_1000"});

    static {
        // Class loading fails with an AssertionError if a pro id appears among the consumables, so
        // such a list change is caught on first use.
        if (consumableSkus.contains("pro") || consumableSkus.contains("pro_monthly")) {
            throw new AssertionError("Invalid CONSUMABLE_SKUS found");
        }
    }
}
