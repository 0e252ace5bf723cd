package app.billing2;

import common.AppExtensionsKt;

import java.util.List;

/**
 * Product identifiers for billing. Consumable donations must stay separate from the pro licences.
 */
public final class Skus {

    public static final Skus instance = new Skus();

    public static final List<String> allSkus = u.q.f.m(new String[]{"pro", "donation_500", "donation_750", "donation_1000"});

    public static final List<String> proSkus = AppExtensionsKt.listOf("pro_monthly");

    public static final List<String> consumableSkus = u.q.f.m(new String[]{"donation_500", "donation_750", "donation_1000"});

    static {
        // Fails at class load if a pro SKU is ever listed as consumable, since consuming it would
        // discard the licence.
        if (consumableSkus.contains("pro") || consumableSkus.contains("pro_monthly")) {
            throw new AssertionError("Invalid CONSUMABLE_SKUS found");
        }
    }
}
