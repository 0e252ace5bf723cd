/*
 * Small blocking helpers for text files and directory trees, built on a single buffered copy loop.
 * readText drains a stream through copy into memory and decodes it as UTF-8, and writeText encodes
 * and writes in one call. deleteDirectory and copyDirectory recurse depth-first over listFiles,
 * and every stream they open is closed in a finally block even when reading or writing throws.
 */
package shared.io.files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UTF-8 text files and whole directory trees.
 */
public final class FileUtils {

    /**
     * Reads the stream to its end and closes it.
     */
    public static String readText(InputStream input) throws IOException {
        // The finally block closes the input even when reading or decoding fails, so the caller
        // hands over ownership of the stream.
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toString("UTF-8");
        } finally {
            input.close();
        }
    }

    public static String readText(File file) throws IOException {
        // The stream is opened here and closed by readText(InputStream); a missing file throws
        // before that point.
        return readText(new FileInputStream(file));
    }

    public static void writeText(File file, String text) throws IOException {
        // FileOutputStream truncates an existing file, so the old content is replaced; the stream
        // is closed even if the write fails.
        OutputStream output = new FileOutputStream(file);
        try {
            output.write(text.getBytes("UTF-8"));
        } finally {
            output.close();
        }
    }

    /**
     * Creates the directory and its missing parents; false if it still does not exist.
     */
    public static boolean createDirectories(File directory) {
        // An existing directory returns true without calling mkdirs. A path that exists as a plain
        // file is not a directory, and mkdirs fails on it, so the result is false.
        return directory.isDirectory() || directory.mkdirs();
    }

    /**
     * Deletes the directory with everything in it; a missing directory is no error.
     */
    public static void deleteDirectory(File directory) throws IOException {
        // listFiles returns null for a missing path or a plain file, so those go straight to the
        // final check.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied and removed first, because a directory must be
                    // empty before delete succeeds.
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    // The first file that cannot be deleted stops the walk, and the remaining
                    // entries stay in place.
                    throw new IOException("Unable to delete " + child);
                }
            }
        }
        // exists lets a missing directory pass quietly; a plain file passed in is deleted here.
        if (directory.exists() && !directory.delete()) {
            throw new IOException("Unable to delete " + directory);
        }
    }

    /**
     * Copies the tree under source into target, creating target as needed.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        // The result is ignored: if target cannot be created, the first file copy into it throws
        // instead.
        createDirectories(target);
        File[] children = source.listFiles();
        // A missing or non-directory source copies nothing, although target has already been
        // created.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Keeps the same name under target, and files already there are overwritten.
            File copy = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, copy);
            } else {
                // The nested finally blocks close the output before the input, and they still
                // close the input when opening the output fails.
                InputStream input = new FileInputStream(child);
                try {
                    OutputStream output = new FileOutputStream(copy);
                    try {
                        copy(input, output);
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            }
        }
    }

    /**
     * Leaves both streams open; each caller closes its own streams.
     */
    static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read may return fewer bytes than the buffer holds, so only count bytes are written each
        // time.
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }
}
