/*
 * Writes a list of strings to a UTF-8 text file in the folder StorageHelper records, one entry per
 * line, and reads such a file back into a list. saveIfNew will not overwrite an existing name and
 * reports that through the NAME_ constants. load and deleteFile take the full file name including
 * its extension. A StorageHelper must have been constructed first so that the base directory is
 * set.
 */
package app.dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Saved calculation files in StorageHelper's folder: one entry of the settings' string list per
 * line, so empty entries keep their positions.
 */
public class SavedFiles {

    /**
     * Status codes that saveIfNew returns, so callers compare against these values instead of a
     * boolean.
     */
    public static final int NAME_OK = 0;
    public static final int NAME_EXISTS = 1;

    /**
     * Writes the lines to name + ext unless that file already exists.
     */
    public static int saveIfNew(String name, ArrayList<String> lines, String ext) {
        File file = new File(StorageHelper.getBaseDirectory(), name + ext);
        if (file.exists()) {
            return NAME_EXISTS;
        }
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                // Each entry ends with a line separator, so ["a", "", "b"] becomes three lines and
                // the empty entry still takes its own line.
                writer.println(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return NAME_OK;
    }

    /**
     * Reads a saved file, named with its extension, back into its entries; null if it can't be read.
     */
    public static ArrayList<String> load(String fileName) {
        File file = new File(StorageHelper.getBaseDirectory(), fileName);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            ArrayList<String> lines = new ArrayList<>();
            String line;
            // readLine splits on \n, \r or \r\n and drops the final terminator, so text written by
            // saveIfNew comes back as the same number of entries.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFile(String fileName) {
        FileUtils.deleteRecursively(new File(StorageHelper.getBaseDirectory(), fileName));
    }
}
