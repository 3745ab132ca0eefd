/*
 * Holds every piece of user-facing text as a public static String, starting with German text, plus
 * languageId, which records the language loaded last. Six setters each overwrite the localised
 * fields in one pass and set languageId to a number from 1 to 6. applyLanguage reads a stored
 * state from PreferenceStore.getLanguageState and calls the matching setter, falling back to
 * German for any other value. Other code reads the fields directly, so a string copied out before
 * a setter runs keeps the old language. The unit symbols and the three temperature names
 * celsiusLabel, fahrenheitLabel and kelvinLabel are never reassigned, so they read the same in
 * every language.
 */
package de.selrilor.kubikmeter.main;

/**
 * Every member is static, so the class works as one shared text table whose contents depend on
 * which setter ran last. Each setter replaces the fields one at a time. A reader on another thread
 * while a setter runs can therefore see some fields in the old language and some in the new.
 */
public class LocaleStrings {
    // Language state 1: German, 2: English, 3: French, 4: Italian, 5: Indonesian, 6: Portuguese
    public static int languageId;

    /**
     * These initial values are German text, and callers read them if no setter has run. setGerman
     * writes German text into the same fields again, which is what lets a switch back from another
     * language restore them.
     */
    public static String appTitle = "Kubikmeter";
    public static String cubicMetreTitle = "Kubikmeter";
    public static String tiles = "Fliesen";
    public static String parquet = "Parkett Laminat";
    public static String convertUnits = "Einheiten umrechnen";
    public static String notes = "Notizen, Gespeicherte Dateien";
    /**
     * openFileButton and openFileTitle receive the same text from every setter, for example Open
     * file in English and Abrir arquivo in Portuguese. They are still two fields, so changing one
     * in a setter leaves the other as it was.
     */
    public static String openFileButton = "Datei öffnen";
    /**
     * saveAction, saveButton and saveMenuItem hold the same word in each of the six languages:
     * Speichern, Save, Sauvegarder, Salva, Simpan, Salvar. Each is its own field and needs its own
     * line in every setter.
     */
    public static String saveAction = "Speichern";
    public static String openFileTitle = "Datei öffnen";
    public static String noteListTitle = "Notiz-Liste";
    public static String addNoteButton = "Notiz Speichern";
    public static String changeViewButton = "Ansicht ändern";
    public static String helpButton = "Hilfe";
    public static String deleteAllNotesButton = "Alle Notizen löschen";
    public static String legalNoticeButton = "Impressum";
    public static String openButton = "Öffnen";
    public static String saveButton = "Speichern";
    public static String fileSavedMessage = "Datei gespeichert.";
    public static String noteAddedMessage = "Notiz gespeichert.";
    public static String tileSavedMessage = "Fliese gespeichert.";
    public static String filenameLabel = "Dateiname";
    public static String saveMenuItem = "Speichern";
    public static String deleteButton = "Löschen";
    public static String cancelButton = "Abbrechen";
    public static String deleteAllMessage = "Alle Notizen werden gelöscht.";
    public static String filenameEmptyMessage = "Kein Dateiname.";
    public static String filenameExists = "Dateiname schon vergeben.";

    public static String bags = "Säcke";
    /**
     * Every setter gives cubicMetre, cubicMetreTitle and cubicMetreLabel the same text, for
     * example Meter kubik in Indonesian. They remain three independent fields, and appTitle is a
     * fourth, which differs in capitalisation in some languages.
     */
    public static String cubicMetre = "Kubikmeter";
    /**
     * width, length and height here match widthLabel, lengthLabel and heightLabel in the tile
     * block in every language, for example Largeur, Longueur and Hauteur in French. length also
     * matches lengthValue in the converter block, and weight matches weightValue. Each pair is
     * written separately by every setter.
     */
    public static String width = "Breite";
    public static String length = "Länge";
    public static String height = "Höhe";
    public static String diameter = "Durchmesser";
    public static String weight = "Gewicht";
    public static String density = "Dichte";
    public static String bagCount = "Anzahl Säcke";
    public static String yieldLabel = "Ergiebigkeit";
    /**
     * litre is not the same text as litreLabel further down. It is lower case in five languages,
     * for example liter against Liter in German and litre against Litre in English. Only
     * Portuguese gives both fields the same capitalised Litro.
     */
    public static String litre = "liter";
    public static String cuboid = "Quader (Rechteckig)";
    public static String cylinder = "Zylinder";
    public static String sphere = "Kugel";
    public static String customDensity = "Eigene Dichte";
    public static String sandAverage = "Sand (durchschnittlich)";
    public static String playSand = "Spielsand";
    public static String gravelAverage = "Kies (durchschnittlich)";
    public static String water = "Wasser";
    public static String topsoil = "Erde Oberboden (Mutter)";
    public static String excavationSoil = "Erdaushub, Lehm";
    public static String brokenConcrete = "Betonaufbruch";
    public static String customYield = "Eigene Ergiebigkeit";
    /**
     * The 40kg bag size is written into the label text in all six languages. It is display text
     * only; nothing in this class reads a number from it.
     */
    public static String concreteScreed = "Beton-Estrich 40kg";
    public static String mortarCement = "Zementmörtel 40kg";
    public static String drivewayPondText = "Einfahrt, PKW-Anhänger, Teich, Grube";
    public static String pondPoolText = "Teich, Schwimmbecken";
    public static String balloonText = "Heißluftballon, Luftballon";
    public static String weightHintText = "Um das Gewicht (Masse) auszurechnen, muss man die Dichte des Materials kennen.";
    public static String yieldHintText = "Ergiebigkeit die auf dem Zementsack steht.";

