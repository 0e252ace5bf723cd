/*
 * Builds a file description from native database metadata. The schema version and page size fill
 * the inherited version and size. Index count, table count, creation timestamp, row count and
 * flags fill the five remaining fields in the order declared.
 */
package hu.torsalor.menetrend.api.entities;

import transit.impl.vegas.model.NativeDatabaseInfo;

public final class TransitFileInfo extends FileInfo {

    public final int gen_version;
    public final int min_version;
    public final long generated_on;
    public final int valid_from;
    public final int valid_until;

    public TransitFileInfo(NativeDatabaseInfo nativeDatabaseInfo) {
        super(nativeDatabaseInfo.getSchemaVersion(), nativeDatabaseInfo.getPageSize());
        this.gen_version = nativeDatabaseInfo.getIndexCount();
        this.min_version = nativeDatabaseInfo.getTableCount();
        this.generated_on = nativeDatabaseInfo.getCreatedTimestamp();
        this.valid_from = nativeDatabaseInfo.getRowCount();
        this.valid_until = nativeDatabaseInfo.getFlags();
    }
}
