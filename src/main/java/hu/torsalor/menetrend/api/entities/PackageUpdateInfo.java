/*
 * Immutable description of one downloadable form of a package update: the address to fetch, its
 * size, how its bytes are encoded, and the hash of the base file.
 */
package hu.torsalor.menetrend.api.entities;

public class PackageUpdateInfo {

    /**
     * transfer_mode holds one of these five codes, from 0 for raw bytes to 4 for XZ compression.
     */
    public static final int TRANSFER_MODE_RAW = 0;
    public static final int TRANSFER_MODE_GZIP_COMPRESSED = 1;
    public static final int TRANSFER_MODE_ZIP_COMPRESSED = 2;
    public static final int TRANSFER_MODE_BSDIFF = 3;
    public static final int TRANSFER_MODE_XZ_COMPRESSED = 4;

    public final String url;
    public final int download_size;
    public final int transfer_mode;
    /**
     * Null for the primary download built in UpdatesResponse.Update.
     */
    public final String baseFileHash;

    public PackageUpdateInfo(String url, int download_size, int transfer_mode, String baseFileHash) {
        this.url = url;
        this.download_size = download_size;
        this.transfer_mode = transfer_mode;
        this.baseFileHash = baseFileHash;
    }
}
