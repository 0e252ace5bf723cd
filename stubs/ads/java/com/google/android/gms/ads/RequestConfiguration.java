package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Mobile Ads' request configuration: the test device ids. */
public final class RequestConfiguration {
    /**
     * Holds only test device ids, unlike the SDK's, which also carries content-rating settings.
     */
    public final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static final class Builder {
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds.clear();
            testDeviceIds.addAll(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
