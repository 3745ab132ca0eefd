/*
 * Computes how much parquet to buy. Floor width and length, each in metres, millimetres or
 * centimetres, give an area, and the chosen waste share is added to it; alternatively the user
 * types the area directly. That area is divided by the area per package to get a package count and
 * a total cost. Every input, unit choice and result is kept in static fields of
 * ParkettPreferences, which the view reads back when it is rebuilt and which addNote turns into a
 * note. onCreateView must create all selectors before the first updateAreaResult call, because
 * that call reaches updatePackageResult, which reads packageAreaSelector and packagePriceSelector.
 */
package de.selrilor.kubikmeter.parkett;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.LengthInput;
import app.dialogs.NumericInput;
import app.dialogs.SaveDialog;

import com.google.android.material.snackbar.Snackbar;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteCardStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * The host activity must implement ActionListener (see onAttach), and the fragment itself receives
 * SaveDialog's callback.
 */
public class ParquetFragment extends Fragment implements SaveDialog.SaveListener {

    private Toolbar toolbar;
    private TextView areaHint, areaResult, widthHint, lengthHint, widthButton1, widthButton2, widthAction, lengthButton1, lengthButton2, lengthAction;
    private TextView packageCountResult, totalCostResult, packageAreaHint, packagePriceHint, packagePriceAction, packageAreaAction, areaAction;
    private EditText areaInput, widthInput, lengthInput, packageAreaInput, packagePriceInput;
    private NumericInput areaSelector, packageAreaSelector, packagePriceSelector;
    private SwitchCompat modeSwitch;
    private RadioButton noWasteRadio, fivePercentRadio, tenPercentRadio;
    private LengthInput widthSelector, lengthSelector;
    /**
     * Assigned in onAttach and used by the toolbar menu to ask the host to switch screens.
     */
    private ActionListener listener;

    /**
     * Created lazily by formatTwoDecimals and reused afterwards, with '.' as the decimal separator
     * whatever the device locale is.
     */
    private DecimalFormatSymbols decimalSymbols;
    /**
     * Both formats are created on first use; countFormat ("0", no grouping) prints a package count
     * such as 7.0 as "7".
     */
    private DecimalFormat twoDecimalFormat, countFormat;


    /* Create interface for parent activity */
    public interface ActionListener {
        /**
         * Receives the plain ids 1 and 3 from the toolbar menu; what they open is decided by the
         * host.
         */
        void showScreen(int screenId);
    }

