/*
 * Records the app's private files directory in a static field when constructed and exposes it
 * through static getters. An instance method lists the saved calculation files in that folder.
 */
package app.dialogs;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The app's files folder, which holds the saved calculations, note.ncs and tile.prs. Each
 * construction records the folder statically, so the static getters work without a Context.
 */
public class StorageHelper {

    /**
     * Null until the first construction, and each later construction overwrites it.
     */
    private static String folder;

    public StorageHelper(Context context) {
        folder = context.getFilesDir().getAbsolutePath();
    }

    public static String getBaseDirectory() {
        return folder;
    }

    public static String getDataFolder() {
        return folder;
    }

    /**
     * Only saved calculations (.kub, .til, .par) are listed, never the note or preset stores.
     * Returns null when the folder cannot be read.
     */
    public File[] listFiles() {
        return new File(folder).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // endsWith is case-sensitive, so a name ending in .KUB is not listed.
                return name.endsWith(".kub") || name.endsWith(".til") || name.endsWith(".par");
            }
        });
    }
}
