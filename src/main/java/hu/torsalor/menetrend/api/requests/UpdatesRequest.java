/*
 * Request body listing installed packages with their versions and enabled flags, plus app, device,
 * OS and push-token details. packages starts as an empty list, so entries can be added directly.
 */
package hu.torsalor.menetrend.api.requests;

import java.util.ArrayList;
import java.util.List;

public class UpdatesRequest {

    public static class UpdatePackage {

        public String path;
        public int version;
        public boolean enabled;
    }

    public List<UpdatePackage> packages = new ArrayList<>();

    public String appId;
    public String appEdition;
    public int appVersion;
    public String osName;
    public String deviceId;
    public String userId;
    public String deviceCodename;
    public String deviceManufacturer;
    public String deviceModel;
    public int osVersion;
    public String deviceTokenType;
    public String deviceToken;
}
