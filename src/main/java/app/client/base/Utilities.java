package app.client.base;

import java.text.DecimalFormat;

/**
 * File sizes for the download screen, formatted as app.text.format.TransitFormat.formatFileSize
 * does (that class is not in the build yet).
 */
public final class Utilities {

    private Utilities() {
    }

    /**
     * A length like 345 B, 17 kB, 5.1 MB or 513 MB (powers of 1024).
     */
    public static String formatFileSize(long length) {
        // DecimalFormat uses the default locale's symbols, so the decimal separator may be a
        // comma.
        DecimalFormat decimal = new DecimalFormat("0.0");
        DecimalFormat whole = new DecimalFormat("#");
        if (length >= 1_073_741_824L)
            return new DecimalFormat("0.00").format(length / 1024.0D / 1024.0D / 1024.0D) + " GB";
        // From 10 MB on, whole megabytes: 15,000,000 B is 14.3 MiB and prints 14 MB.
        if (length >= 10_485_760L)
            return whole.format(Math.round(length / 1024.0D / 1024.0D)) + " MB";
        if (length >= 1_048_576L)
            return decimal.format(length / 1024.0D / 1024.0D) + " MB";
        if (length >= 10_240L)
            return whole.format(Math.round(length / 1024.0D)) + " kB";
        if (length >= 1_024L)
            return decimal.format(length / 1024.0D) + " kB";
        // Below 1024 the raw count is printed; negative lengths also end up here.
        return length + " B";
    }
}
