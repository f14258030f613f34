/*
 * Static helpers that read whole files into memory, write or append byte arrays and streams to
 * files, sum the size of a directory tree, and copy one stream into another. The read and write
 * methods catch I/O exceptions themselves, print the stack trace, and report failure through a
 * null array or a false return instead of throwing. readFileToString builds on readFile, and every
 * save overload resolves to a File plus an append flag, with append defaulting to false so the
 * file is overwritten.
 */
package it.mediaset.infinity.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    /**
     * Chunk size for the read and copy loops; each read takes at most this many bytes, so a
     * 20000-byte file is read in three passes of 8192, 8192 and 3616 bytes.
     */
    private static final int BUF_SIZE = 8192;

    //---------------------------------------------------------------------------------------------

    public static void deleteFile(String filepath) {

        File file = new File(filepath);
        // The boolean result of delete is discarded, so callers get no signal whether the file was
        // actually removed.
        file.delete();
    }

    public static String readFileToString(String filePath) {

        // Starts empty so that a missing or unreadable file yields "" rather than null.
        String out_str = "";
        byte[] bytes = FileUtils.readFile(filePath);

        if (bytes != null) {
            try {
                // Bytes are decoded as UTF-8 whatever the platform default charset is.
                out_str = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // do nothing
            }
        }

        return out_str;
    }

    public static byte[] readFile(String filePath) {

        return readFile(new File(filePath));
    }

    public static byte[] readFile(File file) {

        byte[] bytes = null;

        try {
            // The explicit check sends a missing file through the same FileNotFoundException
            // handler as an open failure, with its absolute path as the message.
            if (!file.exists()) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }

            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUF_SIZE];
            int n;

            // The finally closes the input even if a read fails midway; the exception still
            // reaches the outer catch, and bytes stays null.
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.flush();
            bytes = out.toByteArray();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null means the file was missing or reading failed; an empty file gives a zero-length
        // array instead.
        return bytes;
    }

    public static boolean saveBinaryDataToFile(File file, byte[] data) {

        return saveBinaryDataToFile(file, data, false);
    }

    /**
     * With append false the file is truncated and rewritten, with true the data goes after the
     * existing content. Returns true only when write, flush and close all completed; the parent
     * directory must already exist, otherwise opening throws FileNotFoundException and the result
     * is false.
     */
    public static boolean saveBinaryDataToFile(File file, byte[] data, boolean append) {

        boolean result = false;

        try {
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean saveBinaryDataToFile(String path, String file, byte[] data) {

        return saveBinaryDataToFile(new File(path, file), data);
    }

    public static boolean saveBinaryDataToFile(String path, String file, byte[] data, boolean append) {

        return saveBinaryDataToFile(new File(path, file), data, append);
    }

    public static boolean saveBinaryDataToFile(String path, String file, InputStream in) {

        return saveBinaryDataToFile(path, file, in, false);
    }

    /**
     * Copies the stream to path/file in 8192-byte chunks after creating path and any missing
     * parents. The input stream is never closed here, so the caller keeps ownership of it.
     */
    public static boolean saveBinaryDataToFile(String path, String file, InputStream in, boolean append) {

        boolean result = false;
        byte[] buffer = new byte[BUF_SIZE];

        try {
            File rootDir = new File(path);

            // The mkdirs result is not checked; if creation fails, opening the output throws
            // FileNotFoundException and the method returns false.
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(new File(path, file), append);
            int n;

            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }

                out.flush();
            } finally {
                out.close();
            }
            result = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Recurse through files/directories and return the size accumulated total.
     *
     * @param directory {@link File} to start the recursion into (root)
     * @return size of the entire directory
     */
    public static long sizeOfDirectory(final File directory) {

        // Both checks throw IllegalArgumentException rather than returning 0, so callers must pass
        // an existing directory; only a directory whose listing fails (listFiles returning null)
        // yields 0.
        if (!directory.exists()) {
            final String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            final String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        long size = 0;

        final File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }

        for (int i = 0; i < files.length; i++) {
            final File file = files[i];

            // Subdirectories recurse and add their own totals, while files add their byte length:
            // files of 100 and 50 bytes plus a subfolder holding 25 bytes sum to 175. Directory
            // entries themselves add nothing.
            if (file.isDirectory()) {
                size += sizeOfDirectory(file);
            } else {
                size += file.length();
            }
        }

        return size;
    }

    //---------------------------------------------

    public static void pipe(final InputStream in, final OutputStream out) throws IOException {

        // Copies one byte at a time, but through buffered wrappers, so each per-byte call mostly
        // touches memory buffers rather than the underlying streams.
        final BufferedInputStream bufIn = new BufferedInputStream(in);
        final BufferedOutputStream bufOut = new BufferedOutputStream(out);
        int b;

        while ((b = bufIn.read()) != -1) {
            bufOut.write(b);
        }

        // Closing the wrappers also closes in and out, and closing bufOut flushes the bytes still
        // buffered; if a read or write throws, neither stream is closed.
        bufIn.close();
        bufOut.close();
    }
}
