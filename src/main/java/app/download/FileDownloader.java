/*
 * Copies everything readable from a URL connection into a local file in 64 KiB chunks and reports
 * whole-number percentages to an optional listener: 0 before reading, throttled updates while
 * copying, and 100 once the stream ends.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader {

    public interface ProgressListener {
        void onProgress(int i);
    }

    public static final void download(URL url, File file, ProgressListener progressListener) throws IOException {
        URLConnection connection = url.openConnection();
        connection.connect();
        int contentLength = connection.getContentLength();
        if (progressListener != null) {
            progressListener.onProgress(0);
        }
        InputStream inputStream = connection.getInputStream();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[65536];
        int read = inputStream.read(buffer);
        // totalRead is a long, so byte counts past 2 GiB keep growing. lastUpdate starts at 0, so
        // the first chunk always triggers a report.
        long totalRead = 0;
        long lastUpdate = 0;
        while (read != -1) {
            totalRead += (long) read;
            fileOutputStream.write(buffer, 0, read);
            // report progress at most every 250 ms
            if (System.currentTimeMillis() - lastUpdate > 250) {
                double readBytes = (double) totalRead;
                double totalBytes = (double) contentLength;
                // Example: 32768 of 131072 bytes gives 3276800 / 131072 = 25.
                int progress = (int) ((readBytes * 100.0d) / totalBytes);
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
                lastUpdate = System.currentTimeMillis();
            }
            read = inputStream.read(buffer);
        }
        // Sent unconditionally after the loop, since the last throttled report may have been below
        // 100.
        if (progressListener != null) {
            progressListener.onProgress(100);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        inputStream.close();
    }
}
