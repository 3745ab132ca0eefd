/*
 * Holds one note as a public, mutable title and text pair.
 */
package de.selrilor.kubikmeter.main;

public class Note {
    public String title;
    public String text;

    public Note(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
