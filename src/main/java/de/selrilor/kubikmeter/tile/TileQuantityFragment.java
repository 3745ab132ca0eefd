/*
 * Computes how many tiles and how much area are needed for either a wall (set A) or a floor (set
 * B), using the tile width, height and joint stored in the static TileSettings. Each set has a
 * width and a height LengthInput, a spinner picks which set is active, and three radio buttons add
 * 0, 5 or 10 percent waste. Every input change writes its value or unit modes back into
 * TileSettings and recalculates through updateSetA, updateSetB or updateCurrentSet, and
 * showResults puts the strings in the result views and in TileSettings. The update methods
 * dereference the radio buttons and result views, so onCreateView must run before any of them, and
 * onResume restores all views from TileSettings.
 */
package de.selrilor.kubikmeter.tile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.LengthInput;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class TileQuantityFragment extends Fragment {

    /**
     * Shows TileSettings.tileSizeResult in parentheses, set both on create and again on resume.
     */
    private TextView tileSizeHint;
    private TextView tileCountView;
    private TextView tileAreaView;
    /**
     * Created lazily by formatArea and kept for the fragment's lifetime.
     */
    private DecimalFormatSymbols decimalSymbols;
    private Spinner wallSetSpinner;
    private DecimalFormat twoDecimalFormat;
    /**
     * Built lazily on the first formatCount call.
     */
    private DecimalFormat wholeFormat;

    private TextView wallAWidthHint;
    private EditText wallAWidthEdit;
    private TextView wallAWidthAction;
    private TextView wallAWidthAction1;
    private TextView wallAWidthAction2;
    private TextView wallAHeightHint;
    private EditText wallAHeightEdit;
    private TextView wallAHeightAction;
    private TextView wallAHeightAction1;
    private TextView wallAHeightAction2;

    private TextView wallBWidthHint;
    private EditText wallBWidthEdit;
    private TextView wallBWidthAction;
    private TextView wallBWidthAction1;
    private TextView wallBWidthAction2;
    private TextView wallBHeightHint;
    private EditText wallBHeightEdit;
    private TextView wallBHeightAction;
    private TextView wallBHeightAction1;
    private TextView wallBHeightAction2;
    /**
     * Wrap the hint, edit and unit views of each field; they stay null until initSetA and initSetB
     * run, which is why onResume and the update methods check them for null.
     */
    private LengthInput wallAWidthInput;
    private LengthInput wallAHeightInput;
    private LengthInput wallBWidthInput;
    private LengthInput wallBHeightInput;

    /**
     * Exactly one of these is kept checked by hand in the click listeners, and both update methods
     * read their state to choose the waste percentage.
     */
    private RadioButton wasteNoneRadio;
    private RadioButton wasteFivePercentRadio;
    private RadioButton wasteTenPercentRadio;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All view lookups below depend on this layout, so any id renamed there must be renamed
        // here too.
        View rootView = inflater.inflate(R.layout.fragment_tile_anzahl, container, false);

        // Initialize views
        tileSizeHint = (rootView.findViewById(R.id.til2_hintTilesize));
        TextView hintTextTileAnzahl = (rootView.findViewById(R.id.til2_hintTextTileAnzahl));
        TextView hintTextTileFlaeche = (rootView.findViewById(R.id.til2_hintTextTileFlaeche));
        this.tileCountView = (rootView.findViewById(R.id.til2_ergebnisTileAnzahl));
        this.tileAreaView = (rootView.findViewById(R.id.til2_ergebnisTileFlaeche));
        this.wallSetSpinner = (rootView.findViewById(R.id.til2_spinner));

        this.wallAWidthHint = (rootView.findViewById(R.id.til2a_hintTextTileWallWidth));
        this.wallAWidthEdit = (rootView.findViewById(R.id.til2a_editTextTileWallWidth));
        this.wallAWidthAction = (rootView.findViewById(R.id.til2a_tileWallWidth_action));
        this.wallAWidthAction1 = (rootView.findViewById(R.id.til2a_tileWallWidth_actionbtn1));
        this.wallAWidthAction2 = (rootView.findViewById(R.id.til2a_tileWallWidth_actionbtn2));
        this.wallAHeightHint = (rootView.findViewById(R.id.til2a_hintTextTileWallHeight));
        this.wallAHeightEdit = (rootView.findViewById(R.id.til2a_editTextTileWallHeight));
        this.wallAHeightAction = (rootView.findViewById(R.id.til2a_tileWallHeight_action));
        this.wallAHeightAction1 = (rootView.findViewById(R.id.til2a_tileWallHeight_actionbtn1));
        this.wallAHeightAction2 = (rootView.findViewById(R.id.til2a_tileWallHeight_actionbtn2));

        this.wallBWidthHint = (rootView.findViewById(R.id.til2b_hintTextTileWallWidth));
        this.wallBWidthEdit = (rootView.findViewById(R.id.til2b_editTextTileWallWidth));
        this.wallBWidthAction = (rootView.findViewById(R.id.til2b_tileWallWidth_action));
        this.wallBWidthAction1 = (rootView.findViewById(R.id.til2b_tileWallWidth_actionbtn1));
        this.wallBWidthAction2 = (rootView.findViewById(R.id.til2b_tileWallWidth_actionbtn2));
        this.wallBHeightHint = (rootView.findViewById(R.id.til2b_hintTextTileWallHeight));
        this.wallBHeightEdit = (rootView.findViewById(R.id.til2b_editTextTileWallHeight));
        this.wallBHeightAction = (rootView.findViewById(R.id.til2b_tileWallHeight_action));
        this.wallBHeightAction1 = (rootView.findViewById(R.id.til2b_tileWallHeight_actionbtn1));
        this.wallBHeightAction2 = (rootView.findViewById(R.id.til2b_tileWallHeight_actionbtn2));

        TextView hintTextVerschnitt = (rootView.findViewById(R.id.til2_hintTextVerschnitt));
        this.wasteNoneRadio = (rootView.findViewById(R.id.radioButton));
        this.wasteFivePercentRadio = (rootView.findViewById(R.id.radioButton2));
        this.wasteTenPercentRadio = (rootView.findViewById(R.id.radioButton3));

        // localize

        this.tileSizeHint.setText("(" + TileSettings.tileSizeResult + ")");

        // Result labels come from LocaleStrings rather than string resources.
        hintTextTileFlaeche.setText(LocaleStrings.areaLabel);
        hintTextTileAnzahl.setText(LocaleStrings.countLabel);

        this.wallAWidthHint.setText(LocaleStrings.widthLabel);
        this.wallAHeightHint.setText(LocaleStrings.heightLabel);
        // The IME action id passed here is the edit field's own view id.
        this.wallAWidthEdit.setImeActionLabel(LocaleStrings.widthLabel, R.id.til2a_editTextTileWallWidth);
        this.wallAHeightEdit.setImeActionLabel(LocaleStrings.heightLabel, R.id.til2a_editTextTileWallHeight);
        this.wallBWidthHint.setText(LocaleStrings.widthLabel);
        // Set B labels its second field with lengthLabel, while set A uses heightLabel.
        this.wallBHeightHint.setText(LocaleStrings.lengthLabel);
        this.wallBWidthEdit.setImeActionLabel(LocaleStrings.widthLabel, R.id.til2b_editTextTileWallWidth);
        this.wallBHeightEdit.setImeActionLabel(LocaleStrings.lengthLabel, R.id.til2b_editTextTileWallHeight);
        hintTextVerschnitt.setText(LocaleStrings.wasteLabel);

        // 0:No Cut
        // 1:5%
        // 2:10%

        // ---------------[a] wall-------------

        initSetA();

        // ---------------[b] floor-------------

        initSetB();

        // Runs after both input sets exist, because a radio click recalculates through updateSetA
        // or updateSetB, which read the LengthInput objects.
        initWasteRadios();

        // Comes last: the spinner's selection listener expands or collapses all four inputs and
        // recalculates, so the inputs, radios and result views must already be in place.
        initWallSetSpinner();

        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        // Pushes everything in TileSettings back into the views, including values this fragment
        // never sets itself, such as tileSizeResult.
        super.onResume();
        // A wallCut outside 0 to 2 leaves the radio buttons as they are.
        if (wasteNoneRadio != null && wasteFivePercentRadio != null && wasteTenPercentRadio != null) {
            if (TileSettings.wallCut == 0) {
                wasteFivePercentRadio.setChecked(false);
                wasteTenPercentRadio.setChecked(false);
                wasteNoneRadio.setChecked(true);
            } else if (TileSettings.wallCut == 1) {
                wasteNoneRadio.setChecked(false);
                wasteTenPercentRadio.setChecked(false);
                wasteFivePercentRadio.setChecked(true);
            } else if (TileSettings.wallCut == 2) {
                wasteNoneRadio.setChecked(false);
                wasteFivePercentRadio.setChecked(false);
                wasteTenPercentRadio.setChecked(true);
            }
        }

        if (this.tileSizeHint != null) {
            this.tileSizeHint.setText("(" + TileSettings.tileSizeResult + ")");
        }

        if (wallSetSpinner != null) {
            // The spinner keeps no saved state of its own, so calculationMode is the only source
            // for its selection.
            wallSetSpinner.setSelection(TileSettings.calculationMode);
        }

        if (wallAWidthInput != null) {
            wallAWidthInput.setValue(TileSettings.wallWidth,
                    TileSettings.wallWidthAction,
                    TileSettings.wallWidthActionBtn1,
                    TileSettings.wallWidthActionBtn2);
        }
        if (wallAHeightInput != null) {
            wallAHeightInput.setValue(TileSettings.wallHeight,
                    TileSettings.wallHeightAction,
                    TileSettings.wallHeightActionBtn1,
                    TileSettings.wallHeightActionBtn2);
        }
        if (wallBWidthInput != null) {
            wallBWidthInput.setValue(TileSettings.floorWidth,
                    TileSettings.floorWidthAction,
                    TileSettings.floorWidthActionBtn1,
                    TileSettings.floorWidthActionBtn2);
        }
        if (wallBHeightInput != null) {
            wallBHeightInput.setValue(TileSettings.floorHeight,
                    TileSettings.floorHeightAction,
                    TileSettings.floorHeightActionBtn1,
                    TileSettings.floorHeightActionBtn2);
            // Recalculation runs only after all four inputs have been refreshed, so the result
            // uses the restored values.
            updateCurrentSet();
        }
    }

    /**
     * Wall calculation: converts tile and wall sizes to one unit, computes the area and the tile
     * count, adds waste to both and shows them.
     */
    private void updateSetA() {
        // Unparseable tile text counts as 0, which makes the count fall back to "0" below.
        double tileWidth = parseDimension(TileSettings.tileWidth);
        double tileHeight = parseDimension(TileSettings.tileHeight);
        double tileJoint = parseDimension(TileSettings.tileJoint);

        // Unit modes: 1 divides by 1000, 2 divides by 100, and any other mode leaves the number as
        // entered. For example, 300 with mode 1 becomes 0.3 and 30 with mode 2 becomes 0.3.
        if (TileSettings.tileWidthAction == 1) {
            tileWidth /= 1000.0;
        }
        if (TileSettings.tileWidthAction == 2) {
            tileWidth /= 100.0;
        }
        if (TileSettings.tileHeightAction == 1) {
            tileHeight /= 1000.0;
        }
        if (TileSettings.tileHeightAction == 2) {
            tileHeight /= 100.0;
        }
        if (TileSettings.tileJointAction == 1) {
            tileJoint /= 1000.0;
        }
        if (TileSettings.tileJointAction == 2) {
            tileJoint /= 100.0;
        }

        // The joint is added to each tile side, so a 0.3 tile with a 0.003 joint occupies 0.303
        // per row and column.
        double tileWidthWithJoint = tileWidth + tileJoint;
        double tileHeightWithJoint = tileHeight + tileJoint;

        // The number comes from the LengthInput, while the unit mode comes from TileSettings;
        // onUnitsChanged keeps the two in step.
        double wallWidth = wallAWidthInput != null ? wallAWidthInput.getValue() : 0.0;
        double wallHeight = wallAHeightInput != null ? wallAHeightInput.getValue() : 0.0;

        if (TileSettings.wallWidthAction == 1) {
            wallWidth /= 1000.0;
        }
        if (TileSettings.wallWidthAction == 2) {
            wallWidth /= 100.0;
        }
        if (TileSettings.wallHeightAction == 1) {
            wallHeight /= 1000.0;
        }
        if (TileSettings.wallHeightAction == 2) {
            wallHeight /= 100.0;
        }

        double area = wallWidth * wallHeight;  // m2
        // areaMinusCut is the plain area; nothing is subtracted from it.
        double areaMinusCut = area;
        double areaMinusCutPlusWaste = area;
        // Waste is added on top of the area: 10 m² becomes 10.5 with 5 percent and 11 with 10
        // percent.
        if (wasteFivePercentRadio.isChecked()) {
            areaMinusCutPlusWaste = (areaMinusCut + (areaMinusCut * 0.05));
        } else if (wasteTenPercentRadio.isChecked()) {
            areaMinusCutPlusWaste = (areaMinusCut + (areaMinusCut * 0.1));
        }
        // Always two decimals with a dot, such as 10.50m².
        String sAreaMinusCutPlusWaste = formatArea(areaMinusCutPlusWaste) + "m" + "\u00b2";

        // "0" is shown whenever either joint-inclusive tile side is zero, which keeps the
        // divisions below from producing infinity.
        String countNeededTiles = "0";
        if (tileWidthWithJoint != 0 && tileHeightWithJoint != 0) {
            // Rows and columns are each rounded up to whole tiles before multiplying, with the
            // joint added to each tile side. Example: wall 2.5 m × 2.0 m, tile 0.3 m with joint
            // 0.003 m gives 0.303, so ceil(8.25) = 9 columns and ceil(6.6) = 7 rows, 63 tiles in
            // all. Each quotient is first rounded to six decimals, so an exact fit such as 2.1 m
            // with 0.3 m tiles stays 7 and the division's binary error can't push it up to 8.
            double dCountNeededTiles = (Math.ceil(Math.rint(wallWidth / tileWidthWithJoint * 1e6) / 1e6)) * (Math.ceil(Math.rint(wallHeight / tileHeightWithJoint * 1e6) / 1e6));
            // Waste is applied after rounding, so the count can become fractional; 63 tiles with 5
            // percent gives 66.15.
            double dCountNeededTilesWithWaste = dCountNeededTiles;
            if (wasteFivePercentRadio.isChecked()) {
                dCountNeededTilesWithWaste = (dCountNeededTiles + (dCountNeededTiles * 0.05));
            } else if (wasteTenPercentRadio.isChecked()) {
                dCountNeededTilesWithWaste = (dCountNeededTiles + (dCountNeededTiles * 0.1));
            }
            // formatCount rounds to the nearest whole number, not upward, so 66.15 is shown as 66
            // and 69.3 (10 percent) as 69.
            countNeededTiles = formatCount(dCountNeededTilesWithWaste);
        }

        showResults(countNeededTiles, sAreaMinusCutPlusWaste);
    }

    /**
     * Floor calculation, the same as updateSetB's wall counterpart but reading the set B inputs
     * and the TileSettings floor fields.
     */
    private void updateSetB() {
        double tileWidth = parseDimension(TileSettings.tileWidth);
        double tileHeight = parseDimension(TileSettings.tileHeight);
        double tileJoint = parseDimension(TileSettings.tileJoint);

        if (TileSettings.tileWidthAction == 1) {
            tileWidth /= 1000.0;
        }
        if (TileSettings.tileWidthAction == 2) {
            tileWidth /= 100.0;
        }
        if (TileSettings.tileHeightAction == 1) {
            tileHeight /= 1000.0;
        }
        if (TileSettings.tileHeightAction == 2) {
            tileHeight /= 100.0;
        }
        if (TileSettings.tileJointAction == 1) {
            tileJoint /= 1000.0;
        }
        if (TileSettings.tileJointAction == 2) {
            tileJoint /= 100.0;
        }

        double tileWidthWithJoint = tileWidth + tileJoint;
        double tileHeightWithJoint = tileHeight + tileJoint;

        // Set B's views are named wallB, yet their values and unit modes live in the TileSettings
        // floor fields.
        double floorWidth = wallBWidthInput != null ? wallBWidthInput.getValue() : 0.0;
        double floorHeight = wallBHeightInput != null ? wallBHeightInput.getValue() : 0.0;

        if (TileSettings.floorWidthAction == 1) {
            floorWidth /= 1000.0;
        }
        if (TileSettings.floorWidthAction == 2) {
            floorWidth /= 100.0;
        }
        if (TileSettings.floorHeightAction == 1) {
            floorHeight /= 1000.0;
        }
        if (TileSettings.floorHeightAction == 2) {
            floorHeight /= 100.0;
        }

        double area = floorWidth * floorHeight;
        double areaMinusCut = area;
        double areaMinusCutPlusWaste = area;
        if (wasteFivePercentRadio.isChecked()) {
            areaMinusCutPlusWaste = (areaMinusCut + (areaMinusCut * 0.05));
        } else if (wasteTenPercentRadio.isChecked()) {
            areaMinusCutPlusWaste = (areaMinusCut + (areaMinusCut * 0.1));
        }
        String sAreaMinusCutPlusWaste = formatArea(areaMinusCutPlusWaste) + "m" + "\u00b2";

        String countNeededTiles = "0";
        if (tileWidthWithJoint != 0 && tileHeightWithJoint != 0) {
            // Same rounding as set A. Example: a floor of 3.0 × 2.0 with 0.6 tiles and no joint
            // gives 5 columns and ceil(3.33) = 4 rows, so 20 tiles.
            double dCountNeededTiles = (Math.ceil(Math.rint(floorWidth / tileWidthWithJoint * 1e6) / 1e6)) * (Math.ceil(Math.rint(floorHeight / tileHeightWithJoint * 1e6) / 1e6));
            double dCountNeededTilesWithWaste = dCountNeededTiles;
            if (wasteFivePercentRadio.isChecked()) {
                dCountNeededTilesWithWaste = (dCountNeededTiles + (dCountNeededTiles * 0.05));
            } else if (wasteTenPercentRadio.isChecked()) {
                dCountNeededTilesWithWaste = (dCountNeededTiles + (dCountNeededTiles * 0.1));
            }
            countNeededTiles = formatCount(dCountNeededTilesWithWaste);
        }

        showResults(countNeededTiles, sAreaMinusCutPlusWaste);
    }

    /**
     * Creates the two wall inputs, fills them from TileSettings and attaches listeners that store
     * each change and recalculate set A.
     */
    private void initSetA() {
        wallAWidthInput = new LengthInput(getActivity(), wallAWidthHint, wallAWidthEdit,
                wallAWidthAction, wallAWidthAction1, wallAWidthAction2);
        wallAWidthInput.setValue(TileSettings.wallWidth,
                TileSettings.wallWidthAction,
                TileSettings.wallWidthActionBtn1,
                TileSettings.wallWidthActionBtn2);
        wallAWidthInput.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int mode, int btn1Mode, int btn2Mode) {
                // The modes must be stored before updateSetA runs, because it reads the unit modes
                // from TileSettings, not from the input.
                TileSettings.wallWidthAction = mode;
                TileSettings.wallWidthActionBtn1 = btn1Mode;
                TileSettings.wallWidthActionBtn2 = btn2Mode;
                updateSetA();
            }

            @Override
            public void onValueChanged(String value) {
                // Only the text is stored here; updateSetA reads the number through
                // wallAWidthInput.getValue().
                TileSettings.wallWidth = value;
                updateSetA();
            }
        });

        wallAHeightInput = new LengthInput(getActivity(), wallAHeightHint, wallAHeightEdit,
                wallAHeightAction, wallAHeightAction1, wallAHeightAction2);
        wallAHeightInput.setValue(TileSettings.wallHeight,
                TileSettings.wallHeightAction,
                TileSettings.wallHeightActionBtn1,
                TileSettings.wallHeightActionBtn2);
        wallAHeightInput.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int mode, int btn1Mode, int btn2Mode) {
                TileSettings.wallHeightAction = mode;
                TileSettings.wallHeightActionBtn1 = btn1Mode;
                TileSettings.wallHeightActionBtn2 = btn2Mode;
                updateSetA();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.wallHeight = value;
                updateSetA();
            }
        });
    }

    /**
     * Creates the two floor inputs the same way, with every change recalculating set B.
     */
    private void initSetB() {
        wallBWidthInput = new LengthInput(getActivity(), wallBWidthHint, wallBWidthEdit,
                wallBWidthAction, wallBWidthAction1, wallBWidthAction2);
        wallBWidthInput.setValue(TileSettings.floorWidth,
                TileSettings.floorWidthAction,
                TileSettings.floorWidthActionBtn1,
                TileSettings.floorWidthActionBtn2);
        wallBWidthInput.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int mode, int btn1Mode, int btn2Mode) {
                // Stored before updateSetB, which takes the floor unit modes from TileSettings.
                TileSettings.floorWidthAction = mode;
                TileSettings.floorWidthActionBtn1 = btn1Mode;
                TileSettings.floorWidthActionBtn2 = btn2Mode;
                updateSetB();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.floorWidth = value;
                updateSetB();
            }
        });

        wallBHeightInput = new LengthInput(getActivity(), wallBHeightHint, wallBHeightEdit,
                wallBHeightAction, wallBHeightAction1, wallBHeightAction2);
        wallBHeightInput.setValue(TileSettings.floorHeight,
                TileSettings.floorHeightAction,
                TileSettings.floorHeightActionBtn1,
                TileSettings.floorHeightActionBtn2);
        wallBHeightInput.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int mode, int btn1Mode, int btn2Mode) {
                TileSettings.floorHeightAction = mode;
                TileSettings.floorHeightActionBtn1 = btn1Mode;
                TileSettings.floorHeightActionBtn2 = btn2Mode;
                updateSetB();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.floorHeight = value;
                updateSetB();
            }
        });
    }

    /**
     * Wires the three waste radios so that each click unchecks the other two, records the choice
     * and recalculates whichever set is active, then restores the stored choice.
     */
    private void initWasteRadios() {
        wasteNoneRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasteFivePercentRadio.setChecked(false);
                wasteTenPercentRadio.setChecked(false);
                wasteNoneRadio.setChecked(true);
                // wallCut holds 0, 1 or 2 for 0, 5 or 10 percent, and both sets use it.
                TileSettings.wallCut = 0;
                updateCurrentSet();
            }
        });

        wasteFivePercentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasteNoneRadio.setChecked(false);
                wasteTenPercentRadio.setChecked(false);
                wasteFivePercentRadio.setChecked(true);
                TileSettings.wallCut = 1;
                updateCurrentSet();
            }
        });

        wasteTenPercentRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasteNoneRadio.setChecked(false);
                wasteFivePercentRadio.setChecked(false);
                wasteTenPercentRadio.setChecked(true);
                TileSettings.wallCut = 2;
                updateCurrentSet();
            }
        });

        // This restore only sets the check marks; no recalculation happens here.
        if (TileSettings.wallCut == 0) {
            wasteFivePercentRadio.setChecked(false);
            wasteTenPercentRadio.setChecked(false);
            wasteNoneRadio.setChecked(true);
        } else if (TileSettings.wallCut == 1) {
            wasteNoneRadio.setChecked(false);
            wasteTenPercentRadio.setChecked(false);
            wasteFivePercentRadio.setChecked(true);
        } else if (TileSettings.wallCut == 2) {
            wasteNoneRadio.setChecked(false);
            wasteFivePercentRadio.setChecked(false);
            wasteTenPercentRadio.setChecked(true);
        }
    }

    private void initWallSetSpinner() {
        // With state saving off, a recreated spinner does not bring back its own old position, and
        // the selection comes only from TileSettings.calculationMode.
        wallSetSpinner.setSaveEnabled(false);

        // Spinner entries: wall and floor

        ArrayList spinnerArray = new ArrayList(2);
        // Entry order fixes the positions: 0 is the wall set and 1 is the floor set, matching
        // calculationMode and onWallSetSelected.
        spinnerArray.add(LocaleStrings.wallLabel);
        spinnerArray.add(LocaleStrings.floorLabel);

        ArrayAdapter<String> spinnerArrayAdapter;
        // Falls back to getActivity() when getContext() returns null. When both return null no
        // adapter is set and the spinner has no entries.
        if (getContext() != null) {
            spinnerArrayAdapter = new ArrayAdapter<>(getContext(),
                    R.layout.spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            wallSetSpinner.setAdapter(spinnerArrayAdapter); // Apply the adapter to the spinner
        } else if (getActivity() != null) {
            spinnerArrayAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            wallSetSpinner.setAdapter(spinnerArrayAdapter); // Apply the adapter to the spinner
        }

        // A stored calculationMode is used directly as the position, so it must be 0 or 1.
        wallSetSpinner.setSelection(TileSettings.calculationMode);

        // Positions other than 0 and 1 are ignored, and nothing changes when the selection is
        // cleared.
        wallSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    TileSettings.calculationMode = 0;
                    onWallSetSelected(0);
                }
                if (pos == 1) {
                    TileSettings.calculationMode = 1;
                    onWallSetSelected(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The shown strings are also kept in TileSettings.countText and areaText, so the last result
     * stays there after the views are gone.
     */
    private void showResults(String countText, String areaText) {
        tileCountView.setText(countText);
        tileAreaView.setText(areaText);
        TileSettings.countText = countText;
        TileSettings.areaText = areaText;
    }

    /**
     * Pattern "0" with grouping off turns 1234.6 into "1235", with no separators. DecimalFormat
     * rounds half-even by default, so values are rounded to the nearest whole and never pushed
     * upward.
     */
    private String formatCount(double value) {
        if (wholeFormat == null) {
            // The decimal separator is fixed to a dot whatever the device locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            wholeFormat = new DecimalFormat("0", symbols);
            wholeFormat.setGroupingUsed(false);
        }
        return wholeFormat.format(value);
    }

    /**
     * Two fixed decimals with a dot and no grouping, so 10.5 becomes "10.50" and 1234.567 becomes
     * "1234.57".
     */
    private String formatArea(double value) {
        if (decimalSymbols == null) {
            decimalSymbols = new DecimalFormatSymbols();
            decimalSymbols.setDecimalSeparator('.');
        }
        if (twoDecimalFormat == null) {
            twoDecimalFormat = new DecimalFormat("0.00", decimalSymbols);
            twoDecimalFormat.setGroupingUsed(false);
        }
        return twoDecimalFormat.format(value);
    }

    /**
     * Accepts a comma as the decimal separator, so "2,5" reads as 2.5; any text that still fails
     * to parse gives 0.0.
     */
    private double parseDimension(String value) {
        try {
            return Double.parseDouble(value.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, and does nothing once the
     * fragment has no context or no input method service is available.
     */
    private void hideKeyboard(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the chosen set's inputs, collapses the other set's and recalculates the chosen set;
     * any index other than 0 or 1 only hides the keyboard.
     */
    private void onWallSetSelected(int index) {
        // Any view attached to the window supplies the token; the result view is used here.
        hideKeyboard(tileCountView);
        if (index == 0) {
            wallBWidthInput.setExpanded(false);
            wallBHeightInput.setExpanded(false);
            wallAWidthInput.setExpanded(true);
            wallAHeightInput.setExpanded(true);
            updateSetA();
        } else if (index == 1) {
            wallAWidthInput.setExpanded(false);
            wallAHeightInput.setExpanded(false);
            wallBWidthInput.setExpanded(true);
            wallBHeightInput.setExpanded(true);
            updateSetB();
        }
    }

    /**
     * Routes recalculation to the active set. A calculationMode other than 0 or 1 leaves the
     * results unchanged.
     */
    private void updateCurrentSet() {
        if (TileSettings.calculationMode == 0) {
            updateSetA();
        } else if (TileSettings.calculationMode == 1) {
            updateSetB();
        }
    }
}