    public static String tileItem = "Fliese";
    public static String numberLabel = "Anzahl";
    public static String tileSizeLabel = "Fliesengröße";
    /**
     * In French and Portuguese the three tile dimension labels are the plain width, length and
     * height words, for example Largeur in French. German, English, Italian and Indonesian put the
     * tile into these labels, for example Fliesenbreite and Tile width.
     */
    public static String tileWidthLabel = "Fliesenbreite";
    public static String tileLengthLabel = "Fliesenlänge";
    public static String tileHeightLabel = "Fliesenhöhe";
    public static String jointsLabel = "Fugen";
    /**
     * countLabel equals numberLabel in German, where both are Anzahl, and in Portuguese, where
     * both are Número. English, French, Italian and Indonesian name the tiles here instead, for
     * example Tiles against Number in English.
     */
    public static String countLabel = "Anzahl";
    public static String areaLabel = "Fläche";
    public static String widthLabel = "Breite";
    public static String heightLabel = "Höhe";
    public static String lengthLabel = "Länge";
    public static String wasteLabel = "Verschnitt";
    public static String wallLabel = "Wand";
    public static String floorLabel = "Boden";
    public static String packagesLabel = "Pakete";
    public static String squareMetreValue = "Quadratmeter";
    public static String customSquareMetre = "Quadratmeter eigener";
    public static String calculatedSquareMetre = "Quadratmeter ausgerechnet";
    /**
     * Portuguese gives floorWidthLabel and floorLengthLabel just the plain width and length words.
     * French prefixes them with Sol:, and the other four languages name the floor in the label
     * itself.
     */
    public static String floorWidthLabel = "Bodenbreite";
    public static String floorLengthLabel = "Bodenlänge";
    public static String wasteValue = "Verschnitt";
    public static String packageCount = "Anzahl der Pakete";
    public static String totalCost = "Gesamtkosten";
    /**
     * German, English, French and Portuguese put the m² symbol inside this text, but the Italian
     * and Indonesian texts leave it out. The unit therefore appears in this label in four of the
     * six languages.
     */
    public static String packageContent = "Paket Inhalt m²";
    public static String pricePerPackage = "Preis pro Paket";

    /**
     * These are category names for the unit converter: length, weight, volume, area and
     * temperature, plus the text of the round-up option. Each is a single word in every language
     * except Indonesian's Pembulatan and Italian's Arrotondamento, which are single words too but
     * longer.
     */
    public static String lengthValue = "Länge";
    public static String weightValue = "Gewicht";
    public static String volumeValue = "Volumen";
    /**
     * areaValue and areaLabel receive the same text from every setter: Fläche, Area, Surface,
     * Area, Luas and Área. They stay separate fields.
     */
    public static String areaValue = "Fläche";
    public static String temperatureValue = "Temperatur";
    public static String roundUpValue = "Aufrunden";

    /**
     * These are the names of length units. Their symbols, such as kilometreUnit and unitMi further
     * down, are separate fields that no setter changes, so only the names follow the chosen
     * language.
     */
    public static String kilometreValue = "Kilometer";
    public static String metreValue = "Meter";
    public static String centimetreValue = "Zentimeter";
    public static String millimetreValue = "Millimeter";
    public static String mileValue = "Meile";
    public static String inchValue = "Zoll";
    public static String feetValue = "Fuß";
    public static String yardValue = "Yard";

    /**
     * These are the names of weight units. stoneValue stays Stone in German, English, French,
     * Italian and Indonesian; setPortuguese is the only setter that gives it a different text.
     */
    public static String tonValue = "Tonne";
    public static String kilogramValue = "Kilogramm";
    public static String gramValue = "Gramm";
    public static String poundValue = "Pfund";
    public static String ounceValue = "Unze";
    public static String stoneValue = "Stone";
    public static String tonUsaValue = "Tonne (USA)";
    public static String tonGbLabel = "Tonne (GB)";

    /**
     * These are the names of volume units. US and GB gallon, quart and pint each have their own
     * field in every language, with the country shown in parentheses, so the two variants never
     * share one string.
     */
    public static String cubicMetreLabel = "Kubikmeter";
    public static String cubicInchLabel = "Kubikzoll";
    public static String cubicFootLabel = "Kubikfuß";
    public static String litreLabel = "Liter";
    public static String cubicCentimetreLabel = "Kubikzentimeter";
    public static String cubicYardLabel = "Kubikyard";
    public static String gallonUsLabel = "Gallone (USA)";
    public static String quartUsLabel = "Quart (USA)";
    public static String pintUsLabel = "Pinte (USA)";
    public static String gallonGbLabel = "Gallone (GB)";
    public static String quartGbLabel = "Quart (GB)";
    public static String pintGbLabel = "Pinte (GB)";

    /**
     * These are the names of area units. hectareLabel has no matching symbol field among the unit
     * symbols below, unlike the other six area names.
     */
    public static String squareMetreLabel = "Quadratmeter";
    public static String squareFootLabel = "Quadratfuß";
    public static String squareCentimetreLabel = "Quadratzentimeter";
    public static String squareInchLabel = "Quadratzoll";
    public static String squareKilometreLabel = "Quadratkilometer";
    public static String squareYardLabel = "Quadratyard";
    public static String hectareLabel = "Hektar";

    /**
     * No setter assigns any unit symbol from here down to kelvinUnit, nor pintUnit. They stay the
     * same in every language. To localise one, assign it in all six setters, including setGerman,
     * or a switch back to German keeps the last language's symbol.
     */
    public static String kilometreUnit = "km";
    public static String metreUnit = "m";
    public static String centimetreUnit = "cm";
    public static String unitMm = "mm";
    public static String unitMi = "mi";
    public static String unitIn = "in";
    public static String unitFt = "ft";
    public static String unitYd = "yd";

    /**
     * unitTn and unitTnAlt are equal strings, as are unitGal and unitGalAlt, unitQt and unitQtAlt,
     * and unitPt and pintUnit. Each is a separate static reference, so assigning a new value to
     * one of a pair leaves its partner holding the old text.
     */
    public static String unitT = "t";
    public static String unitKg = "kg";
    public static String unitG = "g";
    public static String unitLb = "lb";
    public static String unitOz = "oz";
    public static String unitSt = "st";
    public static String unitTnSh = "tn. sh.";
    public static String unitTnL = "tn. l.";
    public static String unitTn = "tn";
    public static String unitTnAlt = "tn";

    /**
     * The ³ here, the ² in the area symbols and the umlauts and accents in the texts are non-ASCII
     * characters inside the literals. The source must be compiled with the encoding it was saved
     * in, or these characters reach the screen garbled.
     */
    public static String unitM3 = "m³";
    public static String unitIn3 = "in³";
    public static String unitFt3 = "ft³";
    public static String unitL = "l";
    public static String unitCm3 = "cm³";
    public static String unitYd3 = "yd³";
    public static String unitGal = "gal";
    public static String unitQt = "qt";
    public static String unitPt = "pt";
    public static String unitGalAlt = "gal";
    public static String unitQtAlt = "qt";

