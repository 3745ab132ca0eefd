/*
 * Computes a volume for one of three shapes and keeps its inputs, unit codes, chosen shape and
 * result strings in static KubicSettings fields, so the screen can be refilled from them.
 * onCreateView binds the views and builds one LengthInput per dimension. It then sets up the shape
 * spinner, and then the result-unit menu. Each input change writes to KubicSettings and calls the
 * matching update method, which scales lengths to metres, computes cubic metres and passes them to
 * showResult. showResult converts the value with convertVolume, formats it through formatVolume,
 * and writes both the view and the KubicSettings result strings. The parent fragment is told only
 * after a result-unit change.
 */
package de.selrilor.kubikmeter.kubic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.LengthInput;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Computes the volume of a cuboid, cylinder or sphere from lengths given in mm, cm or m. It shows
 * the volume in the unit chosen by KubicSettings.resultMode and keeps inputs and result strings in
 * KubicSettings.
 */
public class VolumeFragment extends Fragment {

    /**
     * Called after the result unit has been changed from the unit menu and the result has been
     * redone.
     */
    public interface ResultListener {
        /**
         * Called from the unit menu listener in onCreateView, after updateHintText and
         * refreshVolume have run. By then KubicSettings.kubicMeterResult and
         * kubicMeterResultGrouped already hold text in the new unit.
         */
        void onResultChanged();
    }
    /**
     * Views bound in onCreateView. Each dimension has a hint label, a unit label and two unit
     * buttons, and these are handed together to one LengthInput. resultView shows the formatted
     * volume with its unit suffix. The b prefix marks the cylinder rows and the c prefix the
     * sphere row, as the setup methods show.
     */
    private TextView hintText,
            lengthHint,
            lengthAction,
            lengthActionBtn1,
            lengthActionBtn2,
            widthHint,
            widthAction,
            widthActionBtn1,
            widthActionBtn2,
            heightHint,
            heightAction,
            heightActionBtn1,
            heightActionBtn2,
            bWidthHint,
            bWidthAction,
            bWidthActionBtn1,
            bWidthActionBtn2,
            bHeightHint,
            bHeightAction,
            bHeightActionBtn1,
            cWidthHint,
            cWidthAction,
            cWidthActionBtn1,
            cWidthActionBtn2,
            bHeightActionBtn2, resultView;
    /**
     * One text field per dimension. Each is passed to the LengthInput built around it; this class
     * itself only sets their hint-related IME action labels.
     */
    private EditText lengthInput,
            widthInput,
            heightInput,
            bWidthInput,
            bHeightInput,
            cWidthInput;
    /**
     * Item positions 0, 1 and 2 are the values stored in KubicSettings.calculationMode.
     */
    private Spinner shapeSpinner;
    /**
     * One selector per dimension, created in the three setup methods. The update methods take
     * getValue() and scale it to metres using the action code stored for that dimension in
     * KubicSettings.
     */
    private LengthInput lengthSelector,
            widthSelector,
            heightSelector,
            bWidthSelector,
            bHeightSelector,
            cWidthSelector;
    /**
     * Result-unit menu created in onCreateView. After a pick, its listener redraws the hint and
     * the result, and both of those read KubicSettings.resultMode.
     */
    private KubicValueMenu unitPicker;
    /**
     * Built on first use by formatVolume and then reused for every result; only its grouping flag
     * changes between calls.
     */
    private DecimalFormat decimalFormat;
    /**
     * The decimal separator is set to '.' and the grouping separator to ',', so results use these
     * characters whatever the device locale.
     */
    private DecimalFormatSymbols decimalSymbols;
    /**
     * Set in onAttach from the parent fragment and used only by the unit menu listener.
     */
    private ResultListener listener;