    /**
     * Packages are always rounded up. For example, 15.12 m² with 2.2 m² per package gives 6.87, so
     * 7 packages; at 30 per package that is 210.00. The quotient is first rounded to six
     * decimals, so an exact fit such as 8.4 m² with 1.2 m² packages stays 7.
     */
    @SuppressLint("SetTextI18n")
    private void updatePackageResult() {
        // In calculated mode this is the rounded area string that refreshTotals pushed into the
        // selector, and in custom mode it is the typed value.
        double area = areaSelector.getValue();
        double packageCount;
        double totalPrice;

        double paketArea = packageAreaSelector.getValue();
        // A zero package area would make the division infinite or NaN, so that case shows zeros
        // and stores "0" for the note instead.
        if (paketArea != 0) {
            packageCount = Math.ceil(Math.rint(area / paketArea * 1e6) / 1e6);
            if (countFormat == null) {
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setDecimalSeparator('.');
                countFormat = new DecimalFormat("0", symbols);
                countFormat.setGroupingUsed(false);
            }
            String resultText = countFormat.format(packageCount);
            packageCountResult.setText(resultText);
            // lastPackageCount and lastTotalCost are what addNote writes into the note, so they must
            // be updated on every path.
            ParkettPreferences.lastPackageCount = resultText;

            // The price is multiplied by the already rounded-up count, so a partly needed package
            // is paid in full.
            totalPrice = packagePriceSelector.getValue() * packageCount;
            resultText = formatTwoDecimals(totalPrice);
            totalCostResult.setText(resultText + ",-");
            ParkettPreferences.lastTotalCost = resultText;
        } else {
            packageCountResult.setText("0");
            totalCostResult.setText("0,-");
            ParkettPreferences.lastTotalCost = "0";
            ParkettPreferences.lastPackageCount = "0";
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateAreaResult() {
        String resultText;
        double resultQuadratmeter;
        double verschnitt;

        // Selector values arrive in the unit chosen on each field, where 0 means metres. For
        // example, a width of 3500 with squareWidthAction 1 becomes 3.5 m, and a length of 400
        // with squareLengthAction 2 becomes 4 m.
        double width = widthSelector.getValue();
        double length = lengthSelector.getValue();

        // Convert mm (1) and cm (2) to metres
        if (ParkettPreferences.squareWidthAction == 1) {
            width = width / 1000;
        }
        if (ParkettPreferences.squareWidthAction == 2) {
            width = width / 100;
        }
        if (ParkettPreferences.squareLengthAction == 1) {
            length = length / 1000;
        }
        if (ParkettPreferences.squareLengthAction == 2) {
            length = length / 100;
        }

        // Apply waste
        verschnitt = 0;
        // The waste is taken from whichever radio button is checked, not from squareMeterCut. With
        // 3.5 m × 4 m = 14 m² and ten percent, 1.4 is added, giving 15.4, shown as "15.40m²".
        resultQuadratmeter = width * length;
        if (fivePercentRadio.isChecked()) {
            verschnitt = resultQuadratmeter * 0.05;
        } else if (tenPercentRadio.isChecked()) {
            verschnitt = resultQuadratmeter * 0.1;
        }
        resultQuadratmeter = resultQuadratmeter + verschnitt;

        // display result
        resultText = formatTwoDecimals(resultQuadratmeter);
        areaResult.setText(resultText + "m\u00b2");
        // The stored result is the two-decimal string, not the raw double, so later package maths
        // works on the rounded area.
        ParkettPreferences.squareMeterResult = resultText;

        // Every change to width, length, unit or waste ends here, so the package count and cost
        // follow the area at once.
        refreshTotals();
    }


    /**
     * Builds the three area-related selectors. Each listener first writes the new value or unit
     * codes into ParkettPreferences and then recalculates, so the static fields are always current
     * before any result is derived from them.
     */
    private void setupInputs() {

        // Square meters
        areaSelector = new NumericInput(getActivity(), areaHint, areaInput, areaAction);
        // This runs before the listener below is attached, so filling areaSelector from
        // preferences here does not reach that listener.
        updateInputMode();
        areaSelector.setValueListener(value -> {
            // A typed area is remembered only in custom mode; in calculated mode the field only
            // mirrors the computed result and is not saved as custom input.
            if (ParkettPreferences.paketSquareMeterSwitch) ParkettPreferences.paketSquareMeterCustom = value;
            updatePackageResult();
        });

        // width
        widthSelector = new LengthInput(getActivity(), widthHint, widthInput, widthAction, widthButton1, widthButton2);
        // Restores the value and the three unit codes together, so the unit shown on the field
        // matches the one updateAreaResult uses for conversion.
        widthSelector.setValue(ParkettPreferences.squareWidth, ParkettPreferences.squareWidthAction, ParkettPreferences.squareWidthActionBtn1, ParkettPreferences.squareWidthActionBtn2);
        widthSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                ParkettPreferences.squareWidthAction = action;
                ParkettPreferences.squareWidthActionBtn1 = actionBtn1;
                ParkettPreferences.squareWidthActionBtn2 = actionBtn2;
                updateAreaResult();
            }

            @Override
            public void onValueChanged(String value) {
                ParkettPreferences.squareWidth = value;
                updateAreaResult();
            }
        });

