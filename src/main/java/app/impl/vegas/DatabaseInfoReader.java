/*
 * Validates a transit database file and returns its header. The file length is range-checked and
 * the first 36 bytes are read as little-endian. The signature, the major version and the length
 * stored in the header are then checked before the table, index and item counts are returned.
 */
package app.impl.vegas;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import transit.impl.vegas.model.NativeDatabaseInfo;

/**
 * Reads the header of a transit database file.
 */
public final class DatabaseInfoReader {


    public static final NativeDatabaseInfo readDatabaseInfo(File db) throws IOException
    {
        long fileLength = db.length();
        if (fileLength < 36)
            throw new IOException("Input is too small");
        if (fileLength > 33554432)
            throw new IOException("Input is too large");

        final RandomAccessFile fileChannel = new RandomAccessFile(db, "r");
        FileChannel nioChannel = fileChannel.getChannel();
        // 36 bytes covers the whole header: a 4-byte signature, two single bytes, a 2-byte minor
        // version and seven 4-byte ints (4 + 1 + 1 + 2 + 28).
        ByteBuffer buf = ByteBuffer.allocate(36);
        nioChannel.read(buf);
        ((Buffer) buf).flip();
        buf.order(ByteOrder.LITTLE_ENDIAN);
        nioChannel.close();
        fileChannel.close();

        int signature = buf.getInt();
        if (signature != 1145198163)
            throw new IOException("Database signature mismatch");
        int edian = buf.get() & 0xFF;
        int majorVersion = buf.get() & 0xFF;
        int minorVersion = buf.getShort() & 0xFFFF;

        // Only major version 5 passes; newer and older files fail with different messages.
        if (majorVersion > 5)
            throw new IOException("Database version mismatch");

        if (majorVersion < 5)
            throw new IOException("Database version is no longer supported");

        // Read as unsigned, and it must equal the real file length; the earlier upper size limit
        // keeps the final int cast in range.
        long encodedFileLength = buf.getInt() & 0xFFFFFFFFL;
        // unused header fields
        buf.getInt();
        buf.getInt();
        buf.getInt();

        if (encodedFileLength != fileLength)
            throw new IOException("Database file size mismatch");

        int tablesCount = buf.getInt();
        int indicesCount = buf.getInt();
        int itemsCount = buf.getInt();

        return new NativeDatabaseInfo(edian, majorVersion, minorVersion, tablesCount, indicesCount, itemsCount, (int) encodedFileLength);
    }
}
