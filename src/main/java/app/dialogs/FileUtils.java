/*
 * Deletes a file or a whole directory tree depth first, emptying each directory before deleting it
 * itself; a path that is neither a file nor a directory is ignored.
 */
package app.dialogs;

import java.io.File;

class FileUtils {

    static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteTree(file);
        } else if (file.isFile()) {
            file.delete();
        }
    }

    private static void deleteTree(File directory) {
        for (File child : directory.listFiles()) {
            if (child.isDirectory()) {
                deleteTree(child);
            } else {
                child.delete();
            }
        }
        directory.delete();
    }

}