        // length
        lengthSelector = new LengthInput(getActivity(), lengthHint, lengthInput, lengthAction, lengthButton1, lengthButton2);
        lengthSelector.setValue(ParkettPreferences.squareLength, ParkettPreferences.squareLengthAction, ParkettPreferences.squareLengthActionBtn1, ParkettPreferences.squareLengthActionBtn2);
        lengthSelector.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                ParkettPreferences.squareLengthAction = action;
                ParkettPreferences.squareLengthActionBtn1 = actionBtn1;
                ParkettPreferences.squareLengthActionBtn2 = actionBtn2;
                updateAreaResult();
            }

            @Override
            public void onValueChanged(String value) {
                ParkettPreferences.squareLength = value;
                updateAreaResult();
            }
        });

    }

    /**
     * The package area and price selectors store their values in ParkettPreferences and
     * recalculate only the package part, since neither changes the floor area.
     */
    private void setupPackageInputs() {
        packageAreaSelector = new NumericInput(getActivity(), packageAreaHint, packageAreaInput, packageAreaAction);
        packageAreaSelector.setValue(ParkettPreferences.paketContent);
        packageAreaSelector.setValueListener(value -> {
            ParkettPreferences.paketContent = value;
            updatePackageResult();
        });

        packagePriceSelector = new NumericInput(getActivity(), packagePriceHint, packagePriceInput, packagePriceAction);
        packagePriceSelector.setValue(ParkettPreferences.paketPrice);
        packagePriceSelector.setValueListener(value -> {
            ParkettPreferences.paketPrice = value;
            updatePackageResult();
        });
    }

    /**
     * Each handler clears the other two buttons itself, so only one stays checked. It then stores
     * 0, 1 or 2 in squareMeterCut, the codes that addNote maps to 0%, 5% and 10%.
     */
    private void setupRadioButtons() {
        noWasteRadio.setOnClickListener(v -> {
            fivePercentRadio.setChecked(false);
            tenPercentRadio.setChecked(false);
            noWasteRadio.setChecked(true);
            ParkettPreferences.squareMeterCut = 0;
            updateAreaResult();
        });

        fivePercentRadio.setOnClickListener(v -> {
            noWasteRadio.setChecked(false);
            tenPercentRadio.setChecked(false);
            fivePercentRadio.setChecked(true);
            ParkettPreferences.squareMeterCut = 1;
            updateAreaResult();
        });

        tenPercentRadio.setOnClickListener(v -> {
            noWasteRadio.setChecked(false);
            fivePercentRadio.setChecked(false);
            tenPercentRadio.setChecked(true);
            ParkettPreferences.squareMeterCut = 2;
            updateAreaResult();
        });

        // Restores the saved choice at view creation. A value other than 0, 1 or 2 leaves the
        // buttons as the layout defines them.
        if (ParkettPreferences.squareMeterCut == 0) {
            fivePercentRadio.setChecked(false);
            tenPercentRadio.setChecked(false);
            noWasteRadio.setChecked(true);
        } else if (ParkettPreferences.squareMeterCut == 1) {
            noWasteRadio.setChecked(false);
            tenPercentRadio.setChecked(false);
            fivePercentRadio.setChecked(true);
        } else if (ParkettPreferences.squareMeterCut == 2) {
            noWasteRadio.setChecked(false);
            fivePercentRadio.setChecked(false);
            tenPercentRadio.setChecked(true);
        }
    }


    /**
     * Switches between the calculated area and a typed custom area, and recomputes packages for
     * whichever area becomes active.
     */
    private void setupModeSwitch() {
        // The checked state comes only from ParkettPreferences; without this, restored view state
        // could override it after onCreateView and trigger the listener below.
        modeSwitch.setSaveEnabled(false);
        // This is set before the listener is attached, so restoring the saved mode does not run
        // the listener's recalculation.
        modeSwitch.setChecked(ParkettPreferences.paketSquareMeterSwitch);
        modeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ParkettPreferences.paketSquareMeterSwitch = isChecked;
            updateInputMode();
            updatePackageResult();
        });
    }

    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.parquet);
        toolbar.inflateMenu(R.menu.menu_save);
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.action_save).setTitle(LocaleStrings.saveAction);
        menu.findItem(R.id.action_open).setTitle(LocaleStrings.openFileTitle);
        menu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Returns true for the four handled items and false for anything else, so other menu items
        // are left to the default handling.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_save) {
                    showSaveDialog();
                    return true;
                }
                if (id == R.id.action_open) {
                    listener.showScreen(1);
                    return true;
                }
                if (id == R.id.action_show_notelist) {
                    listener.showScreen(3);
                    return true;
                }
                if (id == R.id.action_add_note) {
                    addNote();
                    return true;
                }
                return false;
            }
        });
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        // The cast assumes the host is an AppCompatActivity; once the fragment is detached
        // getActivity() returns null, and the tap is then ignored.
        toolbar.setNavigationOnClickListener(v -> {
            androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (activity != null) {
                activity.onSupportNavigateUp();
            }
        });
    }

    /**
     * Both callers, updateAreaResult and the area listener path, rely on this to keep the package
     * figures in line with the area currently in effect.
     */
    private void refreshTotals() {
        // In custom mode the selector keeps the user's value, so a new calculated area does not
        // overwrite it.
        if (!ParkettPreferences.paketSquareMeterSwitch) {
            areaSelector.setValue(ParkettPreferences.squareMeterResult);
        }
        // This must come after the setValue above, because updatePackageResult reads the area back
        // from areaSelector.
        updatePackageResult();
    }

    /**
     * Shows SaveDialog as a child fragment so that its onFileSaved callback reaches this fragment.
     */
    private void showSaveDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog still registered under the same tag is removed first, so repeated taps never
        // stack two save dialogs.
        Fragment prev = fm.findFragmentByTag("dialogSaveTag");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SaveDialog dialogSave = new SaveDialog();
        Bundle args = new Bundle();
        // The dialog reads this mode number from its arguments; this screen always passes 3.
        args.putInt("SAVEMODE", 3);
        dialogSave.setArguments(args);
        dialogSave.show(ft, "dialogSaveTag");
    }

    /**
     * Confirms that addNote stored a note. Without a toolbar there is no view to anchor the
     * Snackbar to, so nothing is shown.
     */
    private void showMessage() {
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.noteAddedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Makes the switch match the stored mode, then shows either the editable area field or the
     * read-only computed result, with the matching hint.
     */
    private void updateInputMode() {
        if (modeSwitch.isChecked() != ParkettPreferences.paketSquareMeterSwitch) {
            modeSwitch.setChecked(ParkettPreferences.paketSquareMeterSwitch);
        }
        // The selector is refilled on every mode change, so leaving custom mode brings back the
        // computed area, and returning to it restores the custom value.
        if (ParkettPreferences.paketSquareMeterSwitch) {
            areaSelector.setValue(ParkettPreferences.paketSquareMeterCustom);
            areaResult.setText("");
            areaInput.setVisibility(View.VISIBLE);
            areaInput.setEnabled(true);
            areaAction.setVisibility(View.VISIBLE);
            areaAction.setEnabled(true);
            areaResult.setVisibility(View.GONE);
            areaHint.setText(LocaleStrings.customSquareMetre);
        } else {
            areaSelector.setValue(ParkettPreferences.squareMeterResult);
            areaResult.setText(ParkettPreferences.squareMeterResult + "m\u00b2");
            areaInput.setVisibility(View.GONE);
            areaInput.setEnabled(false);
            areaAction.setVisibility(View.GONE);
            areaAction.setEnabled(false);
            areaResult.setVisibility(View.VISIBLE);
            areaHint.setText(LocaleStrings.calculatedSquareMetre);
        }
    }

    /**
     * Always prints exactly two decimals with '.' and no grouping. For example, 1234.5 becomes
     * "1234.50" on any locale, and these strings go both to the screen and into the note.
     */
    private String formatTwoDecimals(double value) {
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
     * Builds the note entirely from the stored ParkettPreferences strings rather than from the
     * views. The counts are therefore the ones from the latest updatePackageResult call.
     */
    private void addNote() {
        String breiteEinheit = "";
        String laengeEinheit = "";
        String verschnitt = "";

        // Unit codes 0, 1 and 2 map to m, mm and cm, the same codes updateAreaResult converts; any
        // other code leaves the unit text empty.
        if (ParkettPreferences.squareWidthAction == 0) {
            breiteEinheit = "m";
        }
        if (ParkettPreferences.squareWidthAction == 1) {
            breiteEinheit = "mm";
        }
        if (ParkettPreferences.squareWidthAction == 2) {
            breiteEinheit = "cm";
        }

        if (ParkettPreferences.squareLengthAction == 0) {
            laengeEinheit = "m";
        }
        if (ParkettPreferences.squareLengthAction == 1) {
            laengeEinheit = "mm";
        }
        if (ParkettPreferences.squareLengthAction == 2) {
            laengeEinheit = "cm";
        }

        if (ParkettPreferences.squareMeterCut == 0) {
            verschnitt = "0%";
        }
        if (ParkettPreferences.squareMeterCut == 1) {
            verschnitt = "5%";
        }
        if (ParkettPreferences.squareMeterCut == 2) {
            verschnitt = "10%";
        }

        String noteTitle = LocaleStrings.parquet;
        StringBuilder noteTextBuilder = new StringBuilder();
        // In custom mode the width and length lines are left out, because they did not produce the
        // area shown.
        if (ParkettPreferences.paketSquareMeterSwitch) {
            noteTextBuilder.append(ParkettPreferences.paketSquareMeterCustom);
            noteTextBuilder.append("m\u00b2");
            noteTextBuilder.append("\n");
        } else {
            noteTextBuilder.append(ParkettPreferences.squareMeterResult);
            noteTextBuilder.append("m\u00b2");
            noteTextBuilder.append("\n");
            noteTextBuilder.append(LocaleStrings.floorWidthLabel);
            noteTextBuilder.append(": ");
            noteTextBuilder.append(ParkettPreferences.squareWidth);
            noteTextBuilder.append(breiteEinheit);
            noteTextBuilder.append("\n");
            noteTextBuilder.append(LocaleStrings.floorLengthLabel);
            noteTextBuilder.append(": ");
            noteTextBuilder.append(ParkettPreferences.squareLength);
            noteTextBuilder.append(laengeEinheit);
            noteTextBuilder.append("\n");
        }
        noteTextBuilder.append(LocaleStrings.wasteValue);
        noteTextBuilder.append(": ");
        noteTextBuilder.append(verschnitt);
        noteTextBuilder.append("\n");
        noteTextBuilder.append(LocaleStrings.packagesLabel);
        noteTextBuilder.append(": ");
        // Package count, total cost, package content and price are written for both modes, each on
        // its own line, with ",-" after money values as on screen.
        noteTextBuilder.append(ParkettPreferences.lastPackageCount);
        noteTextBuilder.append("\n");
        noteTextBuilder.append(LocaleStrings.totalCost);
        noteTextBuilder.append(": ");
        noteTextBuilder.append(ParkettPreferences.lastTotalCost);
        noteTextBuilder.append(",-");
        noteTextBuilder.append("\n");
        noteTextBuilder.append(LocaleStrings.packageContent);
        noteTextBuilder.append(": ");
        noteTextBuilder.append(ParkettPreferences.paketContent);
        noteTextBuilder.append("m\u00b2");
        noteTextBuilder.append("\n");
        noteTextBuilder.append(LocaleStrings.pricePerPackage);
        noteTextBuilder.append(": ");
        noteTextBuilder.append(ParkettPreferences.paketPrice);
        noteTextBuilder.append(",-");
        String noteText = noteTextBuilder.toString();
        // The note is added first and only then confirmed with the Snackbar.
        NoteCardStore.addNote(new Note(noteTitle, noteText));
        showMessage();
    }


    /**
     * Inflates the layout, looks up every view, sets the localized texts and then wires the
     * controls. It ends with updateAreaResult so the results shown are computed from the stored
     * preferences rather than left over from the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parkett_tablet, container, false);

        /* Define UI Elements */
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        areaHint = (TextView) view.findViewById(R.id.par1_hintTextQuadratmeter);
        areaResult = (TextView) view.findViewById(R.id.par1_ergebnisQuadratmeter);
        areaInput = (EditText) view.findViewById(R.id.par1_editTextQuadratmeter);
        areaAction = (TextView) view.findViewById(R.id.par1_quadratmeter_action);
        modeSwitch = (SwitchCompat) view.findViewById(R.id.par1_switch1);
        widthHint = (TextView) view.findViewById(R.id.par1_hintTextWidth);
        widthInput = (EditText) view.findViewById(R.id.par1_editTextWidth);
        widthAction = (TextView) view.findViewById(R.id.par1_width_action);
        widthButton1 = (TextView) view.findViewById(R.id.par1_width_actionbtn1);
        widthButton2 = (TextView) view.findViewById(R.id.par1_width_actionbtn2);
        lengthHint = (TextView) view.findViewById(R.id.par1_hintTextLength);
        lengthInput = (EditText) view.findViewById(R.id.par1_editTextLength);
        lengthAction = (TextView) view.findViewById(R.id.par1_length_action);
        lengthButton1 = (TextView) view.findViewById(R.id.par1_length_actionbtn1);
        lengthButton2 = (TextView) view.findViewById(R.id.par1_length_actionbtn2);
        TextView wasteHint = (TextView) view.findViewById(R.id.par1_hintTextVerschnitt);
        noWasteRadio = (RadioButton) view.findViewById(R.id.radioButton);
        fivePercentRadio = (RadioButton) view.findViewById(R.id.radioButton2);
        tenPercentRadio = (RadioButton) view.findViewById(R.id.radioButton3);
        TextView packageHint = (TextView) view.findViewById(R.id.par2_hintTextPakete);
        packageCountResult = (TextView) view.findViewById(R.id.par2_ergebnisPakete);
        TextView costHint = (TextView) view.findViewById(R.id.par2_hintTextGesamtkosten);
        totalCostResult = (TextView) view.findViewById(R.id.par2_ergebnisGesamtkosten);
        packageAreaHint = (TextView) view.findViewById(R.id.par2_hintTextPaketQuadratmeter);
        packageAreaInput = (EditText) view.findViewById(R.id.par2_editTextPaketQuadratmeter);
        packageAreaAction = (TextView) view.findViewById(R.id.par2_paketQuadratmeter_action);
        packagePriceHint = (TextView) view.findViewById(R.id.par2_hintTextPaketPreis);
        packagePriceInput = (EditText) view.findViewById(R.id.par2_editTextPaketPreis);
        packagePriceAction = (TextView) view.findViewById(R.id.par2_paketPreis_action);

        // Set strings
        areaHint.setText(LocaleStrings.squareMetreValue);
        widthHint.setText(LocaleStrings.floorWidthLabel);
        lengthHint.setText(LocaleStrings.floorLengthLabel);
        wasteHint.setText(LocaleStrings.wasteValue);
        widthInput.setImeActionLabel(LocaleStrings.floorWidthLabel, R.id.par1_editTextWidth);
        lengthInput.setImeActionLabel(LocaleStrings.floorLengthLabel, R.id.par1_editTextLength);
        // The text comes from ParkettPreferences through updateInputMode, so restored view state
        // must not replace it with an outdated area.
        areaResult.setSaveEnabled(false); // wichtig!!!
        areaInput.setImeActionLabel(LocaleStrings.squareMetreValue, R.id.par1_editTextQuadratmeter);
        packageHint.setText(LocaleStrings.packageCount);
        costHint.setText(LocaleStrings.totalCost);
        packageAreaHint.setText(LocaleStrings.packageContent);
        packagePriceHint.setText(LocaleStrings.pricePerPackage);
        packageAreaInput.setImeActionLabel(LocaleStrings.packageContent, R.id.par2_editTextPaketQuadratmeter);
        packagePriceInput.setImeActionLabel(LocaleStrings.pricePerPackage, R.id.par2_editTextPaketPreis);

        // The toolbar is set up first, so showMessage and onFileSaved have an anchor view as soon
        // as the view exists.
        setupToolbar();

        // setupInputs must run before setupModeSwitch and setupRadioButtons, because the handlers
        // those two attach call updateInputMode or updateAreaResult, which use areaSelector,
        // widthSelector and lengthSelector.
        setupInputs();
        setupModeSwitch();
        setupRadioButtons();

        // The package selectors are created last, but still before the first calculation, which
        // reads them.
        setupPackageInputs();

        // This single call fills the area result, stores it and, through refreshTotals, fills the
        // package count and cost.
        updateAreaResult();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The cast below throws ClassCastException if the hosting context does not implement
        // ActionListener.
        super.onAttach(context);

        // Store the listener object
        listener = (ActionListener)context;
    }

    /**
     * Called through SaveDialog.SaveListener once saving has finished. It shows a short
     * confirmation only while the toolbar exists.
     */
    @Override
    public void onFileSaved() {
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.fileSavedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }
}
