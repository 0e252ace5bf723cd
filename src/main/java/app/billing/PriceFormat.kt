package app.billing

import android.content.Context
import com.android.billingclient.api.SkuDetails

/** The product's price as the store formats it for the user's locale. */
@Suppress("UNUSED_PARAMETER")
fun formatPrice(skuDetails: SkuDetails, context: Context): CharSequence = skuDetails.price