    public static String squareMetreUnit = "m²";
    public static String squareCentimetreUnit = "cm²";
    public static String squareInchUnit = "in²";
    public static String squareFootUnit = "ft²";
    public static String squareKilometreUnit = "km²";
    public static String squareYardUnit = "yd²";
    public static String celsiusUnit = "C°";
    public static String fahrenheitUnit = "F°";
    public static String kelvinUnit = "K";

    /**
     * No setter assigns celsiusLabel, fahrenheitLabel or kelvinLabel, so every language shows the
     * names written here. Localising them means adding them to all six setters, setGerman
     * included, or a switch back to German keeps the last language's text.
     */
    public static String celsiusLabel = "Celsius";
    public static String fahrenheitLabel = "Fahrenheit";
    public static String kelvinLabel = "Kelvin";

    /**
     * These single-letter defaults match setGerman. A letter does not mean the same dimension in
     * every language: L is length in German and English, but breadth in Indonesian and Portuguese.
     * The field, not its text, tells which dimension is meant.
     */
    public static String lengthHeader = "L";
    public static String breadthHeader = "B";
    public static String heightHeader = "H";

    public static String groupsLabel = "Gruppen";

    public static String pintUnit = "pt";

    /**
     * Overwrites every localised field with English text and sets languageId to 2, the value
     * applyLanguage maps to this method. It leaves the unit symbols and the three temperature
     * names alone. Strings a caller copied before the call stay German or whatever was loaded last
     * until the caller reads the fields again.
     */
    public static void setEnglish() {
        languageId = 2;
        appTitle = "Cubic Metre";
        // appTitle and cubicMetreTitle differ only in capitalisation here and in Italian
        // and Indonesian. In German, French and Portuguese they are identical.
        cubicMetreTitle = "Cubic metre";
        tiles = "Tiles";
        parquet = "Parquet Laminate";
        convertUnits = "Convert units";
        notes = "Notes, Saved files";
        openFileButton = "Open file";
        saveAction = "Save";
        openFileTitle = "Open file";
        noteListTitle = "Note list";
        addNoteButton = "Add note";
        changeViewButton = "Change view";
        helpButton = "Help";
        deleteAllNotesButton = "Delete all notes";
        legalNoticeButton = "Legal notice";
        openButton = "Open";
        saveButton = "Save";
        fileSavedMessage = "File saved.";
        noteAddedMessage = "Note added.";
        tileSavedMessage = "Tile saved.";
        filenameLabel = "Filename";
        saveMenuItem = "Save";
        deleteButton = "Delete";
        cancelButton = "Cancel";
        deleteAllMessage = "Delete all notes.";
        filenameEmptyMessage = "Filename empty.";
        filenameExists = "Filename already exists.";
        bags = "Bags";
        cubicMetre = "Cubic metre";
        width = "Width";
        length = "Length";
        height = "Height";
        diameter = "Diameter";
        weight = "Weight";
        density = "Density";
        bagCount = "Number of bags";
        yieldLabel = "Bag yields";
        litre = "litre";
        cuboid = "Cuboid (Rectangular)";
        cylinder = "Cylinder";
        sphere = "Sphere";
        customDensity = "Custom density";
        sandAverage = "Sand (average)";
        playSand = "Play sand";
        gravelAverage = "Gravel (average)";
        water = "Water";
        topsoil = "Topsoil";
        excavationSoil = "Excavation soil";
        brokenConcrete = "Broken concrete";
        customYield = "Custom yield";
        concreteScreed = "Concrete screed 40kg";
        mortarCement = "Mortar cement 40kg";
        drivewayPondText = "Driveway, Car trailer, Pond";
        pondPoolText = "Pond, Swimming pool";
        balloonText = "Hot air balloon, Balloon";
        weightHintText = "To calculate the weight (mass), one has to know the density of the material.";
        yieldHintText = "Yield: instructions on the cement bag.";
        tileItem = "Tile";
        numberLabel = "Number";
        tileSizeLabel = "Tile size";
        tileWidthLabel = "Tile width";
        tileLengthLabel = "Tile length";
        tileHeightLabel = "Tile height";
        jointsLabel = "Joints";
        countLabel = "Tiles";
        areaLabel = "Area";
        widthLabel = "Width";
        heightLabel = "Height";
        lengthLabel = "Length";
        wasteLabel = "Waste";
        wallLabel = "Wall";
        floorLabel = "Floor";
        packagesLabel = "Boxes";
        squareMetreValue = "Square metre";
        customSquareMetre = "Square metre custom";
        calculatedSquareMetre = "Square metre calculated";
        floorWidthLabel = "Floor width";
        floorLengthLabel = "Floor length";
        wasteValue = "Waste";
        packageCount = "Number of boxes";
        totalCost = "Total costs";
        packageContent = "Box content m²";
        pricePerPackage = "Price per box";
        lengthValue = "Length";
        weightValue = "Weight";
        volumeValue = "Volume";
        areaValue = "Area";
        temperatureValue = "Temperature";
        roundUpValue = "Round up";
        kilometreValue = "Kilometre";
        metreValue = "Metre";
        centimetreValue = "Centimetre";
        millimetreValue = "Millimetre";
        mileValue = "Mile";
        inchValue = "Inch";
        feetValue = "Feet";
        yardValue = "Yard";
        tonValue = "Ton";
        kilogramValue = "Kilogram";
        gramValue = "Gram";
        poundValue = "Pound";
        ounceValue = "Ounce";
        stoneValue = "Stone";
        tonUsaValue = "Ton (USA)";
        tonGbLabel = "Ton (GB)";
        cubicMetreLabel = "Cubic metre";
        cubicInchLabel = "Cubic inches";
        cubicFootLabel = "Cubic feet";
        litreLabel = "Litre";
        cubicCentimetreLabel = "Cubic centimetre";
        cubicYardLabel = "Cubic yard";
        gallonUsLabel = "Gallon (USA)";
        quartUsLabel = "Quart (USA)";
        pintUsLabel = "Pint (USA)";
        gallonGbLabel = "Gallon (GB)";
        quartGbLabel = "Quart (GB)";
        pintGbLabel = "Pint (GB)";
        squareMetreLabel = "Square metre";
        squareFootLabel = "Square feet";
        squareCentimetreLabel = "Square centimetre";
        squareInchLabel = "Square inch";
        squareKilometreLabel = "Square kilometre";
        squareYardLabel = "Square yard";
        hectareLabel = "Hectare";
        // Short column headers for width, length and height
        breadthHeader = "W";
        // lengthHeader is assigned even though L equals its initial value. French sets it to Long
        // and the other setters also change it, so without this line a switch from French to
        // English would keep Long.
        lengthHeader = "L";
        heightHeader = "H";
        // groupsLabel is the last field each setter assigns. A new localised field needs a line in
        // all six setters, or it keeps whichever language last set it.
        groupsLabel = "Groups";
    }

