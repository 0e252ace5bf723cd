package app.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.billing2.BillingManager;
import app.config.ConfigManager;
import app.consent.ConsentManager;
import app.location.factory.LocationModule;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import q.h.b.b.a.e;
import q.h.b.b.a.p_2;
import q.h.b.b.d.k;
import q.h.b.b.e.d;
import q.h.b.b.g.a.hm2;
import q.h.b.b.g.a.kn2;
import q.h.b.b.g.a.l0;
import q.h.b.b.g.a.mn2;
import q.h.b.b.g.a.nn2;
import q.h.b.b.g.a.ra;
import q.h.b.b.g.a.wk2;
import q.h.b.b.g.a.ya;

/**
 * Process-wide holder for ad SDK setup and for building ad requests.
 */
public class AdsManager {

  public static AdsManager instance;
  public boolean initialized;

  public AdsManager() {
    new ArrayList<>();
  }

  /**
   * The instance is created lazily on first call, and there is no locking.
   */
  public static AdsManager getInstance() {
    if (instance == null) {
      instance = new AdsManager();
    }
    return instance;
  }

  public boolean isPersonalisationSet() {
    // Licensed users are reported as having no personalisation choice, so no consent is needed.
    if (BillingManager.INSTANCE.hasLicense())
      return false;
    // load the stored consent on first access
    if (ConsentManager.adsPersonalisationState == null) {
      App app = App.getInstance();
      ConsentManager.adsPersonalisationState = app.preferences.getString("ads_personalisation_state", null);
    }
    return ConsentManager.adsPersonalisationState != null;
  }

  public e buildAdRequest() {
    // This makes sure the SDK and request configuration are set up before any request is built.
    initialize();

    Bundle extras = new Bundle();

    // load the stored consent on first access
    if (ConsentManager.adsPersonalisationState == null) {
      App app = App.getInstance();
      ConsentManager.adsPersonalisationState = app.preferences.getString("ads_personalisation_state", null);
    }
    String pref = ConsentManager.adsPersonalisationState;
    // Only an exact "yes" allows personalised ads. A null or any other value sends npa=1, which
    // asks for non-personalised ads.
    boolean personalised = pref != null && Intrinsics.areEqual(pref, "yes");
    extras.putString("npa", personalised ? "0" : "1");

    e.a builder = new e.a();
    Location location = LocationModule.getTracker().getLastLocation();
    // The last known location is attached to the request and may be null.
    builder.a.j = location;
    builder.a(AdMobAdapter.class, extras);
    return new e(builder);
  }

  /**
   * This is a no-op for licensed users and after the first full run on this instance.
   */
  public void initialize() {
    if (BillingManager.INSTANCE.hasLicense())
      return;

    if (initialized)
      return;

    // initialise the Mobile Ads SDK
    String appId = ConfigManager.getAdConfig().appId;
    // An empty or null app id skips SDK start-up, but the test-device configuration below is still
    // applied.
    if (!TextUtils.isEmpty(appId)) {
      Context appContext = App.getInstance().getApplicationContext();
      kn2 settings = kn2.c();
      // Start-up runs under the settings lock, and only if those two flags show it has not already
      // begun.
      synchronized (settings.b) {
        if (!settings.d_3 && !settings.e) {
          settings.d_3 = true;

          // The flag is already set before this check, so a null context leaves start-up marked as
          // begun.
          if (appContext == null) {
            throw new IllegalArgumentException("Context cannot be null.");
          }

          try {
            if (ra.b == null) {
              ra.b = new ra();
            }
            ra.b.a(appContext, null);
            settings.b(appContext);
            settings.c.u5(new ya());
            settings.c.X();
            hm2 delegate = settings.c;
            mn2 callback = new mn2(settings, appContext);
            delegate.B7(null, new d<>(callback));

            l0.a(appContext);
            if (!wk2.j.f.a(l0.R2).booleanValue() && !settings.a().endsWith("0")) {
              k.O2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
              settings.h = new nn2(settings);
            }
          } catch (RemoteException e) {
            k.D2("MobileAdsSettingManager initialization failed", e);
          }
        }
      }
    }

    // register the test devices in the request configuration
    final ArrayList<String> testDeviceList = new ArrayList<>();
    List<String> testDeviceIds = Arrays.asList(
        "B3EEABB8EE11C2BE770B684D95219ECB", "FCA03291725C08A08281E39FD67C6DC6",
        "05CAED9F58B6C40C2BCE9FEE4C5B20C2",
        "7127FE9DF2026E819E82BB2B4C3466BC", "C2200EB64B1193E16DBB07396ADA2F70",
        "45B9B3200FF1B2DE5CED35CA96EEABDA",
        "DB200E332D85A867AC1ED6B8ED6574C6", "8B6C9EAB6AEEB508EFF699CE7F5DDBA1",
        "A56B2161FAE5EE3B978B1B1D6CFF6DB0",
        "311AE3F26B5DAB4CE49C08460E5110E1", "611797E5C6CB7C5D534A228B0B6BB5E9",
        "3BB67290C49B8CF209F7447E993B9FA1",
        "EEDC0823CAE980A6A3506338871C7909", "5CA4A7B90057CB06296FBABF66E31B97",
        "32572BCBCA2F2998FEA0D9ADF6FBB922");
    // The list is cleared first so it holds exactly the listed device ids.
    testDeviceList.clear();
    if(testDeviceIds != null) {
      testDeviceList.addAll(testDeviceIds);
    }

    p_2 requestConfiguration = new p_2(-1, -1,
        null, testDeviceList, null);

    kn2 settings = kn2.c();
    n.i.j.d.c(requestConfiguration != null, "Null passed to setRequestConfiguration.");
    // The request configuration is replaced under the same lock that the start-up code uses.
    synchronized (settings.b) {
      settings.g = requestConfiguration;
    }
    // This is set only at the end, so an exception thrown above allows a later retry.
    initialized = true;
  }

  /**
   * This returns whatever the configured map holds for adType.
   */
  public String getAdUnitId(String adType) {
    return ConfigManager.getAdConfig().adUnitIds.get(adType);
  }

}
