/*
 * A plain data holder with public mutable fields; the constructor stores its arguments as given
 * and does not check type against the four listed values.
 */
package de.selrilor.kubikmeter.main;

/**
 * One row of the start list and of the file lists. type: 0 saved file, 1 calculator, 2 header,
 * 3 note (its subtitle holds the note's text).
 */
public class FileItem {
    public String title;
    public String subtitle;
    public int type;

    public FileItem(String title, String subtitle, int type) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }
}