    /**
     * Restores German text and sets languageId to 1. It is the only way back to German once
     * another setter has run, so it has to assign every field any other setter changes. For
     * example, breadthHeader would keep the English W without the assignment below. applyLanguage
     * also ends here for any stored state it does not recognise.
     */
    public static void setGerman() {
        languageId = 1;
        appTitle = "Kubikmeter";
        cubicMetreTitle = "Kubikmeter";
        tiles = "Fliesen";
        parquet = "Parkett Laminat";
        convertUnits = "Einheiten umrechnen";
        notes = "Notizen, Gespeicherte Dateien";
        openFileButton = "Datei öffnen";
        saveAction = "Speichern";
        openFileTitle = "Datei öffnen";
        noteListTitle = "Notiz-Liste";
        addNoteButton = "Notiz Speichern";
        changeViewButton = "Ansicht ändern";
        helpButton = "Hilfe";
        deleteAllNotesButton = "Alle Notizen löschen";
        legalNoticeButton = "Impressum";
        openButton = "Öffnen";
        saveButton = "Speichern";
        fileSavedMessage = "Datei gespeichert.";
        noteAddedMessage = "Notiz gespeichert.";
        tileSavedMessage = "Fliese gespeichert.";
        filenameLabel = "Dateiname";
        saveMenuItem = "Speichern";
        deleteButton = "Löschen";
        cancelButton = "Abbrechen";
        deleteAllMessage = "Alle Notizen werden gelöscht.";
        filenameEmptyMessage = "Kein Dateiname.";
        filenameExists = "Dateiname schon vergeben.";
        bags = "Säcke";
        cubicMetre = "Kubikmeter";
        width = "Breite";
        length = "Länge";
        height = "Höhe";
        diameter = "Durchmesser";
        weight = "Gewicht";
        density = "Dichte";
        bagCount = "Anzahl Säcke";
        yieldLabel = "Ergiebigkeit";
        litre = "liter";
        cuboid = "Quader (Rechteckig)";
        cylinder = "Zylinder";
        sphere = "Kugel";
        customDensity = "Eigene Dichte";
        sandAverage = "Sand (durchschnittlich)";
        playSand = "Spielsand";
        gravelAverage = "Kies (durchschnittlich)";
        water = "Wasser";
        topsoil = "Erde Oberboden (Mutter)";
        excavationSoil = "Erdaushub, Lehm";
        brokenConcrete = "Betonaufbruch";
        customYield = "Eigene Ergiebigkeit";
        concreteScreed = "Beton-Estrich 40kg";
        mortarCement = "Zementmörtel 40kg";
        drivewayPondText = "Einfahrt, PKW-Anhänger, Teich, Grube";
        pondPoolText = "Teich, Schwimmbecken";
        balloonText = "Heißluftballon, Luftballon";
        weightHintText = "Um das Gewicht (Masse) auszurechnen, muss man die Dichte des Materials kennen.";
        yieldHintText = "Ergiebigkeit: die auf dem Zementsack steht.";
        tileItem = "Fliese";
        numberLabel = "Anzahl";
        tileSizeLabel = "Fliesengröße";
        tileWidthLabel = "Fliesenbreite";
        tileLengthLabel = "Fliesenlänge";
        tileHeightLabel = "Fliesenhöhe";
        jointsLabel = "Fugen";
        countLabel = "Anzahl";
        areaLabel = "Fläche";
        widthLabel = "Breite";
        heightLabel = "Höhe";
        lengthLabel = "Länge";
        wasteLabel = "Verschnitt";
        wallLabel = "Wand";
        floorLabel = "Boden";
        packagesLabel = "Pakete";
        squareMetreValue = "Quadratmeter";
        customSquareMetre = "Quadratmeter eigener";
        calculatedSquareMetre = "Quadratmeter ausgerechnet";
        floorWidthLabel = "Bodenbreite";
        floorLengthLabel = "Bodenlänge";
        wasteValue = "Verschnitt";
        packageCount = "Anzahl der Pakete";
        totalCost = "Gesamtkosten";
        packageContent = "Paket Inhalt m²";
        pricePerPackage = "Preis pro Paket";
        lengthValue = "Länge";
        weightValue = "Gewicht";
        volumeValue = "Volumen";
        areaValue = "Fläche";
        temperatureValue = "Temperatur";
        roundUpValue = "Aufrunden";
        kilometreValue = "Kilometer";
        metreValue = "Meter";
        centimetreValue = "Zentimeter";
        millimetreValue = "Millimeter";
        mileValue = "Meile";
        inchValue = "Zoll";
        feetValue = "Fuß";
        yardValue = "Yard";
        tonValue = "Tonne";
        kilogramValue = "Kilogramm";
        gramValue = "Gramm";
        poundValue = "Pfund";
        ounceValue = "Unze";
        stoneValue = "Stone";
        tonUsaValue = "Tonne (USA)";
        tonGbLabel = "Tonne (GB)";
        cubicMetreLabel = "Kubikmeter";
        cubicInchLabel = "Kubikzoll";
        cubicFootLabel = "Kubikfuß";
        litreLabel = "Liter";
        cubicCentimetreLabel = "Kubikzentimeter";
        cubicYardLabel = "Kubikyard";
        gallonUsLabel = "Gallone (USA)";
        quartUsLabel = "Quart (USA)";
        pintUsLabel = "Pinte (USA)";
        gallonGbLabel = "Gallone (GB)";
        quartGbLabel = "Quart (GB)";
        pintGbLabel = "Pinte (GB)";
        squareMetreLabel = "Quadratmeter";
        squareFootLabel = "Quadratfuß";
        squareCentimetreLabel = "Quadratzentimeter";
        squareInchLabel = "Quadratzoll";
        squareKilometreLabel = "Quadratkilometer";
        squareYardLabel = "Quadratyard";
        hectareLabel = "Hektar";
        // Short column headers for width, length and height
        breadthHeader = "B";
        lengthHeader = "L";
        heightHeader = "H";
        groupsLabel = "Gruppen";
    }

