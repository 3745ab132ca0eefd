package de.selrilor.kubikmeter.tile;

/**
 * Plain holder filled positionally. From the tile screen, category, summary and details get the
 * width, height and joint text. Each text's three int settings land in the next three int fields.
 */
class TilePreset {
    int index;
    String title;
    String subtitle;
    String category;
    String details;
    String summary;

    int quantity;
    int count;
    int widthUnit;
    int heightUnit;
    int depthUnit;

    int widthValue;
    int heightValue;
    int depthValue;

    TilePreset(String title, String subtitle, String category, int widthValue, int heightValue, int depthValue,
         String summary, int widthUnit, int heightUnit, int depthUnit, String details,
         int quantity, int count, int index) {
        this.title = title;
        this.subtitle = subtitle;
        this.category = category;
        this.widthValue = widthValue;
        this.heightValue = heightValue;
        this.depthValue = depthValue;
        this.summary = summary;
        this.widthUnit = widthUnit;
        this.heightUnit = heightUnit;
        this.depthUnit = depthUnit;
        this.details = details;
        this.quantity = quantity;
        this.count = count;
        this.index = index;
    }
}
