package de.selrilor.kubikmeter.einheit;

/**
 * Callback for leaving a screen. It has the same single method as OpenNoteFragment.BackListener.
 */
public interface BackCallback {

    void onNavigateBack();

}
