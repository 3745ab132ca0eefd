package de.selrilor.kubikmeter.tile;

import android.util.Xml;

import app.dialogs.StorageHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Handles loading, saving and modifying the preset list for the tile calculator.
 * Presets are persisted to a single XML file ({@code tile.prs}) in the app's data folder.
 */
public class TilePresetStore {
    /**
     * Null means not loaded yet. After ensureLoaded this always holds a list and is never set back
     * to null, so the null checks below only matter for calls made before loading.
     */
    private static ArrayList<TilePreset> presets = null;
    /**
     * Set by addPreset and removePreset and cleared only by saveIfDirty, so an edit made after the
     * last save stays unsaved until that is called again.
     */
    private static boolean dirty = false;

    /**
     * Returns a clone of the current presets list, or an empty list if presets have not
     * been loaded yet.
     *
     * @return a cloned ArrayList of {@link TilePreset} preset entries
     */
    static ArrayList<TilePreset> getPresets() {
        if (presets != null) {
            // This is a shallow copy. Callers can reorder or shrink the returned list without
            // touching the store, but the TilePreset objects inside are the same instances.
            return (ArrayList<TilePreset>) presets.clone();
        } else return new ArrayList<>();
    }

    /**
     * Parses the preset XML file at the given path and returns a list of preset {@link TilePreset} objects.
     * The XML structure uses the element names: width (wd), widthAction (we), widthActionBtn1 (we1),
     * widthActionBtn2 (we2), height (ht), heightAction (he), heightActionBtn1 (he1),
     * heightActionBtn2 (he2), joint (jt), jointAction (je), jointActionBtn1 (je1),
     * jointActionBtn2 (je2), title (s01), and subtitle (s02).
     *
     * @param file the absolute path to the XML preset file
     * @return a list of parsed preset notes
     * @throws XmlPullParserException if the XML cannot be parsed
     * @throws IOException            if the file cannot be read
     */
    private static ArrayList<TilePreset> parsePresets(String file) throws XmlPullParserException, IOException {
        ArrayList<TilePreset> presetsArrayList = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        // These hold the current Preset's child texts: text1 is s01, text2 to text13 follow wd to
        // je2 in tag order, and text14 is s02. They start empty so that a missing element gives
        // "".
        String text1 = "";
        String text2 = "";
        String text3 = "";
        String text4 = "";
        String text5 = "";
        String text6 = "";
        String text7 = "";
        String text8 = "";
        String text9 = "";
        String text10 = "";
        String text11 = "";
        String text12 = "";
        String text13 = "";
        String text14 = "";
        // bFound: inside a Preset element; bInTag: the next text belongs to a known child element
        boolean bFound = false;
        boolean bInTag = false;
        // This number follows the position of the tag in the if-chain below, not the text variable
        // it fills. For example, 13 (s01) writes text1 and 14 (s02) writes text14.
        int numberForTagSwitch = 0;

        try (InputStream in_s = new BufferedInputStream(new FileInputStream(file))) {
            xpp.setInput(in_s, null);
            // This first call moves past START_DOCUMENT, so the loop starts at the first real event.
            xpp.next();
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // Cleared on every start tag, so the text of an unknown child element is not
                        // stored into the previous known field.
                        bInTag = false;
                        if (bFound) {
                            if (name.equals("wd")) {
                                numberForTagSwitch = 1;
                                bInTag = true;
                            } else if (name.equals("we")) {
                                numberForTagSwitch = 2;
                                bInTag = true;
                            } else if (name.equals("we1")) {
                                numberForTagSwitch = 3;
                                bInTag = true;
                            } else if (name.equals("we2")) {
                                numberForTagSwitch = 4;
                                bInTag = true;
                            } else if (name.equals("ht")) {
                                numberForTagSwitch = 5;
                                bInTag = true;
                            } else if (name.equals("he")) {
                                numberForTagSwitch = 6;
                                bInTag = true;
                            } else if (name.equals("he1")) {
                                numberForTagSwitch = 7;
                                bInTag = true;
                            } else if (name.equals("he2")) {
                                numberForTagSwitch = 8;
                                bInTag = true;
                            } else if (name.equals("jt")) {
                                numberForTagSwitch = 9;
                                bInTag = true;
                            } else if (name.equals("je")) {
                                numberForTagSwitch = 10;
                                bInTag = true;
                            } else if (name.equals("je1")) {
                                numberForTagSwitch = 11;
                                bInTag = true;
                            } else if (name.equals("je2")) {
                                numberForTagSwitch = 12;
                                bInTag = true;
                            } else if (name.equals("s01")) {
                                numberForTagSwitch = 13;
                                bInTag = true;
                            } else if (name.equals("s02")) {
                                numberForTagSwitch = 14;
                                bInTag = true;
                            }
                        } else if (name.equals("Preset")) {
                            bFound = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (bInTag && bFound) {
                            switch (numberForTagSwitch) {
                                case 1:
                                    text2 = xpp.getText();
                                    break;
                                case 2:
                                    text3 = xpp.getText();
                                    break;
                                case 3:
                                    text4 = xpp.getText();
                                    break;
                                case 4:
                                    text5 = xpp.getText();
                                    break;
                                case 5:
                                    text6 = xpp.getText();
                                    break;
                                case 6:
                                    text7 = xpp.getText();
                                    break;
                                case 7:
                                    text8 = xpp.getText();
                                    break;
                                case 8:
                                    text9 = xpp.getText();
                                    break;
                                case 9:
                                    text10 = xpp.getText();
                                    break;
                                case 10:
                                    text11 = xpp.getText();
                                    break;
                                case 11:
                                    text12 = xpp.getText();
                                    break;
                                case 12:
                                    text13 = xpp.getText();
                                    break;
                                case 13:
                                    text1 = xpp.getText();
                                    break;
                                case 14:
                                    text14 = xpp.getText();
                                    break;
                            }
                        }
                        // Only the first text event after a known start tag is stored. The whitespace
                        // that indented output puts between elements arrives while bInTag is false and
                        // is dropped.
                        bInTag = false;
                        break;
                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if (name.equals("Preset")) {
                            // These fallback values are used when any numeric field of a preset cannot
                            // be read.
                            int iWidth = 0;
                            int iHeight = 1;
                            int iDepth = 2;
                            int iWidthScale = 0;
                            int iHeightScale = 1;
                            int iDepthScale = 2;
                            int iQuantity = 0;
                            int iCount = 1;
                            int bIndex = 2;
                            try {
                                iWidth = Integer.valueOf(text3);
                                iHeight = Integer.valueOf(text4);
                                iDepth = Integer.valueOf(text5);
                                iWidthScale = Integer.valueOf(text7);
                                iHeightScale = Integer.valueOf(text8);
                                iDepthScale = Integer.valueOf(text9);
                                iQuantity = Integer.valueOf(text11);
                                iCount = Integer.valueOf(text12);
                                bIndex = Integer.valueOf(text13);
                            } catch (Exception e) {
                                iWidth = 0;
                                iHeight = 1;
                                iDepth = 2;
                                iWidthScale = 0;
                                iHeightScale = 1;
                                iDepthScale = 2;
                                iQuantity = 0;
                                iCount = 1;
                                bIndex = 2;
                            }

                            // The argument order is title (s01), subtitle (s02), then width (wd), height
                            // (ht) and joint (jt), each followed by its three int settings.
                            TilePreset preset = new TilePreset(text1, text14, text2, iWidth, iHeight, iDepth, text6, iWidthScale, iHeightScale, iDepthScale, text10, iQuantity, iCount, bIndex);
                            presetsArrayList.add(preset);
                            // These are reset after each preset, so a field missing from the next
                            // preset comes out empty instead of repeating this one.
                            text1 = "";
                            text2 = "";
                            text3 = "";
                            text4 = "";
                            text5 = "";
                            text6 = "";
                            text7 = "";
                            text8 = "";
                            text9 = "";
                            text10 = "";
                            text11 = "";
                            text12 = "";
                            text13 = "";
                            text14 = "";
                            bFound = false;
                        }
                        bInTag = false;
                        break;
                }
                eventType = xpp.next();
            }
        }
        return presetsArrayList;
    }

    /**
     * Removes the preset at the given index and marks the store as dirty.
     *
     * @param position the index of the preset to remove
     */
    static void removePreset(int position) {
        if (presets != null) {
            // Callers must pass a non-negative index; only the upper bound is checked here.
            if (position < presets.size()) {
                presets.remove(position);
                setDirty(true);
            }
        }
    }

    /**
     * Adds a new preset at position 0 (front) of the list and marks the store as dirty.
     *
     * @param newPreset the preset note to add
     */
    public static void addPreset(TilePreset newPreset) {
        // Before ensureLoaded has run, the preset is dropped and the dirty flag is left unchanged.
        if (presets != null) {
            presets.add(0, newPreset);
            setDirty(true);
        }
    }

    /**
     * Loads presets from the given file into the in-memory presets list.
     *
     * @param filePath the file to load presets from
     */
    private static void loadPresets(File filePath) {
        try {
            // presets is replaced only when parsing succeeds. On failure it keeps the empty list
            // that ensureLoaded set.
            presets = parsePresets(filePath.toString());
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the dirty flag indicating whether presets have been modified and need saving.
     *
     * @param state true if presets are dirty, false otherwise
     */
    private static void setDirty(boolean state) {
        dirty = state;
    }

    /**
     * Ensures that presets have been loaded from file, loading them if necessary.
     */
    public static void ensureLoaded() {
        if (presets == null){
            // The list is assigned before loading, so an absent or unreadable file still leaves an
            // empty list. Later calls then do not try to load again.
            presets = new ArrayList<>();
            loadDefaultFile();
        }
    }

    /**
     * Saves the current presets list to the given file as an XML document. The stream is closed
     * whether or not the write succeeds.
     *
     * @param file the destination file for saving presets
     * @return false if the file could not be opened or written
     */
    private static boolean savePresets(File file) {
        XmlSerializer serializer = Xml.newSerializer();
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            // The file is written in UTF-16. parsePresets passes a null encoding, which leaves
            // detection to the parser.
            serializer.setOutput(os, "UTF-16");
            serializer.startDocument(null, null);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            int size = presets.size();
            for (int i = 0; i < size; i++) {
                TilePreset preset = presets.get(i);
                // Element names and their order must match what parsePresets looks for. Numbers
                // are written with String.valueOf so that Integer.valueOf reads them back
                // unchanged.
                serializer.startTag(null, "Preset");
                serializer.startTag(null, "wd");
                serializer.text(preset.width);
                serializer.endTag(null, "wd");
                serializer.startTag(null, "we");
                serializer.text(String.valueOf(preset.widthAction));
                serializer.endTag(null, "we");
                serializer.startTag(null, "we1");
                serializer.text(String.valueOf(preset.widthActionBtn1));
                serializer.endTag(null, "we1");
                serializer.startTag(null, "we2");
                serializer.text(String.valueOf(preset.widthActionBtn2));
                serializer.endTag(null, "we2");
                serializer.startTag(null, "ht");
                serializer.text(preset.height);
                serializer.endTag(null, "ht");
                serializer.startTag(null, "he");
                serializer.text(String.valueOf(preset.heightAction));
                serializer.endTag(null, "he");
                serializer.startTag(null, "he1");
                serializer.text(String.valueOf(preset.heightActionBtn1));
                serializer.endTag(null, "he1");
                serializer.startTag(null, "he2");
                serializer.text(String.valueOf(preset.heightActionBtn2));
                serializer.endTag(null, "he2");
                serializer.startTag(null, "jt");
                serializer.text(preset.joint);
                serializer.endTag(null, "jt");
                serializer.startTag(null, "je");
                serializer.text(String.valueOf(preset.jointAction));
                serializer.endTag(null, "je");
                serializer.startTag(null, "je1");
                serializer.text(String.valueOf(preset.jointActionBtn1));
                serializer.endTag(null, "je1");
                serializer.startTag(null, "je2");
                serializer.text(String.valueOf(preset.jointActionBtn2));
                serializer.endTag(null, "je2");
                serializer.startTag(null, "s01");
                serializer.text(preset.title);
                serializer.endTag(null, "s01");
                serializer.startTag(null, "s02");
                serializer.text(preset.subtitle);
                serializer.endTag(null, "s02");
                serializer.endTag(null, "Preset");
            }
            serializer.endDocument();
            serializer.flush();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads presets from the default file location (tile.prs in the app's data folder).
     */
    private static void loadDefaultFile() {
        String folder = StorageHelper.getDataFolder();
        File file = new File(folder + File.separator + "tile.prs");
        // With no file present the list simply stays empty.
        if (file.exists()) {
            loadPresets(file);
        }
    }

    /**
     * Saves presets to file if they have been modified since the last save.
     *
     * @return false if the write failed; the store then stays dirty, so the next call tries again
     */
    public static boolean saveIfDirty() {
        // Nothing is written while no preset has been added or removed.
        if (!dirty) return true;
        final String folder = StorageHelper.getDataFolder();
        final File file = new File(folder+ File.separator +"tile.prs");
        if (presets != null) {
            if (!savePresets(file)) {
                return false;
            }
        }
        // The flag is cleared after a successful save. It is also cleared when presets was null.
        setDirty(false);
        return true;
    }
}
