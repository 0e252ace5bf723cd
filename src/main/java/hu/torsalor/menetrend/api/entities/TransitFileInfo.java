package hu.torsalor.menetrend.api.entities;

import transit.impl.vegas.model.NativeDatabaseInfo;

public final class TransitFileInfo extends FileInfo {

    public final int gen_version;
    public final int min_version;
    public final long generated_on;
    public final int valid_from;
    public final int valid_until;

    /**
     * Fields are copied one to one from the native header record in the order shown; the names
     * differ on each side.
     */
    public TransitFileInfo(NativeDatabaseInfo nativeDatabaseInfo) {
        super(nativeDatabaseInfo.schemaVersion, nativeDatabaseInfo.pageSize);
        this.gen_version = nativeDatabaseInfo.indexCount;
        this.min_version = nativeDatabaseInfo.tableCount;
        this.generated_on = nativeDatabaseInfo.createdTimestamp;
        this.valid_from = nativeDatabaseInfo.rowCount;
        this.valid_until = nativeDatabaseInfo.flags;
    }
}