    /**
     * Loads French text and sets languageId to 3. The short column headers below are four-letter
     * abbreviations, Larg, Long and Haut, rather than the single letters German and English use,
     * so anything showing them gets wider text.
     */
    public static void setFrench() {
        languageId = 3;
        appTitle = "Mètre cube";
        cubicMetreTitle = "Mètre cube";
        tiles = "Carrelage";
        parquet = "Parquet Stratifié";
        convertUnits = "Convertir des unités";
        notes = "Notes, fichiers enregistrés";
        openFileButton = "Fichier ouvert";
        saveAction = "Sauvegarder";
        openFileTitle = "Fichier ouvert";
        noteListTitle = "Liste des notes";
        addNoteButton = "Ajouter une note";
        changeViewButton = "Changer la vue";
        helpButton = "Aide";
        deleteAllNotesButton = "Supprimer toutes les notes";
        legalNoticeButton = "Inform. légales";
        openButton = "Ouvert";
        saveButton = "Sauvegarder";
        fileSavedMessage = "Le fichier a été enregistré.";
        noteAddedMessage = "La note a été ajoutée.";
        tileSavedMessage = "Enregistré.";
        filenameLabel = "Nom du fichier";
        saveMenuItem = "Sauvegarder";
        deleteButton = "Supprimer";
        cancelButton = "Annuler";
        deleteAllMessage = "Supprimer toutes les notes.";
        filenameEmptyMessage = "Nom de fichier vide.";
        filenameExists = "Le nom du fichier existe déjà.";
        bags = "Sacs";
        cubicMetre = "Mètre cube";
        width = "Largeur";
        length = "Longueur";
        height = "Hauteur";
        diameter = "Diamètre";
        weight = "Poids";
        density = "Densité";
        bagCount = "Nombre de sacs";
        yieldLabel = "Rendement du sac";
        litre = "litre";
        cuboid = "Cuboïde (Rectangulaire)";
        cylinder = "Cylindre";
        sphere = "Sphère";
        customDensity = "Propre densité";
        sandAverage = "Sable (moyenne)";
        playSand = "Sable de jeu";
        gravelAverage = "Gravier (moyenne)";
        water = "Eau";
        topsoil = "Couche arable";
        excavationSoil = "Sol d'excavation";
        brokenConcrete = "Béton cassé";
        customYield = "Propre rendement";
        concreteScreed = "Chape en béton 40kg";
        mortarCement = "Mortier de ciment 40kg";
        drivewayPondText = "Allée, Remorque de voiture, Étang";
        pondPoolText = "Étang, Piscine";
        balloonText = "Montgolfière, Ballon";
        weightHintText = "Pour calculer le poids (masse), il faut connaître la densité du matériau.";
        yieldHintText = "Rendement: Instructions sur le sac de ciment.";
        tileItem = "Carreau";
        numberLabel = "Nombre";
        tileSizeLabel = "Taille de carrelage";
        tileWidthLabel = "Largeur";
        tileLengthLabel = "Longueur";
        tileHeightLabel = "Hauteur";
        jointsLabel = "Joints";
        countLabel = "Carrelage";
        areaLabel = "Surface";
        widthLabel = "Largeur";
        heightLabel = "Hauteur";
        lengthLabel = "Longueur";
        wasteLabel = "Supplémentaires ";
        wallLabel = "Mur";
        floorLabel = "Sol";
        packagesLabel = "Cartons";
        squareMetreValue = "Mètre carré";
        customSquareMetre = "Propre mètre carré";
        calculatedSquareMetre = "Mètre carré calculé";
        floorWidthLabel = "Sol: Largeur";
        floorLengthLabel = "Sol: Longueur";
        wasteValue = "Supplémentaires";
        packageCount = "Nombre de cartons";
        totalCost = "Coûts totaux";
        packageContent = "Contenu du carton m²";
        pricePerPackage = "Prix par carton";
        lengthValue = "Longueur";
        weightValue = "Poids";
        volumeValue = "Volume";
        areaValue = "Surface";
        temperatureValue = "Température";
        roundUpValue = "Arrondir";
        kilometreValue = "Kilomètre";
        metreValue = "Mètre";
        centimetreValue = "Centimètre";
        millimetreValue = "Millimètre";
        mileValue = "Mile";
        inchValue = "Pouce";
        feetValue = "Pied";
        yardValue = "Yard";
        tonValue = "Tonne";
        kilogramValue = "Kilogramme";
        gramValue = "Gramme";
        poundValue = "Livre";
        ounceValue = "Once";
        stoneValue = "Stone";
        tonUsaValue = "Tonne (USA)";
        tonGbLabel = "Tonne (GB)";
        cubicMetreLabel = "Mètre cube";
        cubicInchLabel = "Pouces cubes";
        cubicFootLabel = "Pieds cubes";
        litreLabel = "Litre";
        cubicCentimetreLabel = "Centimètre cube";
        cubicYardLabel = "Yard (verge) cube";
        gallonUsLabel = "Gallon (USA)";
        quartUsLabel = "Quart (USA)";
        pintUsLabel = "Pinte (USA)";
        gallonGbLabel = "Gallon (GB)";
        quartGbLabel = "Quart (GB)";
        pintGbLabel = "Pinte (GB)";
        squareMetreLabel = "Mètre carré";
        squareFootLabel = "Pieds carrés";
        squareCentimetreLabel = "Centimètre carré";
        squareInchLabel = "Pouce carré";
        squareKilometreLabel = "Kilomètre carré";
        squareYardLabel = "Yard carré";
        hectareLabel = "Hectare";
        // Short column headers for width, length and height
        breadthHeader = "Larg";
        lengthHeader = "Long";
        heightHeader = "Haut";
        groupsLabel = "Groupe";
    }

