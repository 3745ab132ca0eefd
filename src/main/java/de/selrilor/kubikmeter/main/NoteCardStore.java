/*
 * Keeps one process-wide list of notes in static state. The list is read lazily from note.ncs in
 * the StorageHelper base directory and written back as XML only after a change. ensureLoaded must
 * run first: until it does, notes is null, so addNote, removeNote and clearNotes do nothing and
 * getNotes returns a new empty list. Each edit sets the dirty flag, and saveIfDirty writes the
 * whole list and clears the flag. readNotes and writeFile share the element names Notecard, str01
 * for the title and str02 for the text.
 */
package de.selrilor.kubikmeter.main;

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

@SuppressWarnings({"unused", "WeakerAccess"})
public class NoteCardStore
{
	// Null until ensureLoaded runs. Newest notes sit at index 0 because addNote inserts there.
	private static ArrayList<Note> notes;
	// Set by each edit and by setDirty, and cleared by a successful saveIfDirty.
	private static boolean dirty;

	// Hands out a shallow copy. Callers can add or remove entries without changing the stored
	// list, but the Note objects themselves are shared.
	public static ArrayList<Note> getNotes() {
		if(notes != null) {
            //noinspection unchecked
            return (ArrayList<Note>) notes.clone();
        }

		return new ArrayList<>();
	}

    // Builds the list from a sequence of Notecard elements. Inside a Notecard, str01 sets the
    // title and str02 the text; the closing Notecard tag adds one Note and resets both to empty.
    // For example, <Notecard><str01>A</str01><str02>B</str02></Notecard> yields Note("A", "B"),
    // while a card with no str02, or an empty one, gets text "". Tags outside a Notecard are
    // ignored.
    private static ArrayList<Note> readNotes(String fileName) throws IOException, XmlPullParserException {
		ArrayList<Note> loaded = new ArrayList<>();

		XmlPullParserFactory xpFactory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = xpFactory.newPullParser();
		try (InputStream fis = new BufferedInputStream(new FileInputStream(fileName))) {
			xpp.setInput(fis, null);
			// Moves past START_DOCUMENT, so the loop starts at the first element.
			xpp.next();
			int eventType = xpp.getEventType();
			// True only from a str01 or str02 start tag up to the next text or end tag, so
			// whitespace between elements is never stored.
			boolean currentTag = false;
			boolean inNoteCard = false;
			int findTag = 0;
			String title = "";
			String text = "";
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						//Start document
						break;
					case XmlPullParser.START_TAG:
						String tag = xpp.getName();
						currentTag = true;

						if(inNoteCard) {
							if(tag.equals("str01")) {
								findTag = 1;
							}
							else if(tag.equals("str02")) {
								findTag = 2;
							}
							else {
								// An unknown child inside a Notecard blocks its own text from
								// being stored.
								currentTag = false;
							}
						}
						else {
							if(tag.equals("Notecard")) {
								inNoteCard = true;
							}

							currentTag = false;
						}

						break;
					case XmlPullParser.TEXT:
						if(currentTag && inNoteCard) {
							switch(findTag) {
								case 1:
									title = xpp.getText();
									break;

								case 2:
									text = xpp.getText();
									break;
							}
						}
						currentTag = false;
						break;
					case XmlPullParser.END_TAG:
						currentTag = false;
						if(xpp.getName().equals("Notecard")) {
							loaded.add(new Note(title, text));

							title = "";
							text = "";
							inNoteCard = false;
						}
						break;
				}

				eventType = xpp.next();
			}
		}
		// Reached only when the whole file parses; a parse error throws instead, so no partial
		// list is returned.
		return loaded;
	}

	// Positions at or past the end are ignored. pos must not be negative, since only the upper
	// bound is checked.
	static void removeNote(int pos) {
        if(notes != null) {
            if (pos < notes.size()) {
                notes.remove(pos);
                setDirty(true);
            }
        }
	}

	public static void addNote(Note note) {
		if(notes != null) {
            // Inserting at 0 keeps the newest note first, which is the order writeFile saves and
            // readNotes restores.
            notes.add(0, note);
            setDirty(true);
        }
	}

	private static void loadFile(File file) {
		try {
			notes = readNotes(file.toString());
		} catch (XmlPullParserException | IOException e) {
			// On failure notes keeps its previous value, which is the empty list when called from
			// ensureLoaded.
			e.printStackTrace();
		}
	}

	public static void setDirty(boolean set) {
		dirty = set;
	}

	public static void ensureLoaded() {
		if(notes == null) {
			// The empty list is set before loading, so a missing or unreadable file still leaves a
			// usable list. Later calls skip loading.
			notes = new ArrayList<>();
			loadDefaultFile();
		}
	}

	// Returns false when the file can't be opened or written; the stream is closed either way.
	private static boolean writeFile(File fout) {
		XmlSerializer serializer = Xml.newSerializer();

		try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(fout))) {
			// readNotes passes no encoding and leaves its detection to the parser.
			serializer.setOutput(fos, "UTF-16");
			serializer.startDocument(null, null);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
					true);

			int numItems = notes.size();

			for(int i = 0; i < numItems; ++i) {
				Note note = notes.get(i);
				serializer.startTag(null, "Notecard");
				serializer.startTag(null, "str01");
				serializer.text(note.title);
				serializer.endTag(null, "str01");
				serializer.startTag(null, "str02");
				serializer.text(note.text);
				serializer.endTag(null, "str02");
				serializer.endTag(null, "Notecard");
			}

			serializer.endDocument();

			serializer.flush();
			return true;
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void loadDefaultFile() {
		// Same path that saveIfDirty writes to. Without this file, notes stays empty.
		File fin = new File(StorageHelper.getBaseDirectory() + File.separator + "note.ncs");
		if(fin.exists()) {
			loadFile(fin);
		}
	}

	static void clearNotes() {
		if(notes != null) {
            notes.clear();
            setDirty(true);
            // Written at once instead of waiting for the next saveIfDirty call.
            NoteCardStore.saveIfDirty();
        }
	}

	// A failed write returns false and keeps dirty set, so the next call writes the notes again.
	// Otherwise dirty is cleared, also when notes was null, and true is returned.
	public static boolean saveIfDirty() {
		if(!dirty) {
            return true;
        }

        File ncs = new File(StorageHelper.getBaseDirectory() + File.separator + "note.ncs");

        if(notes != null) {
            if(!writeFile(ncs)) {
                return false;
            }
        }

        dirty = false;
        return true;
	}
}
