/*
 * Builds AdMob ad requests and sets up the Mobile Ads SDK through one shared instance. Setup is
 * skipped for users who hold a license. buildAdRequest calls initialize first, then reads the
 * stored personalisation consent to set the "npa" extra and attaches the tracker's current
 * location. The consent is cached in ConsentManager's static field, loaded from user prefs on
 * first access. The SDK app id and the ad unit ids both come from ConfigManager's ad config, read
 * fresh on each call.
 */
package app.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

public class AdsManager {

  /**
   * Created on the first getInstance call and then reused, since it is held in a static field.
   */
  public static AdsManager instance;
  /**
   * Becomes true only at the end of a full initialize run; it stays false while a license is
   * present, so each call repeats the license check.
   */
  public boolean initialized;

  public AdsManager() {
    new ArrayList<>();
  }

  public static AdsManager getInstance() {
    if (instance == null) {
      instance = new AdsManager();
    }
    return instance;
  }

  /**
   * A licensed user always gets false. Otherwise any stored value counts as set, whether it is
   * "yes" or not; only a missing pref gives false.
   */
  public boolean isPersonalisationSet() {
    if (BillingManager.INSTANCE.hasLicense())
      return false;
    // load the stored consent on first access
    if (ConsentManager.adsPersonalisationState == null) {
      App app = App.getInstance();
      ConsentManager.adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);
    }
    return ConsentManager.adsPersonalisationState != null;
  }

  public AdRequest buildAdRequest() {
    // Runs first so the SDK and the test-device configuration are in place before the request is
    // built; it returns at once when already done or licensed.
    initialize();

    Bundle extras = new Bundle();

    // load the stored consent on first access
    if (ConsentManager.adsPersonalisationState == null) {
      App app = App.getInstance();
      ConsentManager.adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);
    }
    String pref = ConsentManager.adsPersonalisationState;
    // Only the exact string "yes" counts as consent. For example, a stored "no" or a null gives
    // personalised false, so "npa" becomes "1" and non-personalised ads are requested.
    boolean personalised = pref != null && Intrinsics.areEqual(pref, "yes");
    extras.putString("npa", personalised ? "0" : "1");

    AdRequest.Builder builder = new AdRequest.Builder();
    // The location is read from the tracker at request time and attached as returned.
    Location location = LocationModule.getTracker().getLocation();
    builder.setLocation(location);
    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    return builder.build();
  }

  public void initialize() {
    if (BillingManager.INSTANCE.hasLicense())
      return;

    if (initialized)
      return;

    // initialise the Mobile Ads SDK
    String appId = ConfigManager.INSTANCE.getAdConfig().appId;
    // The SDK is started only when the config gives a non-empty app id. The test-device setup
    // below and the initialized flag happen either way.
    if (!TextUtils.isEmpty(appId)) {
      Context appContext = App.getInstance().getApplicationContext();
      // Start-up runs only once per process; the SDK logs and swallows its own start-up failures.
      MobileAds.initialize(appContext);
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
    testDeviceList.clear();
    if(testDeviceIds != null) {
      testDeviceList.addAll(testDeviceIds);
    }

    RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
        .setTestDeviceIds(testDeviceList).build();

    // Applies globally to the Mobile Ads SDK, so every later request from any caller uses these
    // test device ids.
    MobileAds.setRequestConfiguration(requestConfiguration);
    // Set last, so if an earlier step throws, the flag stays false and the next call retries the
    // whole setup.
    initialized = true;
  }

  /**
   * Looks up the id by ad type in the current ad config on each call, so config changes apply
   * without a restart.
   */
  public String getAdUnitId(String adType) {
    return ConfigManager.INSTANCE.getAdConfig().adUnitIds.get(adType);
  }

}
