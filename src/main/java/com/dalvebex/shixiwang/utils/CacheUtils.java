/*
 * Recursively deletes what is under the app's cache directory, depth first, so each folder is
 * emptied before its own delete call.
 */
package com.dalvebex.shixiwang.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cached files.
 */
public class CacheUtils {

    /**
     * Deletes everything under the app's internal cache directory (/data/data/package/cache),
     * keeping the directory itself.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null directory or a failed listFiles gives null and ends this branch; delete results
        // are ignored, so files that can't be removed stay without any error.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
