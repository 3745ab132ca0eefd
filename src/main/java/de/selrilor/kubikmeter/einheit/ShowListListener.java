/*
 * A single callback with no arguments; each implementer reads the current setting itself when the
 * callback fires.
 */
package de.selrilor.kubikmeter.einheit;

/**
 * Told by ConverterFragment when UnitPreferences.showList flips, so the visible converter shows
 * or hides its unit lists.
 */
public interface ShowListListener {

    void onShowListChanged();

}
