/*
 * A plain holder for one saved tile size, with package-private mutable fields and no checks or
 * behavior. Width, height and joint each keep their text plus three int settings. The constructor
 * takes them grouped in that order after title and subtitle. TilePresetAdapter binds title and
 * subtitle and hands the whole object to its click listener.
 */
package de.selrilor.kubikmeter.tile;

/**
 * A stored tile size: the width, height and joint texts, each with its three unit settings.
 */
class TilePreset {
    /**
     * Declared apart from the other joint fields; the field order has no effect, and only the
     * constructor's argument order binds callers.
     */
    int jointActionBtn2;
    String title;
    String subtitle;
    String width;
    String joint;
    String height;

    int jointAction;
    int jointActionBtn1;
    int heightAction;
    int heightActionBtn1;
    int heightActionBtn2;

    int widthAction;
    int widthActionBtn1;
    int widthActionBtn2;

    TilePreset(String title, String subtitle, String width, int widthAction, int widthActionBtn1, int widthActionBtn2,
         String height, int heightAction, int heightActionBtn1, int heightActionBtn2, String joint,
         int jointAction, int jointActionBtn1, int jointActionBtn2) {
        this.title = title;
        this.subtitle = subtitle;
        this.width = width;
        this.widthAction = widthAction;
        this.widthActionBtn1 = widthActionBtn1;
        this.widthActionBtn2 = widthActionBtn2;
        this.height = height;
        this.heightAction = heightAction;
        this.heightActionBtn1 = heightActionBtn1;
        this.heightActionBtn2 = heightActionBtn2;
        this.joint = joint;
        this.jointAction = jointAction;
        this.jointActionBtn1 = jointActionBtn1;
        this.jointActionBtn2 = jointActionBtn2;
    }
}