    /**
     * Loads Italian text and sets languageId to 4. Several labels are shortened with a period,
     * such as Largh. and Lungh. in the tile and floor width and length labels. The short headers
     * are the five-letter Largh, Lungh and Altez.
     */
    public static void setItalian() {
        languageId = 4;
        appTitle = "Metro Cubo";
        cubicMetreTitle = "Metro cubo";
        tiles = "Piastrelle";
        parquet = "Parquet Laminato";
        convertUnits = "Converti unità";
        notes = "Note, File salvati";
        openFileButton = "Apri il file";
        saveAction = "Salva";
        openFileTitle = "Apri il file";
        noteListTitle = "Elenco delle note";
        addNoteButton = "Aggiungi nota";
        changeViewButton = "Cambiare visualizzazione";
        helpButton = "Aiuto";
        deleteAllNotesButton = "Elimina tutte le note";
        legalNoticeButton = "Note legali";
        openButton = "Apri";
        saveButton = "Salva";
        fileSavedMessage = "File salvato.";
        noteAddedMessage = "Nota aggiunta.";
        tileSavedMessage = "Piastrella salvata.";
        filenameLabel = "Nome file";
        saveMenuItem = "Salva";
        deleteButton = "Elimina";
        cancelButton = "Annulla";
        deleteAllMessage = "Elimina tutte le note.";
        filenameEmptyMessage = "Il nome file è vuoto";
        filenameExists = "Il nome file esiste già.";
        bags = "Sacchi";
        cubicMetre = "Metro cubo";
        width = "Larghezza";
        length = "Lunghezza";
        height = "Altezza";
        diameter = "Diametro";
        weight = "Peso";
        density = "Densità";
        bagCount = "Numero di sacchi";
        yieldLabel = "Resa dello per sacco";
        litre = "litro";
        cuboid = "Cuboide (Rettangolare)";
        cylinder = "Cilindro";
        sphere = "Sfera";
        customDensity = "Propria densità";
        sandAverage = "Sabbia (valore medio)";
        playSand = "Sabbia gioco";
        gravelAverage = "Ghiaia (valore medio)";
        water = "Acqua";
        topsoil = "Terriccio";
        excavationSoil = "Terreno di scavo";
        brokenConcrete = "Cemento rotto";
        customYield = "Resa: proprio valore";
        concreteScreed = "Massetto di cemento 40kg";
        mortarCement = "Malta cementizia 40kg";
        drivewayPondText = "Vialetto d'Accesso, Rimorchio auto, Stagno";
        pondPoolText = "Stagno, Piscina";
        balloonText = "Mongolfiera, Palloncino";
        weightHintText = "Per calcolare il peso (massa), si deve conoscere la densità del materiale.";
        yieldHintText = "Resa: istruzioni sul sacchetto di cemento.";
        tileItem = "Piastrella";
        numberLabel = "Numero";
        tileSizeLabel = "Dimensione delle piastrelle";
        tileWidthLabel = "Largh. delle piastrella";
        tileLengthLabel = "Lungh. delle piastrella";
        tileHeightLabel = "Altezza della piastrella";
        jointsLabel = "Fuga";
        countLabel = "Piastrelle";
        areaLabel = "Area";
        widthLabel = "Larghezza";
        heightLabel = "Altezza";
        lengthLabel = "Lunghezza";
        wasteLabel = "Supplementare";
        wallLabel = "Parete";
        floorLabel = "Pavimento";
        packagesLabel = "Confezioni";
        squareMetreValue = "Metro quadrato";
        customSquareMetre = "Metro quadrato: proprio valore";
        calculatedSquareMetre = "Metro quadro calcolato";
        floorWidthLabel = "Largh. del pavimento";
        floorLengthLabel = "Lungh. del pavimento";
        wasteValue = "Supplementare";
        packageCount = "Numero";
        totalCost = "Costi totali";
        packageContent = "Confezione contiene";
        pricePerPackage = "Prezzo per confezione";
        lengthValue = "Lunghezza";
        weightValue = "Peso";
        volumeValue = "Volume";
        areaValue = "Area";
        temperatureValue = "Temperatura";
        roundUpValue = "Arrotondamento";
        kilometreValue = "Chilometro";
        metreValue = "Metro";
        centimetreValue = "Centimetro";
        millimetreValue = "Millimetro";
        mileValue = "Miglio";
        inchValue = "Pollice";
        feetValue = "Piede";
        yardValue = "Iarda";
        tonValue = "Tonnellata";
        kilogramValue = "Chilogrammo";
        gramValue = "Grammo";
        poundValue = "Libbra";
        ounceValue = "Oncia";
        stoneValue = "Stone";
        tonUsaValue = "Tonnellata (USA)";
        tonGbLabel = "Tonnellata (GB)";
        cubicMetreLabel = "Metro cubo";
        cubicInchLabel = "Pollice cubo";
        cubicFootLabel = "Piede cubo";
        litreLabel = "Litro";
        cubicCentimetreLabel = "Centimetro cubo";
        cubicYardLabel = "Iarda cubo";
        gallonUsLabel = "Gallone (USA)";
        quartUsLabel = "Quarto (USA)";
        pintUsLabel = "Pinta (USA)";
        gallonGbLabel = "Gallone (GB)";
        quartGbLabel = "Quarto (GB)";
        pintGbLabel = "Pinta (GB)";
        squareMetreLabel = "Metro quadrato";
        squareFootLabel = "Piedi quadrati";
        squareCentimetreLabel = "Centimetro quadrato";
        squareInchLabel = "Pollice quadrato";
        squareKilometreLabel = "Chilometro quadrato";
        squareYardLabel = "Iarda quadrato";
        hectareLabel = "Ettaro";
        // Short column headers for width, length and height
        breadthHeader = "Largh";
        lengthHeader = "Lungh";
        heightHeader = "Altez";
        groupsLabel = "Gruppo";
    }

