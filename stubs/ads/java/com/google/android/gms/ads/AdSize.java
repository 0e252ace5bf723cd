package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner sizes: the one the app asks for. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
