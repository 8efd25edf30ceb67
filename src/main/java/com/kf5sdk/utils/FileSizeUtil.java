package com.kf5sdk.utils;

import java.io.File;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    /**
     * Size of a file, or of a folder with all it holds, in B, KB, MB or GB for sizeType 1 to 4.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        // For example, 3145728 bytes with sizeType 3 gives 3.0; any sizeType divides by 1024 to
        // the power sizeType minus one.
        return getSize(new File(path)) / Math.pow(1024, sizeType - 1);
    }

    private static long getSize(File file) {
        // A missing path is not a directory, and its length() is 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
