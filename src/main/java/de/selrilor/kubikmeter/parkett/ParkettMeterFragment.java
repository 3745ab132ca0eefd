/*
 * Computes a floor area from a width and a length and adds an optional waste surcharge chosen by
 * three radio buttons. onCreateView looks up the views, wraps each dimension's views in a
 * LengthInput, wires the radio buttons and computes once. After that, every value, unit or button
 * change writes the new setting into static fields of ParkettPreferences and calls updateResult
 * again. updateResult scales each dimension by its unit code, multiplies, adds the surcharge and
 * stores the formatted area in ParkettPreferences.squareMeterResult, where ParkettPackageFragment
 * reads it. The init methods and updateResult use view fields assigned in onCreateView, so they
 * must run after those lookups.
 */
package de.selrilor.kubikmeter.parkett;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.LengthInput;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ParkettMeterFragment extends Fragment {

	/**
	 * Built on first use in updateResult and reused afterwards; decimalFormatSymbols is the symbol
	 * set it was created with.
	 */
	private DecimalFormat resultFormat;
	private DecimalFormatSymbols decimalFormatSymbols;

	private TextView resultText;

	private LengthInput widthCalculator;
	private EditText widthInput;
	private TextView widthHintText;
	private TextView widthActionButton1;
	private TextView widthActionButton2;
	private TextView widthActionText;

	private LengthInput lengthCalculator;
	private EditText lengthInput;
	private TextView lengthHintText;
	private TextView lengthActionButton1;
	private TextView lengthActionButton2;
	private TextView lengthActionText;

	private RadioButton radioButtonOne;
	private RadioButton radioButtonTwo;
	private RadioButton radioButtonThree;

	/**
	 * Each LengthInput is filled from the stored text and unit settings before its listener is
	 * attached. Each callback copies the change into ParkettPreferences before recomputing, so the
	 * static fields follow the latest input. The width and length view fields must already be
	 * assigned.
	 */
	private void initCalculators() {

		//Breite
		widthCalculator = new LengthInput(getActivity(), widthHintText, widthInput, widthActionText, widthActionButton1, widthActionButton2);
		widthCalculator.setValue(ParkettPreferences.squareWidth, ParkettPreferences.squareWidthAction, ParkettPreferences.squareWidthActionBtn1, ParkettPreferences.squareWidthActionBtn2);
		widthCalculator.setListener(new LengthInput.ChangeListener() {
			@Override
			public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
				// The three unit integers are stored together so setValue can restore them all,
				// but updateResult reads only the action code.
				ParkettPreferences.squareWidthAction = action;
				ParkettPreferences.squareWidthActionBtn1 = actionBtn1;
				ParkettPreferences.squareWidthActionBtn2 = actionBtn2;
				updateResult();
			}

			@Override
			public void onValueChanged(String value) {
				ParkettPreferences.squareWidth = value;
				updateResult();
			}
		});

		//Länge
		lengthCalculator = new LengthInput(getActivity(), lengthHintText, lengthInput, lengthActionText, lengthActionButton1, lengthActionButton2);
		lengthCalculator.setValue(ParkettPreferences.squareLength, ParkettPreferences.squareLengthAction, ParkettPreferences.squareLengthActionBtn1, ParkettPreferences.squareLengthActionBtn2);
		lengthCalculator.setListener(new LengthInput.ChangeListener() {
			@Override
			public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
				ParkettPreferences.squareLengthAction = action;
				ParkettPreferences.squareLengthActionBtn1 = actionBtn1;
				ParkettPreferences.squareLengthActionBtn2 = actionBtn2;
				updateResult();
			}

			@Override
			public void onValueChanged(String value) {
				ParkettPreferences.squareLength = value;
				updateResult();
			}
		});
	}

	/**
	 * The buttons are kept mutually exclusive by hand: each click unchecks the other two, checks
	 * itself and records its index 0, 1 or 2 in squareMeterCut before recomputing.
	 */
	private void initRadioButtons() {
		radioButtonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButtonTwo.setChecked(false);
				radioButtonThree.setChecked(false);
				radioButtonOne.setChecked(true);
				ParkettPreferences.squareMeterCut = 0;
				updateResult();
			}
		});
		radioButtonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButtonOne.setChecked(false);
				radioButtonThree.setChecked(false);
				radioButtonTwo.setChecked(true);
				ParkettPreferences.squareMeterCut = 1;
				updateResult();
			}
		});
		radioButtonThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButtonOne.setChecked(false);
				radioButtonTwo.setChecked(false);
				radioButtonThree.setChecked(true);
				ParkettPreferences.squareMeterCut = 2;
				updateResult();
			}
		});
		// Restores the checked state from the stored index. For any value other than 0, 1 or 2, no
		// button is changed and the inflated states remain.
		switch(ParkettPreferences.squareMeterCut) {
			case 0 : { radioButtonTwo.setChecked(false); radioButtonThree.setChecked(false); radioButtonOne.setChecked(true); break; }
			case 1 : { radioButtonOne.setChecked(false); radioButtonThree.setChecked(false); radioButtonTwo.setChecked(true); break; }
			case 2 : { radioButtonOne.setChecked(false); radioButtonTwo.setChecked(false); radioButtonThree.setChecked(true); break; }
		}
	}

	@SuppressLint("SetTextI18n")
	private void updateResult() {
		double width = widthCalculator.getValue();
		double length = lengthCalculator.getValue();

		// Unit code 1 divides by 1000 and code 2 by 100, while any other code leaves the number
		// unchanged. Example: width 2500 with code 1 becomes 2.5, and length 200 with code 2
		// becomes 2.0, giving 5.0 before waste.
		switch (ParkettPreferences.squareWidthAction) {
			case 1: {width /= 1000d; break;}
			case 2: {width /= 100d; break;}
		}

		switch (ParkettPreferences.squareLengthAction) {
			case 1: {length /= 1000d; break;}
			case 2: {length /= 100d; break;}
		}

		double ergebnis = width*length;
		// Only the checked state decides the waste, not squareMeterCut. Example: 4.0 × 5.0 = 20
		// becomes 21 with button two and 22 with button three. With neither checked, nothing is
		// added.
		if (radioButtonTwo.isChecked()) {
			//	5% Verschnitt dazu rechnen
			ergebnis += ergebnis*0.05d;
		}
		else if (radioButtonThree.isChecked()) {
			//	10% Verschnitt dazu rechnen
			ergebnis += ergebnis*0.1d;
		}

		// The pattern "0.00" with '.' as separator and grouping off gives two decimals whatever
		// the device locale, e.g. 1234.5 becomes "1234.50" rather than a grouped or comma form.
		if (resultFormat == null) {
			decimalFormatSymbols = new DecimalFormatSymbols();
			decimalFormatSymbols.setDecimalSeparator('.');
			resultFormat = new DecimalFormat("0.00",decimalFormatSymbols);
			resultFormat.setGroupingUsed(false);
		}

		// Stored without the unit so the package screen can take the bare number; "m²" is added
		// only for display.
		ParkettPreferences.squareMeterResult = resultFormat.format(ergebnis);
		resultText.setText(ParkettPreferences.squareMeterResult + "m²");
	}

	/**
	 * The views must be found first because initCalculators and initRadioButtons read these
	 * fields. The final updateResult fills the result text before the view is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_parkett_meter, container, false);

		TextView hintTextQuadratmeter = (TextView) rootView.findViewById(R.id.par1_hintTextQuadratmeter);
		resultText = (TextView) rootView.findViewById(R.id.par1_ergebnisQuadratmeter);

		widthHintText = (TextView) rootView.findViewById(R.id.par1_hintTextWidth);
		widthInput = (EditText) rootView.findViewById(R.id.par1_editTextWidth);
		widthActionText = (TextView) rootView.findViewById(R.id.par1_width_action);
		widthActionButton1 = (TextView) rootView.findViewById(R.id.par1_width_actionbtn1);
		widthActionButton2 = (TextView) rootView.findViewById(R.id.par1_width_actionbtn2);
		lengthHintText = (TextView) rootView.findViewById(R.id.par1_hintTextLength);
		lengthInput = (EditText) rootView.findViewById(R.id.par1_editTextLength);
		lengthActionText = (TextView) rootView.findViewById(R.id.par1_length_action);
		lengthActionButton1 = (TextView) rootView.findViewById(R.id.par1_length_actionbtn1);
		lengthActionButton2 = (TextView) rootView.findViewById(R.id.par1_length_actionbtn2);
		TextView hintTextVerschnitt = (TextView) rootView.findViewById(R.id.par1_hintTextVerschnitt);
		radioButtonOne = (RadioButton) rootView.findViewById(R.id.radioButton);
		radioButtonTwo = (RadioButton) rootView.findViewById(R.id.radioButton2);
		radioButtonThree = (RadioButton) rootView.findViewById(R.id.radioButton3);

		hintTextQuadratmeter.setText(LocaleStrings.squareMetreValue);
		widthHintText.setText(LocaleStrings.floorWidthLabel);
		lengthHintText.setText(LocaleStrings.floorLengthLabel);
		hintTextVerschnitt.setText(LocaleStrings.wasteValue);

		// The label of each field also serves as its keyboard action label, with the EditText's
		// own id as the action id.
		widthInput.setImeActionLabel(LocaleStrings.floorWidthLabel, R.id.par1_editTextWidth);
		lengthInput.setImeActionLabel(LocaleStrings.floorLengthLabel, R.id.par1_editTextLength);

		initCalculators();
		initRadioButtons();

		updateResult();

		return rootView;
	}

	// Restores the inputs from the stored values when the fragment becomes visible again
	@Override
	public void onResume() {
		super.onResume();

		// These fields stay null until onCreateView has run, so restoring is skipped before that.
		if(radioButtonOne !=null && radioButtonTwo !=null && radioButtonThree !=null) {
			switch(ParkettPreferences.squareMeterCut) {
				case 0 : { radioButtonTwo.setChecked(false); radioButtonThree.setChecked(false); radioButtonOne.setChecked(true); break; }
				case 1 : { radioButtonOne.setChecked(false); radioButtonThree.setChecked(false); radioButtonTwo.setChecked(true); break; }
				case 2 : { radioButtonOne.setChecked(false); radioButtonTwo.setChecked(false); radioButtonThree.setChecked(true); break; }
			}
		}
		if(widthCalculator !=null) {
			// Reloads the stored text and units, which may have changed while the fragment was not
			// resumed.
			widthCalculator.setValue(ParkettPreferences.squareWidth, ParkettPreferences.squareWidthAction, ParkettPreferences.squareWidthActionBtn1, ParkettPreferences.squareWidthActionBtn2);
		}
		if(lengthCalculator !=null) {
			lengthCalculator.setValue(ParkettPreferences.squareLength, ParkettPreferences.squareLengthAction, ParkettPreferences.squareLengthActionBtn1, ParkettPreferences.squareLengthActionBtn2);
			// A single recompute follows both restores. Both calculators are created together in
			// initCalculators, so this guard also covers the width.
			updateResult();
		}
	}
}
