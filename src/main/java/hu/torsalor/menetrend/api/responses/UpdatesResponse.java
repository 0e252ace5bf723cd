/*
 * Response holding app version info and a list of per-package updates, each with its path, file
 * info and download options.
 */
package hu.torsalor.menetrend.api.responses;

import hu.torsalor.menetrend.api.entities.AppInfo;
import hu.torsalor.menetrend.api.entities.FileInfo;
import hu.torsalor.menetrend.api.entities.PackageUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import io.gsonfire.annotations.PostDeserialize;

public class UpdatesResponse {

    public static class Update {

        public String path;
        public FileInfo info;

        private String url;
        private int downloadSize;
        private int transferMode;

        private List<PackageUpdateInfo> altDownloads;

        public List<PackageUpdateInfo> downloads;

        /**
         * Gsonfire runs this after Gson fills the fields. It replaces downloads with a new list
         * whose first entry is built from url, downloadSize and transferMode with a null base
         * hash, followed by any alternative downloads. As a result, downloads is never empty and
         * index 0 is always the primary download.
         */
        @PostDeserialize
        public void postDeserializeLogic() {
            downloads = new ArrayList<>();
            downloads.add(new PackageUpdateInfo(url, downloadSize, transferMode, null));
            if (altDownloads != null) {
                downloads.addAll(altDownloads);
            }
        }
    }

    public AppInfo appInfo;

    public List<Update> updates;
}
