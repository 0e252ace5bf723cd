/*
 * Immutable pair of a content version and a size that describes one package file.
 */
package hu.torsalor.menetrend.api.entities;

public class FileInfo {

    public final int content_version;
    public final int size;

    public FileInfo(int content_version, int size) {
        this.content_version = content_version;
        this.size = size;
    }
}