    /**
     * Loads Indonesian text and sets languageId to 5. Its headers use L for breadth, P for length
     * and T for height, so the L that means length in English means width here.
     */
    public static void setIndonesian() {
        languageId = 5;
        appTitle = "Meter Kubik";
        cubicMetreTitle = "Meter kubik";
        tiles = "Ubin";
        parquet = "Parket Laminate";
        convertUnits = "Mengkonversi unit";
        notes = "Catatan, File yang disimpan";
        openFileButton = "Membuka file";
        saveAction = "Simpan";
        openFileTitle = "Membuka file";
        noteListTitle = "Daftar catatan";
        addNoteButton = "Menambahkan catatan";
        changeViewButton = "Ubah tampilan";
        helpButton = "Bantuan";
        deleteAllNotesButton = "Hapus semua catatan";
        legalNoticeButton = "Legal notice";
        openButton = "Membuka";
        saveButton = "Simpan";
        fileSavedMessage = "File disimpan.";
        noteAddedMessage = "Satu catatan ditambahkan.";
        tileSavedMessage = "Ubin disimpan.";
        filenameLabel = "Nama file";
        saveMenuItem = "Simpan";
        deleteButton = "Menghapus";
        cancelButton = "Batal";
        deleteAllMessage = "Hapus semua catatan.";
        filenameEmptyMessage = "Nama file kosong.";
        filenameExists = "Nama file sudah ada.";
        bags = "Sak";
        cubicMetre = "Meter kubik";
        width = "Lebar";
        length = "Panjang";
        height = "Tinggi";
        diameter = "Diameter";
        weight = "Berat";
        density = "Berat jenis";
        bagCount = "Jumlah sak";
        yieldLabel = "Hasil per sak";
        litre = "liter";
        cuboid = "Kubus (persegi panjang)";
        cylinder = "Silinder";
        sphere = "Bola";
        customDensity = "Sendiri massa jenis";
        sandAverage = "Pasir (rata-rata)";
        playSand = "Bermain pasir";
        gravelAverage = "Kerikil (rata-rata)";
        water = "Air";
        topsoil = "Tanah lapisan atas";
        excavationSoil = "Tanah lapisan bawah";
        brokenConcrete = "Beton rusak";
        customYield = "Hasil: nilai sendiri";
        concreteScreed = "Beton screed 40kg";
        mortarCement = "Semen mortar 40kg";
        drivewayPondText = "Jalan masuk, Trailer mobil, Kolam taman";
        pondPoolText = "Kolam taman, Kolam renang";
        balloonText = "Balon udara, Balon";
        weightHintText = "Untuk menghitung berat (massa), seseorang harus mengetahui kerapatan material.";
        yieldHintText = "Hasil (Yield): Instruksi pada sak semen.";
        tileItem = "Ubin";
        numberLabel = "Jumlah";
        tileSizeLabel = "Ukuran ubin";
        tileWidthLabel = "Lebar ubin";
        tileLengthLabel = "Panjang ubin";
        tileHeightLabel = "Tinggi ubin";
        jointsLabel = "Joints";
        countLabel = "Jumlah ubin";
        areaLabel = "Luas";
        widthLabel = "Lebar";
        heightLabel = "Tinggi";
        lengthLabel = "Panjang";
        wasteLabel = "Tambahan";
        wallLabel = "Dinding";
        floorLabel = "Lantai";
        packagesLabel = "Paket";
        squareMetreValue = "Meter persegi";
        customSquareMetre = "Meter persegi: nilai sendiri";
        calculatedSquareMetre = "Meter persegi: dihitung";
        floorWidthLabel = "Lebar lantai";
        floorLengthLabel = "Panjang lantai";
        wasteValue = "Tambahan";
        packageCount = "Jumlah paket";
        totalCost = "Biaya total";
        packageContent = "Paket: Konten dalam";
        pricePerPackage = "Harga per paket";
        lengthValue = "Panjang";
        weightValue = "Berat";
        volumeValue = "Volume";
        areaValue = "Luas";
        temperatureValue = "Suhu";
        roundUpValue = "Pembulatan";
        kilometreValue = "Kilometer";
        metreValue = "Meter";
        centimetreValue = "Sentimeter";
        millimetreValue = "Milimeter";
        mileValue = "Mil";
        inchValue = "Inci";
        feetValue = "Kaki";
        yardValue = "Yard";
        tonValue = "Ton";
        kilogramValue = "Kilogram";
        gramValue = "Gram";
        poundValue = "Pound";
        ounceValue = "Ons";
        stoneValue = "Stone";
        tonUsaValue = "Ton (USA)";
        tonGbLabel = "Ton (GB)";
        cubicMetreLabel = "Meter kubik";
        cubicInchLabel = "Inci kubik";
        cubicFootLabel = "Kaki kubik";
        litreLabel = "Liter";
        cubicCentimetreLabel = "Sentimeter kubik";
        cubicYardLabel = "Yard kubik";
        gallonUsLabel = "Galon (USA)";
        quartUsLabel = "Quart (USA)";
        pintUsLabel = "Pint (USA)";
        gallonGbLabel = "Galon (GB)";
        quartGbLabel = "Quart (GB)";
        pintGbLabel = "Pint (GB)";
        squareMetreLabel = "Meter persegi";
        squareFootLabel = "Kaki persegi";
        squareCentimetreLabel = "Sentimeter persegi";
        squareInchLabel = "Inci persegi";
        squareKilometreLabel = "Kilometer persegi";
        squareYardLabel = "Yard persegi";
        hectareLabel = "Hektar";
        // Short column headers for width, length and height
        breadthHeader = "L";
        lengthHeader = "P";
        heightHeader = "T";
        groupsLabel = "Grup";
    }

