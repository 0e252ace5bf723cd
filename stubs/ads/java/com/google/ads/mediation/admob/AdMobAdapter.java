package com.google.ads.mediation.admob;

/** Stand-in for the AdMob network adapter: the class that keys the request's network extras. */
public final class AdMobAdapter {
}
