package com.android.billingclient.api;

/** No SKU is ever offered by the stand-in, so nothing reads one. */
public class SkuDetails {
}