    /**
     * Loads Portuguese text and sets languageId to 6, the highest value applyLanguage maps to a
     * setter. It is the only setter that translates stoneValue. Its headers are L, C and A for
     * breadth, length and height.
     */
    public static void setPortuguese() {
        languageId = 6;
        appTitle = "Metro cúbico";
        cubicMetreTitle = "Metro cúbico";
        tiles = "Azulejos";
        parquet = "Piso laminado";
        convertUnits = "Conversor de unidades";
        notes = "Notas, Arquivos salvos";
        openFileButton = "Abrir arquivo";
        saveAction = "Salvar";
        openFileTitle = "Abrir arquivo";
        noteListTitle = "Lista de notas";
        addNoteButton = "Salvar nota";
        changeViewButton = "Alterar visualização";
        helpButton = "Ajuda";
        deleteAllNotesButton = "Excluir todas as notas";
        legalNoticeButton = "Informação legal";
        openButton = "Abrir";
        saveButton = "Salvar";
        fileSavedMessage = "Arquivo foi salvo.";
        noteAddedMessage = "Nota foi salva.";
        tileSavedMessage = "Azulejo foi salvo.";
        filenameLabel = "Nome do arquivo";
        saveMenuItem = "Salvar";
        deleteButton = "Excluir";
        cancelButton = "Cancelar";
        deleteAllMessage = "Todas as notas são excluídas.";
        filenameEmptyMessage = "Sem nome de arquivo.";
        filenameExists = "O nome do arquivo já está em uso.";
        bags = "Sacos";
        cubicMetre = "Metro cúbico";
        width = "Largura";
        length = "Comprimento";
        height = "Altura";
        diameter = "Diâmetro";
        weight = "Peso";
        density = "Densidade";
        bagCount = "Número de sacos";
        yieldLabel = "Rendimento";
        litre = "Litro";
        cuboid = "Paralelepípedo (retangular)";
        cylinder = "Cilindro";
        sphere = "Esfera";
        customDensity = "(Valor próprio)";
        sandAverage = "Areia (média)";
        playSand = "Areia para playground";
        gravelAverage = "Cascalho (média)";
        water = "Água";
        topsoil = "Solo superficial (terra)";
        excavationSoil = "Solo de escavação, barro";
        brokenConcrete = "Concreto quebrado";
        customYield = "(Valor próprio) rendimento";
        concreteScreed = "Betonilha 40kg";
        mortarCement = "Argamassa de cimento 40kg";
        drivewayPondText = "Entrada de automóveis, Carretas reboque (Car trailer), Lagoa do jardim";
        pondPoolText = "Lagoa do jardim, Piscina";
        balloonText = "Balão de ar quente, Balão";
        weightHintText = "To calculate the weight (mass), one has to know the density of the material.";
        yieldHintText = "Yield: instructions on the cement bag.";
        tileItem = "Azulejo";
        numberLabel = "Número";
        tileSizeLabel = "Tamanho da azulejo";
        tileWidthLabel = "Largura";
        tileLengthLabel = "Comprimento";
        tileHeightLabel = "Altura";
        jointsLabel = "Junta";
        countLabel = "Número";
        areaLabel = "Área";
        widthLabel = "Largura";
        heightLabel = "Altura";
        lengthLabel = "Comprimento";
        wasteLabel = "Perda";
        wallLabel = "Parede";
        floorLabel = "Chão";
        packagesLabel = "Pacotes";
        squareMetreValue = "Metro quadrado";
        customSquareMetre = "Metro quadrado";
        calculatedSquareMetre = "Metro quadrado";
        floorWidthLabel = "Largura";
        floorLengthLabel = "Comprimento";
        wasteValue = "Perda";
        packageCount = "Número de pacotes";
        totalCost = "Custo total";
        packageContent = "Conteúdo do pacote m²";
        pricePerPackage = "Preço por pacote";
        lengthValue = "Comprimento";
        weightValue = "Peso";
        volumeValue = "Volume";
        areaValue = "Área";
        temperatureValue = "Temperatura";
        roundUpValue = "Arredondar";
        kilometreValue = "Quilômetro";
        metreValue = "Metro";
        centimetreValue = "Centímetro";
        millimetreValue = "Milímetro";
        mileValue = "Milha";
        inchValue = "Polegada";
        feetValue = "Pé";
        yardValue = "Jarda";
        tonValue = "Tonelada";
        kilogramValue = "Quilograma";
        gramValue = "Grama";
        poundValue = "Libra";
        ounceValue = "Onça";
        // No other setter changes this field; the other five languages show Stone.
        stoneValue = "Pedra";
        tonUsaValue = "Tonelada (USA)";
        tonGbLabel = "Tonelada (GB)";
        cubicMetreLabel = "Metro cúbico";
        cubicInchLabel = "Polegada cúbica";
        cubicFootLabel = "Pé cúbico";
        litreLabel = "Litro";
        cubicCentimetreLabel = "Centímetro cúbico";
        cubicYardLabel = "Jarda cúbica";
        gallonUsLabel = "Galão (USA)";
        quartUsLabel = "Quarto (USA)";
        pintUsLabel = "Quartilho (USA)";
        gallonGbLabel = "Galão (GB)";
        quartGbLabel = "Quarto (GB)";
        pintGbLabel = "Quartilho (GB)";
        squareMetreLabel = "Metro quadrado";
        squareFootLabel = "Pé quadrado";
        squareCentimetreLabel = "Centímetro quadrado";
        squareInchLabel = "Polegada quadrada";
        squareKilometreLabel = "Quilômetro quadrado";
        squareYardLabel = "Jarda quadrada";
        hectareLabel = "Hectare";
        // Short column headers for width, length and height
        breadthHeader = "L";
        lengthHeader = "C";
        heightHeader = "A";
        groupsLabel = "Grupos";
    }

    /**
     * Loads the language held in the stored preference. It reads the state once and runs exactly
     * one setter, so afterwards every localised field comes from a single language. Values 1 to 6
     * equal the languageId each setter writes; for example, a stored 5 runs setIndonesian and
     * leaves languageId at 5. The method is package-private, so only code in
     * de.selrilor.kubikmeter.main can call it.
     */
    static void applyLanguage() {
        // The state is read into a local once, so the switch tests a single value and the
        // preference store is not consulted again while the setter runs.
        int languageState = PreferenceStore.getLanguageState();
        switch(languageState) {
            // The break after each call keeps control from falling into the next case. Without it,
            // German would be loaded and then at once overwritten by English, and languageId would
            // end at 2.
            case 1: setGerman();
                break;

            case 2: setEnglish();
                break;

            case 3: setFrench();
                break;

            case 4: setItalian();
                break;

            case 5: setIndonesian();
                break;

            case 6: setPortuguese();
                break;

            // Any stored value outside 1 to 6, including 0 or a negative number, loads German.
            // languageId then becomes 1 and no longer equals the stored state; for example, a
            // stored 9 gives languageId 1.
            default: setGerman();
                break;
        }
    }
}
