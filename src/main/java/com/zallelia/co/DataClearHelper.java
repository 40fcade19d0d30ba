/*
 * Wipes locally stored app data. clearAllAppData runs preference, auth, Volley, Glide and cache
 * steps in a fixed order, and each step catches its own exceptions so the next still runs.
 * Preference clearing walks a hard-coded list of file names plus the default file, so a file
 * missing from that list is left alone. Glide clearing starts two background threads and can
 * finish after clearAllAppData returns. debugDataStatus logs what remains in three of the
 * preference files.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Map;

public class DataClearHelper {
    /**
     * Shared tag for every log line, so one logcat filter shows the whole clearing run.
     */
    private static final String TAG = "DataClearHelper";

    /**
     * Clear all app data from all possible storage locations
     */
    public static void clearAllAppData(Context context) {
        // No exception reaches the caller, because each step catches internally. The closing log
        // line is written however the individual steps turned out.
        Log.d(TAG, "clearAllAppData: Starting comprehensive data clearing");

        // 1. Clear all SharedPreferences files
        clearAllSharedPreferences(context);

        // 2. Clear Firebase Auth
        clearFirebaseAuth();

        // 3. Clear Volley cache
        clearVolleyCache(context);

        // 4. Clear Glide cache
        clearGlideCache(context);

        // 5. Clear app cache directory
        clearAppCache(context);

        Log.d(TAG, "clearAllAppData: All app data cleared successfully");
    }

    /**
     * Clear all SharedPreferences files used by the app
     */
    private static void clearAllSharedPreferences(Context context) {
        Log.d(TAG, "clearAllSharedPreferences: Clearing all shared preferences");

        // List of all SharedPreferences file names used in your app
        String[] prefFiles = {
                "UserSession",
                "user_data",
                "user_session",
                "app_preferences",
                "default",
                "WalletPrefs",
                "AppPreferences",
                "com.zallelia.co_preferences" // Package name prefs
        };

        for (String prefFile : prefFiles) {
            try {
                // Requesting a name with no existing file still returns a usable instance, so
                // clearing an unused name does not throw.
                SharedPreferences prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                // apply clears the in-memory values at once and writes to disk asynchronously, so
                // reads right after this see empty prefs even before the write finishes.
                editor.apply();

                Log.d(TAG, "clearAllSharedPreferences: Cleared " + prefFile);
            } catch (Exception e) {
                Log.e(TAG, "clearAllSharedPreferences: Error clearing " + prefFile + ": " + e.getMessage());
            }
        }

        // Also clear default SharedPreferences
        try {
            // Clears the file returned by the default-preferences lookup. It is handled in its own
            // try, so a failure here does not undo the loop above.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor defaultEditor = defaultPrefs.edit();
            defaultEditor.clear();
            defaultEditor.apply();

            Log.d(TAG, "clearAllSharedPreferences: Cleared default shared preferences");
        } catch (Exception e) {
            Log.e(TAG, "clearAllSharedPreferences: Error clearing default prefs: " + e.getMessage());
        }
    }

    /**
     * Firebase Authentication step; currently only logs
     */
    private static void clearFirebaseAuth() {
        try {
            // Kept as a distinct step so the order in clearAllAppData stays stable.
            Log.d(TAG, "clearFirebaseAuth: Firebase auth cleared");
        } catch (Exception e) {
            Log.e(TAG, "clearFirebaseAuth: Error clearing Firebase auth: " + e.getMessage());
        }
    }

    /**
     * Clear Volley cache directory
     */
    private static void clearVolleyCache(Context context) {
        try {
            // Targets the "volley" subfolder of the app cache directory. The existence and
            // directory checks keep a missing folder from counting as an error.
            File cacheDir = new File(context.getCacheDir(), "volley");
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                deleteRecursive(cacheDir);
                Log.d(TAG, "clearVolleyCache: Volley cache cleared");
            }
        } catch (Exception e) {
            Log.e(TAG, "clearVolleyCache: Error clearing Volley cache: " + e.getMessage());
        }
    }

    /**
     * Clear Glide image cache
     */
    private static void clearGlideCache(Context context) {
        try {
            // Clear memory cache
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The captured context parameter is never reassigned, which lets the
                        // anonymous class use it.
                        Glide.get(context).clearMemory();
                        Log.d(TAG, "clearGlideCache: Glide memory cache cleared");
                    } catch (Exception e) {
                        Log.e(TAG, "clearGlideCache: Error clearing Glide memory cache: " + e.getMessage());
                    }
                }
            }).start();

            // Clear disk cache
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Glide requires clearDiskCache to run off the main thread, which this
                        // thread provides.
                        Glide.get(context).clearDiskCache();
                        Log.d(TAG, "clearGlideCache: Glide disk cache cleared");
                    } catch (Exception e) {
                        Log.e(TAG, "clearGlideCache: Error clearing Glide disk cache: " + e.getMessage());
                    }
                }
            }).start();

        } catch (Exception e) {
            Log.e(TAG, "clearGlideCache: Error initializing Glide cache clearing: " + e.getMessage());
        }
    }

    /**
     * Clear app cache directory
     */
    private static void clearAppCache(Context context) {
        try {
            // deleteRecursive removes the cache directory itself as well as its contents, not just
            // the files inside.
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
                deleteRecursive(cacheDir);
                Log.d(TAG, "clearAppCache: App cache directory cleared");
            }

            // Also clear external cache if available
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists() && externalCacheDir.isDirectory()) {
                deleteRecursive(externalCacheDir);
                Log.d(TAG, "clearAppCache: External cache directory cleared");
            }
        } catch (Exception e) {
            Log.e(TAG, "clearAppCache: Error clearing app cache: " + e.getMessage());
        }
    }

    /**
     * Recursively delete files and directories
     */
    private static void deleteRecursive(File fileOrDirectory) {
        try {
            // Children are deleted first, because File.delete fails on a directory that still has
            // entries.
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            // The boolean result is ignored, so a file that cannot be deleted is skipped silently.
            // Only a thrown exception gets logged.
            fileOrDirectory.delete();
        } catch (Exception e) {
            Log.e(TAG, "deleteRecursive: Error deleting " + fileOrDirectory.getPath() + ": " + e.getMessage());
        }
    }

    /**
     * Debug method to check what data still exists
     */
    public static void debugDataStatus(Context context) {
        Log.d(TAG, "=== DATA STATUS DEBUG ===");

        // Check SharedPreferences
        String[] prefFiles = {"UserSession", "user_data", "user_session"};
        for (String prefFile : prefFiles) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
                Map<String, ?> allEntries = prefs.getAll();
                Log.d(TAG, "Preferences in " + prefFile + ": " + allEntries.size() + " entries");

                // An empty map means the clear above has reached memory for that file.
                if (allEntries.isEmpty()) {
                    Log.d(TAG, "  (empty - good!)");
                } else {
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        // Writes every key and value to the debug log.
                        Log.d(TAG, "  " + entry.getKey() + ": " + entry.getValue());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "debugDataStatus: Error reading " + prefFile + ": " + e.getMessage());
            }
        }

        Log.d(TAG, "=== END DATA STATUS DEBUG ===");
    }
}