    /**
     * Reads the cylinder's diameter and height, scales each to metres and computes pi·r²·h in
     * cubic metres. Action code 1 means mm and 2 means cm; any other code leaves the value as
     * entered, which is then treated as metres. Example: diameter 20 cm and height 50 cm become
     * 0.2 m and 0.5 m, so the radius is 0.1 and the volume is 0.01 × 3.14159 × 0.5 ≈ 0.0157 m³.
     */
    private void updateCylinderVolume() {
        // calculation for a cylinder
        double x, y, radius, cylCalcresult;

        x = bWidthSelector.getValue();
        y = bHeightSelector.getValue();

        // value is in mm ? convert it to m
        if (KubicSettings.cylWidthAction == 1) {
            x = x / 1000;
        }

        // value is in cm ? convert it to m
        if (KubicSettings.cylWidthAction == 2) {
            x = x / 100;
        }

        // value is in mm ? convert it to m
        if (KubicSettings.cylHeightAction == 1) {
            y = y / 1000;
        }

        // value is in cm ? convert it to m
        if (KubicSettings.cylHeightAction == 2) {
            y = y / 100;
        }

        // The first cylinder input is labelled as a diameter in onCreateView, so it is halved to
        // get the radius.
        radius = x / 2;

        cylCalcresult = radius * radius * 3.141592653 * y;
        showResult(cylCalcresult);
    }

    /**
     * Reads one diameter, scales it to metres with the same codes (1 = mm, 2 = cm) and computes
     * 4/3·pi·r³. Example: 30 mm becomes 0.03 m, giving a radius of 0.015 and r³ = 3.375e-6.
     * Multiplying by 4/3 gives 4.5e-6, and by pi about 1.414e-5 m³. That value shows as 0 in cubic
     * metres, but as 14.14 with result code 4 (cubic centimetres).
     */
    private void updateSphereVolume() {
        // calculation for a sphere
        double x, radius, sphereCalcresult;

        x = cWidthSelector.getValue();

        // value is in mm ? convert it to m
        if (KubicSettings.sphereWidthAction == 1) {
            x = x / 1000;
        }

        // value is in cm ? convert it to m
        if (KubicSettings.sphereWidthAction == 2) {
            x = x / 100;
        }

        radius = x / 2;

        // Evaluated left to right as ((r·r·r·4) / 3.0)·pi, all in double arithmetic.
        sphereCalcresult = radius * radius * radius * 4 / 3d * 3.141592653;
        showResult(sphereCalcresult);
    }

    /**
     * Multiplies length, width and height after scaling each one to metres on its own, so mixed
     * units are allowed. Example: 2 m by 50 cm by 300 mm gives 2 × 0.5 × 0.3 = 0.3 m³.
     */
    private void updateBoxVolume() {
        // calculation for a box
        double x, y, z, quaderCalcresult;

        x = lengthSelector.getValue();
        y = widthSelector.getValue();
        z = heightSelector.getValue();

        // x = value is in mm ? convert it to m
        if (KubicSettings.lengthAction == 1) {
            x = x / 1000;
        }

        // x = value is in cm ? convert it to m
        if (KubicSettings.lengthAction == 2) {
            x = x / 100;
        }

        // y = value is in mm ? convert it to m
        if (KubicSettings.widthAction == 1) {
            y = y / 1000;
        }

        // y = value is in cm ? convert it to m
        if (KubicSettings.widthAction == 2) {
            y = y / 100;
        }

        // z = value is in mm ? convert it to m
        if (KubicSettings.heightAction == 1) {
            z = z / 1000;
        }

        // z = value is in cm ? convert it to m
        if (KubicSettings.heightAction == 2) {
            z = z / 100;
        }

        // x, y und z were converted to m, so Calc result is in cubic metre
        quaderCalcresult = x * y * z;

        // All three update methods hand cubic metres to showResult, which alone handles unit
        // conversion, formatting and storage.
        showResult(quaderCalcresult);

    }

