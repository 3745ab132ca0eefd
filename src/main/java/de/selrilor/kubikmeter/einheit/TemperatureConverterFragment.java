/*
 * A two-field temperature converter between Celsius, Fahrenheit and Kelvin, coded 0, 1 and 2
 * throughout. Typing in either field goes through its NumericInput value listener into
 * onLeftValueChanged or onRightValueChanged. These parse the text, convert it with
 * convertTemperature, format it with formatValue and write the result into the opposite field with
 * setTextQuietly. Units, both texts, which side was edited last, and list visibility live in
 * static fields of UnitPreferences, which refreshViews reads back each time the view is built. A
 * unit change, from the item lists or a popup picker, first moves the item highlight and stores
 * the unit, then refreshes the labels and recalculates from the side edited last.
 */
package de.selrilor.kubikmeter.einheit;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.NumericInput;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class   TemperatureConverterFragment extends Fragment implements View.OnClickListener, ShowListListener
    {


    /**
     * The position of each item in its list is its unit code: item0 is Celsius, item1 Fahrenheit
     * and item2 Kelvin, matching the labels set in onCreateView.
     */
    private TextView  leftItem0, leftItem1, leftItem2;                                                      // The items for the left list
    private TextView  rightItem0, rightItem1, rightItem2;                                                   // The items for the right list
    /**
     * Tracks which item is currently activated, so the select methods can clear that item before
     * activating the new one; -1 means no item is activated.
     */
    private int       leftUnit, rightUnit;                                                                  // The selected units for the left & right list

    private TextView  leftHint, rightHint;                                                                  // Top Labels
    private TextView  leftUnitAction, rightUnitAction;                                                      // Unit labels next to the input fields
    private EditText  leftInput, rightInput;                                                                // Editing views

    /**
     * These wrap the hint, editor and unit label of each side; their value listeners start each
     * conversion, and the result is written back into the other side with setTextQuietly.
     */
    private NumericInput leftConverter;
    private NumericInput rightConverter;

    private UnitPopupMenu leftPicker = null;
    private UnitPopupMenu rightPicker = null;


    @Override
    // fragment_einheit_length is also used for temperature conversion
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        final View view = inflater.inflate(R.layout.fragment_einheit_length, container, false);             // The layout is inflated, this contains all items

        leftHint        = view.findViewById(R.id.hintText1);
        leftInput       = view.findViewById(R.id.editTextWert1);
        leftUnitAction  = view.findViewById(R.id.einheit_actionWert1);
        rightHint       = view.findViewById(R.id.hintText2);
        rightInput      = view.findViewById(R.id.editTextWert2);
        rightUnitAction  = view.findViewById(R.id.einheit_actionWert2);

        final RadioButton radio0        = view.findViewById(R.id.radioButton);
        final RadioButton radio1        = view.findViewById(R.id.radioButton2);
        final RadioButton radio2        = view.findViewById(R.id.radioButton3);
        final TextView    roundUpHint   = view.findViewById(R.id.hintTextAufrunden);


        // The signed flag allows negative entries, which are needed for temperatures below zero;
        // the decimal flag keeps the decimal point of the other pages.
        leftInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);          // Signed decimals
        rightInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        leftItem0   = view.findViewById(R.id.item0a);
        leftItem1   = view.findViewById(R.id.item1a);
        leftItem2   = view.findViewById(R.id.item2a);
        rightItem0  = view.findViewById(R.id.item0b);
        rightItem1  = view.findViewById(R.id.item1b);
        rightItem2  = view.findViewById(R.id.item2b);

        // The rounding options of the shared layout are not used here
        roundUpHint.setVisibility(View.GONE);
        radio2.setVisibility(View.GONE);
        radio1.setVisibility(View.GONE);
        radio0.setVisibility(View.GONE);

        leftItem0.setText(LocaleStrings.celsiusLabel);
        leftItem1.setText(LocaleStrings.fahrenheitLabel);
        leftItem2.setText(LocaleStrings.kelvinLabel);

        rightItem0.setText(LocaleStrings.celsiusLabel);
        rightItem1.setText(LocaleStrings.fahrenheitLabel);
        rightItem2.setText(LocaleStrings.kelvinLabel);


        leftUnit = -1;                                                                                      // Set to -1 so no item is deactivated on the first selection
        rightUnit = -1;

        // A unit chosen in the popup takes the same path as a list click, selectLeftUnit with
        // update true, so the labels refresh and the right side is recalculated.
        leftPicker = new UnitPopupMenu(getActivity(), 4);
        leftPicker.setListener(new UnitPopupMenu.UnitPickListener()
            {
            @Override
            public void onUnitPicked(int unit_id)
                {
                hideKeyboard(leftInput);                                                                    // First remove keyboard
                selectLeftUnit(unit_id, true);                                                              // Perform selection and update
                }
            });

        rightPicker = new UnitPopupMenu(getActivity(), 4);
        rightPicker.setListener(new UnitPopupMenu.UnitPickListener()
            {
            @Override
            public void onUnitPicked(int unit_id)
                {
                hideKeyboard(rightInput);                                                                   // See above
                selectRightUnit(unit_id, true);
                }
            });


        // Each left edit converts into the right field and flags the left side as last edited,
        // which decides the conversion direction in recalculate.
        leftConverter = new NumericInput(getContext(), leftHint, leftInput, leftUnitAction);
        leftConverter.setValueListener(new NumericInput.ValueListener()
            {
            @Override
            public void onValueChanged(String new_value)
                {
                onLeftValueChanged(new_value);
                UnitPreferences.tempHasEdit1LastInput = true;                                               // Remember that the left editor had the last input
                }
            });
        leftConverter.setFocusListener(new NumericInput.FocusListener()
            {
            @Override
            public void onActivate()
                {
                if (leftPicker != null)
                    {
                    // The picker is anchored at the unit label next to the field and is given the
                    // stored left unit as the current choice.
                    leftPicker.show(leftUnitAction, UnitPreferences.tempPos1);
                    }
                }
            });


        rightConverter = new NumericInput(getContext(), rightHint, rightInput, rightUnitAction);
        rightConverter.setValueListener(new NumericInput.ValueListener()
            {
            @Override
            public void onValueChanged(String new_value)
                {
                onRightValueChanged(new_value);
                // Marks the right side as the last edit, so a later unit change makes recalculate
                // convert from right to left.
                UnitPreferences.tempHasEdit1LastInput = false;
                }
            });
        rightConverter.setFocusListener(new NumericInput.FocusListener()
            {
            @Override
            public void onActivate()
                {
                if (rightPicker != null)
                    {
                    rightPicker.show(rightUnitAction, UnitPreferences.tempPos2);
                    }
                }
            });


        // All six list items share onClick, which tells them apart by view id.
        leftItem0.setOnClickListener(this);
        leftItem1.setOnClickListener(this);
        leftItem2.setOnClickListener(this);
        rightItem0.setOnClickListener(this);
        rightItem1.setOnClickListener(this);
        rightItem2.setOnClickListener(this);


        // refreshViews runs first to show the labels and stored texts; the two selections then
        // pass update false, so they only highlight the stored units without recomputing the
        // stored values. Because leftUnit and rightUnit are -1 here, nothing is deactivated.
        refreshViews();
        selectLeftUnit(UnitPreferences.tempPos1, false);                                                    // These are not active by default -> simulate click
        selectRightUnit(UnitPreferences.tempPos2, false);

        return view;
        }


    /**
     * Applies the stored list visibility the toolbar toggle has just flipped.
     */
    @Override
    public void onShowListChanged()
        {
        setItemsVisible(UnitPreferences.showList);
        }



    @Override
    public void onResume()
        {
        super.onResume();

        // Applies UnitPreferences.showList again each time the fragment resumes, so the lists
        // follow the stored toggle state.
        setItemsVisible(UnitPreferences.showList);
        }


    /**
     * Shows the stored state without converting anything: hint and unit labels for the stored
     * units, and the stored texts in both editors; onCreateView and both select methods call it.
     */
    private void refreshViews()
        {
        final int leftPos = UnitPreferences.tempPos1;
        final int rightPos = UnitPreferences.tempPos2;

        leftHint.setText(getHintLabel(leftPos));
        rightHint.setText(getHintLabel(rightPos));

        leftUnitAction.setText(getActionLabel(leftPos));
        rightUnitAction.setText(getActionLabel(rightPos));

        // tempValue2 holds the formatted result of the last conversion, or the raw text if the
        // right side was typed last, so both sides come back as they were shown.
        leftConverter.setTextQuietly(UnitPreferences.tempValue1);
        rightConverter.setTextQuietly(UnitPreferences.tempValue2);

        // Puts the unit symbol on the keyboard's action key; each editor's own id serves as the
        // action id.
        leftInput.setImeActionLabel(getActionLabel(leftPos), R.id.editTextWert1);
        rightInput.setImeActionLabel(getActionLabel(rightPos), R.id.editTextWert2);
        }


    // Implements click listener
    @Override
    public void onClick(View view)
        {
        hideKeyboard(view);                                                                                 // Hide keyboard

        // Ids ending in a belong to the left list and those ending in b to the right list; the
        // digit is the unit code passed on.
        switch(view.getId())
            {
            // Unit selections (permanent)
            case R.id.item0a:
                selectLeftUnit(0, true);                                                                    // Selects left unit, recalculates other
                break;
            case R.id.item0b:
                selectRightUnit(0, true);
                break;
            case R.id.item1a:
                selectLeftUnit(1, true);
                break;
            case R.id.item1b:
                selectRightUnit(1, true);
                break;
            case R.id.item2a:
                selectLeftUnit(2, true);
                break;
            case R.id.item2b:
                selectRightUnit(2, true);
                break;
            }


        }

    //// Unit conversion ///////////////////////////////////////////////////////////////////////////

    private double convertTemperature(final int srcUnit, final int dstUnit, final double srcValue)
        {
        // Starting from the source value means a same-unit pair, or any code outside 0 to 2,
        // returns the input unchanged. Only one branch below can apply, because srcUnit is fixed
        // and each source block tests dstUnit against the other two codes.
        double dstValue = srcValue;

        if (srcUnit == 0)                                                                                   // Source is CELSIUS
            {
            if (dstUnit == 1)
                {
                // Example: 100 °C gives 100 * 1.8 + 32 = 212 °F.
                dstValue = (dstValue * 1.8) + 32;                                                           // C to F
                }

            if (dstUnit == 2)
                {
                // Example: 0 °C gives 273.15 K.
                dstValue = dstValue + 273.15;                                                               // C to K
                }
            }

        if (srcUnit == 1)                                                                                   // Source is FAHRENHEIT
            {
            if (dstUnit == 0)
                {
                // Example: 212 °F gives (212 - 32) / 1.8 = 100 °C.
                dstValue = (dstValue - 32) / 1.8;                                                           // F to C
                }

            if (dstUnit == 2)
                {
                // Goes through Celsius first; for example, 32 °F gives 0 °C, which gives 273.15 K.
                dstValue = ((dstValue - 32) / 1.8) + 273.15;                                                           // F to K
                }
            }

        if (srcUnit == 2)                                                                                   // Source is KELVIN
            {
            if (dstUnit == 0)
                {
                dstValue = dstValue - 273.15;                                                               // K to C
                }

            if (dstUnit == 1)
                {
                // Example: 0 K gives (-273.15) * 1.8 + 32 = -459.67 °F.
                dstValue = ((dstValue - 273.15) * 1.8) + 32;                                                           // K to F
                }
            }

        return dstValue;
        }


    private String formatValue(final double value)
        {
        // The separator is forced to a period whatever the device locale, so results match what
        // parseValue reads back.
        final DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');

        // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 212.0 becomes
        // "212", 37.7777 becomes "37.78", and -459.67 stays "-459.67"; with grouping off, 10000
        // stays "10000".
        final DecimalFormat df = new DecimalFormat("#.##", sym);
        df.setGroupingUsed(false);

        return df.format(value);
        }


    /**
     * Moves the activated state from the previous left item to the chosen one, stores the unit,
     * and with update true refreshes the labels and recalculates. A code outside 0 to 2 activates
     * no item but is still stored.
     */
    private void selectLeftUnit(final int unit, final boolean update)
        {
        // Remove activation from the selected item
        switch(leftUnit)
            {
            case 0:
                leftItem0.setActivated(false);
                break;
            case 1:
                leftItem1.setActivated(false);
                break;
            case 2:
                leftItem2.setActivated(false);
                break;
            }

        // Activate the clicked item
        switch(unit)
            {
            case 0:
                leftItem0.setActivated(true);
                break;
            case 1:
                leftItem1.setActivated(true);
                break;
            case 2:
                leftItem2.setActivated(true);
                break;
            }

        leftUnit = unit;
        // The unit goes into both the field, used for deactivation, and UnitPreferences, which
        // refreshViews and the conversion methods read.
        UnitPreferences.tempPos1 = unit;

        // onCreateView passes false, so the stored texts are shown as saved instead of being
        // recomputed during setup.
        if (update)
            {
            refreshViews();
            recalculate();
            }
        }


    private void selectRightUnit(final int unit, final boolean update)
        {
        switch(rightUnit)                                                                                   // See left method
            {
            case 0:
                rightItem0.setActivated(false);
                break;
            case 1:
                rightItem1.setActivated(false);
                break;
            case 2:
                rightItem2.setActivated(false);
                break;
            }

        switch(unit)
            {
            case 0:
                rightItem0.setActivated(true);
                break;
            case 1:
                rightItem1.setActivated(true);
                break;
            case 2:
                rightItem2.setActivated(true);
                break;
            }

        rightUnit = unit;
        UnitPreferences.tempPos2 = unit;

        if (update)
            {
            refreshViews();
            recalculate();
            }
        }


    // Returns 0 for input that is not a number
    private double parseValue(final String value)
        {
        // Any text Double.parseDouble rejects, including an empty field, yields 0; clearing a
        // Celsius field set against Fahrenheit therefore shows "32" on the other side.
        double parsed = 0;

        try
            {
            // Example: "-3,5" becomes "-3.5" and parses to -3.5.
            final String processedInput = value.replace(",", ".");                                          // Some locales use COMMA instead of PERIOD, simply flip them

            parsed = Double.parseDouble(processedInput);
            }
        catch(final NumberFormatException nfe)
            {
            }

        return parsed;
        }


    // Recalculates the right side value
    private void onLeftValueChanged(final String newValue)
        {
        // Converts from the left unit into the right unit. Example: left Fahrenheit "98,6" parses
        // to 98.6 and becomes (98.6 - 32) / 1.8, about 37, which formatValue shows as "37".
        final double inputValue = parseValue(newValue);

        final int srcUnit = UnitPreferences.tempPos1;
        final int dstUnit = UnitPreferences.tempPos2;

        String result;

        if (srcUnit == dstUnit)
            {
            // Still formatted when both units are equal, so typing "7.500" on the left shows "7.5"
            // on the right.
            result = formatValue(inputValue);                                                               // In this case the output is the same
            }
        else
            {
            final double dstValue = convertTemperature( srcUnit, dstUnit, inputValue);                     // Convert to requested unit
            result = formatValue(dstValue);                                                                 //... and show
            }

        rightConverter.setTextQuietly(result);

        // The left text is stored raw, exactly as typed, while the right text is the formatted
        // result, so refreshViews restores each side as it was shown.
        UnitPreferences.tempValue1 = newValue;                                                              // Update stored values
        UnitPreferences.tempValue2 = result;
        }


    // See left above
    private void onRightValueChanged(final String newValue)
        {
        // Mirrors onLeftValueChanged with the direction reversed: the right unit is the source,
        // and the result goes into the left editor and tempValue1.
        final double inputValue = parseValue(newValue);
        final int srcUnit = UnitPreferences.tempPos2;
        final int dstUnit = UnitPreferences.tempPos1;
        String result;

        if (srcUnit== dstUnit)
            {
            result = formatValue(inputValue);
            }
        else
            {
            final double dstValue = convertTemperature(srcUnit, dstUnit, inputValue);
            result = formatValue(dstValue);
            }

        leftConverter.setTextQuietly(result);
        UnitPreferences.tempValue2 = newValue;
        UnitPreferences.tempValue1 = result;
        }


    /**
     * After a unit change, the value typed last stays as it is and the other side follows.
     * Example: left "100" in Celsius with the right list switched to Kelvin gives "273.15" on the
     * right; if the right side was typed last, the left side is rewritten instead.
     */
    private void recalculate()
        {
        if (UnitPreferences.tempHasEdit1LastInput)                                                          // Check which of both had the last change
            {
            onLeftValueChanged(leftConverter.getText());
            }
        else
            {
            onRightValueChanged(rightConverter.getText());
            }
        }


    private void hideKeyboard(final View view)
        {
        // getContext returns null when the fragment is not attached, and then the keyboard is left
        // alone.
        final Context ctx = getContext();

        if (ctx != null)
            {
            final InputMethodManager keyboard = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (keyboard != null)
                {
                // The window token of the given view identifies the window whose soft keyboard is
                // closed.
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }


    //// Helper methods //////////////////////////////////////////////////////////////////////////

    // Returns the "IM_ACTION" label for a specific unit
    //
    static String getActionLabel(final int UNIT)
        {
        // Gives the short unit symbol for the unit label and keyboard action key, and an empty
        // string for a code outside 0 to 2.
        String currentUnit = "";

        if (UNIT == 1)
            {
            currentUnit = LocaleStrings.fahrenheitUnit;
            }

        if (UNIT == 0)
            {
            currentUnit = LocaleStrings.celsiusUnit;
            }

        if (UNIT == 2)
            {
            currentUnit = LocaleStrings.kelvinUnit;
            }

        return currentUnit;
        }


    // Returns the hint label for a specific unit
    //
    static String getHintLabel(final int UNIT)
        {
        // Gives the full unit name shown above each editor, the same strings as the list items, or
        // an empty string for an unknown code.
        String currentUnit = "";

        if (UNIT == 1)
            {
            currentUnit = LocaleStrings.fahrenheitLabel;
            }

        if (UNIT == 0)
            {
            currentUnit = LocaleStrings.celsiusLabel;
            }

        if (UNIT == 2)
            {
            currentUnit = LocaleStrings.kelvinLabel;
            }

        return currentUnit;
        }



    //// Unit list helper methods ////////////////////////////////////////////////////////////////////////////////////////////////////

    private void setItemsVisible(final boolean state)
        {
        // All six items are assigned together in onCreateView, so checking rightItem2 covers all
        // of them when the toggle fires before the view exists.
        if (state)
            {
            if (rightItem2 != null)                                                                         // Views may not be created yet
                {
                leftItem0.setVisibility(View.VISIBLE);
                leftItem1.setVisibility(View.VISIBLE);
                leftItem2.setVisibility(View.VISIBLE);
                rightItem0.setVisibility(View.VISIBLE);
                rightItem1.setVisibility(View.VISIBLE);
                rightItem2.setVisibility(View.VISIBLE);
                }
            }
        else
            {
            if (rightItem2 != null)
                {
                leftItem0.setVisibility(View.GONE);
                leftItem1.setVisibility(View.GONE);
                leftItem2.setVisibility(View.GONE);
                rightItem0.setVisibility(View.GONE);
                rightItem1.setVisibility(View.GONE);
                rightItem2.setVisibility(View.GONE);
                }
            }
        }
    }
