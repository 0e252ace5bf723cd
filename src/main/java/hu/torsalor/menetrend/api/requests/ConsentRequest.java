/*
 * Request body that carries consent timestamps and the ad-personalisation state, together with
 * app, OS, user and device identifiers and a test-device flag.
 */
package hu.torsalor.menetrend.api.requests;

public class ConsentRequest {
    public static class ConsentData {
        public long tosAcceptedDate;
        public long adsAcceptedDate;
        public String adsPersonalisationState;
        public long adsPersonalisationDate;
    }

    public ConsentData consentData;

    public String appId;
    public int appVersion;
    public String osName;
    public String userId;
    public String deviceId;
    public boolean testDevice;
}