    /**
     * Fills the shape spinner with localized names, restores the stored shape, and installs the
     * listener that stores and applies each new choice.
     */
    private void setupShapeSpinner() {
        // Turning off the view's own saved-state restore means its position comes only from
        // KubicSettings.calculationMode, here and in onResume.
        shapeSpinner.setSaveEnabled(false);

        // List positions are the calculation modes: 0 cuboid, 1 cylinder, 2 sphere. onShapeSelected
        // and refreshVolume rely on the same order.
        ArrayList<String> spinnerWerteliste = new ArrayList<>(3);
        spinnerWerteliste.add(LocaleStrings.cuboid);
        spinnerWerteliste.add(LocaleStrings.cylinder);
        spinnerWerteliste.add(LocaleStrings.sphere);

        // The adapter uses getContext() as its context and uses getActivity() only when
        // getContext() returns null. If both return null, no adapter is set.
        if (getContext() != null) {

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, spinnerWerteliste);

            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            shapeSpinner.setAdapter(dataAdapter);

        } else if (getActivity() != null) {

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, spinnerWerteliste);

            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            shapeSpinner.setAdapter(dataAdapter);

        }

        // Restores the stored shape. The value must be 0 to 2 to match one of the three items
        // added above.
        shapeSpinner.setSelection(KubicSettings.calculationMode);
        // Each branch stores the position as the calculation mode and then applies it, so the
        // stored mode is updated before onShapeSelected recomputes. A position outside 0 to 2
        // changes nothing.
        shapeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    KubicSettings.calculationMode = 0;
                    onShapeSelected(0);
                }

                if (position == 1) {
                    KubicSettings.calculationMode = 1;
                    onShapeSelected(1);
                }

                if (position == 2) {
                    KubicSettings.calculationMode = 2;
                    onShapeSelected(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // reserved
            }
        });

    }

    /**
     * Each listener writes the new value or unit choice into KubicSettings before recomputing, so
     * onResume can later restore it. These inputs only ever recompute the box volume.
     */
    private void setupBoxInputs() {
        // Every selector gets the activity plus its five views for one dimension. The same
        // construction is repeated for width and height below.
        lengthSelector = new LengthInput(
                getActivity(),
                lengthHint,
                lengthInput,
                lengthAction,
                lengthActionBtn1,
                lengthActionBtn2
        );
        // Restores the text and the three unit values from KubicSettings. onResume repeats the
        // same call for every selector.
        lengthSelector.setValue(
                KubicSettings.length,
                KubicSettings.lengthAction,
                KubicSettings.lengthActionButton1,
                KubicSettings.lengthActionButton2
        );
        lengthSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int actionId, int actionButtonId1, int actionButtonId2) {
                // Both button ids are stored together with the action code, so a later setValue
                // call gets back all three values.
                KubicSettings.lengthAction = actionId;
                KubicSettings.lengthActionButton1 = actionButtonId1;
                KubicSettings.lengthActionButton2 = actionButtonId2;
                updateBoxVolume();
            }

            @Override
            public void onValueChanged(String value) {
                // The raw text is stored, not a parsed number; setValue takes the same string
                // back.
                KubicSettings.length = value;
                updateBoxVolume();
            }
        });

        // Same wiring as length, writing to the width fields of KubicSettings.
        widthSelector = new LengthInput(
                getActivity(),
                widthHint,
                widthInput,
                widthAction,
                widthActionBtn1,
                widthActionBtn2
        );
        widthSelector.setValue(
                KubicSettings.width,
                KubicSettings.widthAction,
                KubicSettings.widthActionButton1,
                KubicSettings.widthActionButton2
        );
        widthSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int actionId, int actionButtonId1, int actionButtonId2) {
                KubicSettings.widthAction = actionId;
                KubicSettings.widthActionButton1 = actionButtonId1;
                KubicSettings.widthActionButton2 = actionButtonId2;
                updateBoxVolume();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.width = value;
                updateBoxVolume();
            }
        });

        // Same wiring as length, writing to the height fields of KubicSettings.
        heightSelector = new LengthInput(
                getActivity(),
                heightHint,
                heightInput,
                heightAction,
                heightActionBtn1,
                heightActionBtn2
        );
        heightSelector.setValue(
                KubicSettings.height,
                KubicSettings.heightAction,
                KubicSettings.heightActionButton1,
                KubicSettings.heightActionButton2
        );
        heightSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int actionId, int actionButtonId1, int actionButtonId2) {
                KubicSettings.heightAction = actionId;
                KubicSettings.heightActionButton1 = actionButtonId1;
                KubicSettings.heightActionButton2 = actionButtonId2;
                updateBoxVolume();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.height = value;
                updateBoxVolume();
            }
        });
    }

    /**
     * Follows the setupBoxInputs pattern for the cylinder's diameter and height rows. It stores
     * values into the cyl* settings and recomputes only the cylinder volume.
     */
    private void setupCylinderInputs() {
        bWidthSelector = new LengthInput(
                getActivity(),
                bWidthHint,
                bWidthInput,
                bWidthAction,
                bWidthActionBtn1,
                bWidthActionBtn2
        );

        bWidthSelector.setValue(
                KubicSettings.cylWidth,
                KubicSettings.cylWidthAction,
                KubicSettings.cylWidthActionButton1,
                KubicSettings.cylWidthActionButton2
        );

        bWidthSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int actionId, int actionButtonId1, int actionButtonId2) {
                KubicSettings.cylWidthAction = actionId;
                KubicSettings.cylWidthActionButton1 = actionButtonId1;
                KubicSettings.cylWidthActionButton2 = actionButtonId2;
                updateCylinderVolume();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.cylWidth = value;
                updateCylinderVolume();
            }
        });

        // The height selector stores its text and units in the cylHeight fields, separate from the
        // box height.
        bHeightSelector = new LengthInput(
                getActivity(),
                bHeightHint,
                bHeightInput,
                bHeightAction,
                bHeightActionBtn1,
                bHeightActionBtn2
        );

        bHeightSelector.setValue(
                KubicSettings.cylHeight,
                KubicSettings.cylHeightAction,
                KubicSettings.cylHeightActionButton1,
                KubicSettings.cylHeightActionButton2
        );

        bHeightSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int actionId, int actionButtonId1, int actionButtonId2) {
                KubicSettings.cylHeightAction = actionId;
                KubicSettings.cylHeightActionButton1 = actionButtonId1;
                KubicSettings.cylHeightActionButton2 = actionButtonId2;
                updateCylinderVolume();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.cylHeight = value;
                updateCylinderVolume();
            }
        });
    }

    /**
     * Follows the same pattern for the single sphere diameter row. It stores values into the
     * sphere* settings and recomputes only the sphere volume.
     */
    private void setupSphereInputs() {
        cWidthSelector = new LengthInput(
                getActivity(),
                cWidthHint,
                cWidthInput,
                cWidthAction,
                cWidthActionBtn1,
                cWidthActionBtn2
        );

        cWidthSelector.setValue(
                KubicSettings.sphereWidth,
                KubicSettings.sphereWidthAction,
                KubicSettings.sphereWidthActionButton1,
                KubicSettings.sphereWidthActionButton2
        );

        cWidthSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int actionId, int actionButtonId1, int actionButtonId2) {
                KubicSettings.sphereWidthAction = actionId;
                KubicSettings.sphereWidthActionButton1 = actionButtonId1;
                KubicSettings.sphereWidthActionButton2 = actionButtonId2;
                updateSphereVolume();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.sphereWidth = value;
                updateSphereVolume();
            }
        });
    }

    /**
     * Maps KubicSettings.resultMode to the localized unit name shown above the result. It uses the
     * same code order as convertVolume and showResult, and an unknown code shows an empty hint.
     */
    private void updateHintText() {
        String textToShow;
        switch (KubicSettings.resultMode) {
            case 0: {
                textToShow = LocaleStrings.cubicMetre;
                break;
            }
            case 1: {
                textToShow = LocaleStrings.cubicInchLabel;
                break;
            }
            case 2: {
                textToShow = LocaleStrings.cubicFootLabel;
                break;
            }
            case 3: {
                textToShow = LocaleStrings.litreLabel;
                break;
            }
            case 4: {
                textToShow = LocaleStrings.cubicCentimetreLabel;
                break;
            }
            case 5: {
                textToShow = LocaleStrings.cubicYardLabel;
                break;
            }
            case 6: {
                textToShow = LocaleStrings.gallonUsLabel;
                break;
            }
            case 7: {
                textToShow = LocaleStrings.quartUsLabel;
                break;
            }
            case 8: {
                textToShow = LocaleStrings.pintUsLabel;
                break;
            }
            case 9: {
                textToShow = LocaleStrings.gallonGbLabel;
                break;
            }
            case 10: {
                textToShow = LocaleStrings.quartGbLabel;
                break;
            }
            case 11: {
                textToShow = LocaleStrings.pintGbLabel;
                break;
            }
            default: {
                textToShow = "";
            }
        }
        // findViewById returns null when the layout has no view with that id; in that case the
        // text is left alone.
        if (hintText != null) {
            hintText.setText(textToShow);
        }
    }

    /**
     * Takes a volume in cubic metres, as the three update methods produce, and multiplies it by
     * the number of target units per cubic metre. The codes match KubicSettings.resultMode and the
     * order in updateHintText. Code 0, and any code outside 1 to 11, returns the value unchanged,
     * so 0 means cubic metres. Example: 0.1 m³ with code 3 gives 100 litres, and with code 6 about
     * 26.42 US gallons.
     */
    private double convertVolume(int toUnit, double volumeM3) {
        double converted = volumeM3;
        if (toUnit == 1) {
            // 61023.744 is the number of cubic inches in 1 m³, that is 1 / 0.0254³.
            converted = volumeM3 * 61023.744;
        }
        if (toUnit == 2) {
            converted = volumeM3 * 35.3147;
        }
        if (toUnit == 3) {
            converted = volumeM3 * 1000;
        }
        if (toUnit == 4) {
            converted = volumeM3 * 1000000;
        }
        if (toUnit == 5) {
            converted = volumeM3 * 1.30795;
        }
        if (toUnit == 6) {
            converted = volumeM3 * 264.172;
        }
        if (toUnit == 7) {
            // The US quart and pint factors are 4 and 8 times the US gallon factor (264.172 × 4 =
            // 1056.688). The imperial ones follow the same ratios from 219.9692 (× 4 ≈ 879.877, ×
            // 8 ≈ 1759.754).
            converted = volumeM3 * 1056.688;
        }
        if (toUnit == 8) {
            converted = volumeM3 * 2113.376;
        }
        if (toUnit == 9) {
            converted = volumeM3 * 219.9692;
        }
        if (toUnit == 10) {
            converted = volumeM3 * 879.877;
        }
        if (toUnit == 11) {
            converted = volumeM3 * 1759.754;
        }
        return converted;
    }

    /**
     * Formats with at most two decimals and at least one integer digit, and drops trailing zeros.
     * Example: 1234.5 becomes "1,234.5" with grouping and "1234.5" without. DecimalFormat rounds
     * HALF_EVEN by default, so 0.125 gives "0.12" and anything below 0.005 gives "0".
     */
    private String formatVolume(double value, boolean thousandsSeparator) {
        if (decimalSymbols == null) {
            decimalSymbols = new DecimalFormatSymbols();
            decimalSymbols.setDecimalSeparator('.');
            decimalSymbols.setGroupingSeparator(',');
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,##0.##", decimalSymbols);
        }
        // The shared instance is switched on each call, so the flag must be set every time and not
        // only once.
        decimalFormat.setGroupingUsed(thousandsSeparator);
        return decimalFormat.format(value);
    }

    /**
     * Converts a cubic-metre volume into the unit coded by KubicSettings.resultMode and produces
     * ungrouped and grouped text. kubicMeterResult always gets the ungrouped text, while the view
     * and kubicMeterResultGrouped follow groupMode. Example: 1234.5 m³ with code 0 and groupMode
     * on shows "1,234.5 m³" and stores "1234.5" and "1,234.5".
     */
    private void showResult(double volume) {
        // These defaults apply to the cases that do not overwrite them. Codes 8 and 11 keep the "
        // pt" suffix, and an unknown code shows "0" with no suffix, because the default branch
        // copies "0" and clears the suffix.
        String internalValueStr = "0", groupedValueStr;
        String resultUnitStr = " pt";

        switch (KubicSettings.resultMode) {
            // conversion from cubic metre
            case 0:
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " m³";
                break;
            case 1:
                volume = convertVolume(1, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " in³";
                break;
            case 2:
                volume = convertVolume(2, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " ft³";
                break;
            case 3:
                volume = convertVolume(3, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " l";
                break;
            case 4:
                volume = convertVolume(4, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " cm³";
                break;
            case 5:
                volume = convertVolume(5, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " yd³";
                break;
            case 6:
                volume = convertVolume(6, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " gal";
                break;
            case 7:
                volume = convertVolume(7, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " qt";
                break;
            case 8:
                volume = convertVolume(8, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                break;
            case 9:
                volume = convertVolume(9, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " gal";
                break;
            case 10:
                volume = convertVolume(10, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                resultUnitStr = " qt";
                break;
            case 11:
                volume = convertVolume(11, volume);
                internalValueStr = formatVolume(volume, false);
                groupedValueStr = formatVolume(volume, true);
                break;
            default:
                groupedValueStr = internalValueStr;
                resultUnitStr = "";
                break;
        }

        // Always the ungrouped text, whatever groupMode is.
        KubicSettings.kubicMeterResult = internalValueStr;

        // The displayed text and the stored grouped string always match; with grouping off, both
        // are the ungrouped text.
        if (KubicSettings.groupMode) {
            setResultText(groupedValueStr + resultUnitStr);
            KubicSettings.kubicMeterResultGrouped = groupedValueStr;
        } else {
            setResultText(internalValueStr + resultUnitStr);
            KubicSettings.kubicMeterResultGrouped = internalValueStr;
        }
    }

    /**
     * unitPicker stays null until onCreateView has created it.
     */
    private void showUnitPicker(View anchor) {
        if (unitPicker != null) {
            unitPicker.showAt(anchor);
        }
    }

    private void setResultText(String result) {
        resultView.setText(result);
    }

    /**
     * Any view attached to the window can supply the token. Nothing happens when getContext()
     * returns null.
     */
    private void hideKeyboard(View v) {
        // Hide keyboard view
        Context context = getContext();
        if(context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Expands only the inputs of the chosen shape and recomputes its volume. All six selectors
     * must already exist, which is why setupShapeSpinner runs after the input setup in
     * onCreateView. A code other than 0 to 2 only hides the keyboard.
     */
    private void onShapeSelected(int shape) {
        // resultView is passed only for its window token.
        hideKeyboard(resultView);

        if (shape == 0) {

            // The other shapes' rows are collapsed and then the chosen shape's rows are expanded,
            // so only one shape's inputs stay open.
            bWidthSelector.setExpanded(false);
            bHeightSelector.setExpanded(false);
            cWidthSelector.setExpanded(false);

            widthSelector.setExpanded(true);
            heightSelector.setExpanded(true);
            lengthSelector.setExpanded(true);

            // Recomputing replaces the shown result, which may still belong to the shape selected
            // before.
            updateBoxVolume();
        } else if (shape == 1) {

            widthSelector.setExpanded(false);
            heightSelector.setExpanded(false);
            lengthSelector.setExpanded(false);
            cWidthSelector.setExpanded(false);

            bWidthSelector.setExpanded(true);
            bHeightSelector.setExpanded(true);

            updateCylinderVolume();
        } else if (shape == 2) {

            widthSelector.setExpanded(false);
            heightSelector.setExpanded(false);
            lengthSelector.setExpanded(false);
            bWidthSelector.setExpanded(false);
            bHeightSelector.setExpanded(false);

            cWidthSelector.setExpanded(true);

            updateSphereVolume();
        }
    }

    /**
     * Recomputes only the stored shape and does not change which rows are expanded. It is used
     * after a unit change and on resume. A mode other than 0 to 2 leaves the shown result as it
     * was.
     */
    private void refreshVolume() {
        if (KubicSettings.calculationMode == 0) {
            updateBoxVolume();
        } else if (KubicSettings.calculationMode == 1) {
            updateCylinderVolume();
        } else if (KubicSettings.calculationMode == 2) {
            updateSphereVolume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_kubic_meter, container, false);

        hintText = v.findViewById(R.id.kub1_hintTextKubikmeter);

        resultView = v.findViewById(R.id.kub1_ergebnisKubikmeter);
        final ImageView unitPickerIcon = v.findViewById(R.id.kub1_secondaryAction);

        shapeSpinner = v.findViewById(R.id.kub1_spinner);

        lengthHint = v.findViewById(R.id.kub1a_hintTextLength);
        lengthInput = v.findViewById(R.id.kub1a_editTextLength);
        lengthAction = v.findViewById(R.id.kub1a_length_action);
        lengthActionBtn1 = v.findViewById(R.id.kub1a_length_actionbtn1);
        lengthActionBtn2 = v.findViewById(R.id.kub1a_length_actionbtn2);

        widthHint = v.findViewById(R.id.kub1a_hintTextWidth);
        widthInput = v.findViewById(R.id.kub1a_editTextWidth);
        widthAction = v.findViewById(R.id.kub1a_width_action);
        widthActionBtn1 = v.findViewById(R.id.kub1a_width_actionbtn1);
        widthActionBtn2 = v.findViewById(R.id.kub1a_width_actionbtn2);

        heightHint = v.findViewById(R.id.kub1a_hintTextHeight);
        heightInput = v.findViewById(R.id.kub1a_editTextHeight);
        heightAction = v.findViewById(R.id.kub1a_height_action);
        heightActionBtn1 = v.findViewById(R.id.kub1a_height_actionbtn1);
        heightActionBtn2 = v.findViewById(R.id.kub1a_height_actionbtn2);

        bWidthHint = v.findViewById(R.id.kub1b_hintTextWidth);
        bWidthInput = v.findViewById(R.id.kub1b_editTextWidth);
        bWidthAction = v.findViewById(R.id.kub1b_width_action);
        bWidthActionBtn1 = v.findViewById(R.id.kub1b_width_actionbtn1);
        bWidthActionBtn2 = v.findViewById(R.id.kub1b_width_actionbtn2);

        bHeightHint = v.findViewById(R.id.kub1b_hintTextHeight);
        bHeightInput = v.findViewById(R.id.kub1b_editTextHeight);
        bHeightAction = v.findViewById(R.id.kub1b_height_action);
        bHeightActionBtn1 = v.findViewById(R.id.kub1b_height_actionbtn1);
        bHeightActionBtn2 = v.findViewById(R.id.kub1b_height_actionbtn2);

        cWidthHint = v.findViewById(R.id.kub1c_hintTextWidth);
        cWidthInput = v.findViewById(R.id.kub1c_editTextWidth);
        cWidthAction = v.findViewById(R.id.kub1c_width_action);
        cWidthActionBtn1 = v.findViewById(R.id.kub1c_width_actionbtn1);
        cWidthActionBtn2 = v.findViewById(R.id.kub1c_width_actionbtn2);

        // Sets the result-unit label from the stored mode before any input exists.
        updateHintText();

        widthHint.setText(LocaleStrings.width);
        lengthHint.setText(LocaleStrings.length);
        heightHint.setText(LocaleStrings.height);

        // Each IME action button gets the dimension name as its label, and the field's own view id
        // is used as the action id.
        widthInput.setImeActionLabel(LocaleStrings.width, R.id.kub1a_editTextWidth);
        lengthInput.setImeActionLabel(LocaleStrings.length, R.id.kub1a_editTextLength);
        heightInput.setImeActionLabel(LocaleStrings.height, R.id.kub1a_editTextHeight);

        bWidthHint.setText(LocaleStrings.diameter);
        bHeightHint.setText(LocaleStrings.height);

        bWidthInput.setImeActionLabel(LocaleStrings.diameter, R.id.kub1b_editTextWidth);
        bHeightInput.setImeActionLabel(LocaleStrings.height, R.id.kub1b_editTextHeight);

        cWidthHint.setText(LocaleStrings.diameter);

        cWidthInput.setImeActionLabel(LocaleStrings.diameter, R.id.kub1c_editTextWidth);

        // Shows the last stored result straight away, before any recomputation.
        resultView.setText(KubicSettings.kubicMeterResult);

        // These must run before setupShapeSpinner, because its selection listener expands and reads
        // the selectors they create.
        setupBoxInputs();
        setupCylinderInputs();
        setupSphereInputs();
        setupShapeSpinner();

        // Created after all selectors exist, so refreshVolume in its listener has selectors to
        // read.
        unitPicker = new KubicValueMenu(getActivity());

        unitPicker.setListener(new KubicValueMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(int item) {
                // The hint is redrawn first, then the result is recomputed in the current mode,
                // and only then is the parent notified.
                updateHintText();
                refreshVolume();
                listener.onResultChanged();
            }
        });

        // Checked because the layout may lack this icon; without it the menu is never opened from
        // this fragment.
        if (unitPickerIcon != null) {
            unitPickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUnitPicker(view);
                }
            });
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The value from getParentFragment() must implement ResultListener, otherwise this cast
        // throws ClassCastException.
        listener = (ResultListener) getParentFragment();
    }

    @Override
    public void onResume() {
        // Refills the spinner and every selector from KubicSettings, so the screen matches the
        // stored state each time the fragment resumes. Each null check turns a step into a no-op
        // when that view or selector has not been created.
        super.onResume();

        if (shapeSpinner != null)
            shapeSpinner.setSelection(KubicSettings.calculationMode);

        if (lengthSelector != null)
            lengthSelector.setValue(
                    KubicSettings.length,
                    KubicSettings.lengthAction,
                    KubicSettings.lengthActionButton1,
                    KubicSettings.lengthActionButton2
            );

        if (widthSelector != null)
            widthSelector.setValue(
                    KubicSettings.width,
                    KubicSettings.widthAction,
                    KubicSettings.widthActionButton1,
                    KubicSettings.widthActionButton2
            );

        if (heightSelector != null)
            heightSelector.setValue(
                    KubicSettings.height,
                    KubicSettings.heightAction,
                    KubicSettings.heightActionButton1,
                    KubicSettings.heightActionButton2
            );

        if (bWidthSelector != null)
            bWidthSelector.setValue(
                    KubicSettings.cylWidth,
                    KubicSettings.cylWidthAction,
                    KubicSettings.cylWidthActionButton1,
                    KubicSettings.cylWidthActionButton2
            );

        if (bHeightSelector != null)
            bHeightSelector.setValue(
                    KubicSettings.cylHeight,
                    KubicSettings.cylHeightAction,
                    KubicSettings.cylHeightActionButton1,
                    KubicSettings.cylHeightActionButton2
            );

        if (cWidthSelector != null) {
            cWidthSelector.setValue(
                    KubicSettings.sphereWidth,
                    KubicSettings.sphereWidthAction,
                    KubicSettings.sphereWidthActionButton1,
                    KubicSettings.sphereWidthActionButton2
            );

            // The recompute sits inside the check for the sphere selector, the last one created in
            // onCreateView, so any selector refreshVolume reads exists by then.
            refreshVolume();
        }
    }
}
