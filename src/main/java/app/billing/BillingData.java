/*
 * Holds the billing SkuDetails the app knows about, one nullable slot per product id, with
 * value-style equals, hashCode and toString over all five slots. fromSkus fills it: it starts from
 * an empty instance and sorts a list of queried SkuDetails into the slots by their SKU string.
 */
package app.billing;

import java.util.List;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

public final class BillingData {
    /**
     * Each slot stays null when the matching SKU is absent from the list given to fromSkus.
     */
    public SkuDetails skuPro;

    public SkuDetails skuDonation500;

    public SkuDetails skuDonation750;

    public SkuDetails skuDonation1000;

    public SkuDetails skuProMonthly;

    public BillingData() {
        this(null, null, null, null, null, 31);
    }

    /**
     * Each SKU id is matched exactly. Ids other than the five listed, and null ids, are skipped.
     * An empty list gives an all-null result, and when an id repeats, the later entry wins. A null
     * list fails at checkNotNullParameter before any work is done.
     */
    public static final BillingData fromSkus(List<? extends SkuDetails> list) {
        Intrinsics.checkNotNullParameter(list, "skus");
        BillingData billingData = new BillingData(null, null, null, null, null, 31);
        for (SkuDetails details : list) {
            String string = details.getSku();
            if (string != null) {
                switch (string) {
                    case "donation_500":
                        billingData.skuDonation500 = details;
                        break;
                    case "donation_750":
                        billingData.skuDonation750 = details;
                        break;
                    case "donation_1000":
                        billingData.skuDonation1000 = details;
                        break;
                    case "pro":
                        billingData.skuPro = details;
                        break;
                    case "pro_monthly":
                        billingData.skuProMonthly = details;
                        break;
                }
            }
        }
        return billingData;
    }

    // The passed values are not stored; every slot starts out empty.
    public BillingData(SkuDetails skuPro, SkuDetails skuDonation500, SkuDetails skuDonation750, SkuDetails skuDonation1000, SkuDetails skuProMonthly, int i) {
        this.skuPro = null;
        this.skuDonation500 = null;
        this.skuDonation750 = null;
        this.skuDonation1000 = null;
        this.skuProMonthly = null;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BillingData)) {
            return false;
        }
        BillingData other = (BillingData) obj;
        // Slots are compared with null-tolerant equality, so two instances whose slots are all
        // empty are equal.
        return Intrinsics.areEqual(this.skuPro, other.skuPro) && Intrinsics.areEqual(this.skuDonation500, other.skuDonation500) && Intrinsics.areEqual(this.skuDonation750, other.skuDonation750) && Intrinsics.areEqual(this.skuDonation1000, other.skuDonation1000) && Intrinsics.areEqual(this.skuProMonthly, other.skuProMonthly);
    }

    public int hashCode() {
        SkuDetails details = this.skuPro;
        int i = 0;
        // This is the usual fold with multiplier 31, with null counted as 0. If only skuPro is
        // set, with hash h, the result is h*31^4 = h*923521. If only skuProMonthly is set, the
        // result is that object's own hash. Overflow wraps silently.
        int hashCode = (details != null ? details.hashCode() : 0) * 31;
        SkuDetails details2 = this.skuDonation500;
        int hashCode2 = (hashCode + (details2 != null ? details2.hashCode() : 0)) * 31;
        SkuDetails details3 = this.skuDonation750;
        int hashCode3 = (hashCode2 + (details3 != null ? details3.hashCode() : 0)) * 31;
        SkuDetails details4 = this.skuDonation1000;
        int hashCode4 = (hashCode3 + (details4 != null ? details4.hashCode() : 0)) * 31;
        SkuDetails details5 = this.skuProMonthly;
        if (details5 != null) {
            i = details5.hashCode();
        }
        return hashCode4 + i;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BillingData(skuPro=");
        sb.append(this.skuPro);
        sb.append(", skuDonation500=");
        sb.append(this.skuDonation500);
        sb.append(", skuDonation750=");
        sb.append(this.skuDonation750);
        sb.append(", skuDonation1000=");
        sb.append(this.skuDonation1000);
        sb.append(", skuProMonthly=");
        sb.append(this.skuProMonthly);
        sb.append(")");
        return sb.toString();
    }
}
