/*
 * Turns an area into a number of flooring packages and a total cost. The area comes either from
 * ParkettPreferences.squareMeterResult, written by ParkettMeterFragment, or from a custom value
 * typed by the user. A switch chooses between them, and its state is kept in
 * paketSquareMeterSwitch. Three NumericInput wrappers feed updateResult, and each change writes
 * its text back into ParkettPreferences before recomputing. updateResult stores the formatted
 * count and cost in lastPackageCount and lastTotalCost.
 */
package de.selrilor.kubikmeter.parkett;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.dialogs.NumericInput;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ParkettPackageFragment extends Fragment {
	/**
	 * Built on first use: one for whole package counts, one for two-decimal costs, both with '.'
	 * as separator and no grouping.
	 */
	private DecimalFormat packageCountFormat;
	private DecimalFormat totalCostFormat;

	private SwitchCompat packageSwitch;

	private TextView resultText;

	private NumericInput packageAreaCounter;
	private EditText packageQuadratmeterInput;
	private TextView packageQuadratmeterHintText;
	private TextView packageQuadratmeterActionText;

	private NumericInput packagePriceCounter;
	private EditText packagePriceInput;
	private TextView packagePriceHintText;
	private TextView packagePriceActionText;

	private NumericInput quadratmeterCounter;
	private EditText quadratmeterInput;
	private TextView quadratmeterActionText;
	private TextView quadratmeterHintText;
	private TextView quadratmeterText;

	private TextView totalCostText;

	private void initCalculators() {
		// Created first because updateQuadratmeterMode, called right after, loads this input and
		// sets its visibility. This happens before initSwitch attaches the switch listener.
		quadratmeterCounter = new NumericInput(getActivity(),
				quadratmeterHintText, quadratmeterInput, quadratmeterActionText);
		updateQuadratmeterMode();
		quadratmeterCounter.setValueListener(new NumericInput.ValueListener() {
			@Override
			public void onValueChanged(String value) {
				// Only custom mode saves the value. In computed mode the counter holds
				// squareMeterResult, and saving it would overwrite the user's custom area.
				if(ParkettPreferences.paketSquareMeterSwitch)
					ParkettPreferences.paketSquareMeterCustom = value;
				updateResult();
			}
		});

		packageAreaCounter = new NumericInput(getActivity(),
				packageQuadratmeterHintText, packageQuadratmeterInput, packageQuadratmeterActionText);
		packageAreaCounter.setValue(ParkettPreferences.paketContent);
		packageAreaCounter.setValueListener(new NumericInput.ValueListener() {
			@Override
			public void onValueChanged(String value) {
				ParkettPreferences.paketContent = value;
				updateResult();
			}
		});

		packagePriceCounter = new NumericInput(getActivity(),
				packagePriceHintText, packagePriceInput, packagePriceActionText);
		packagePriceCounter.setValue(ParkettPreferences.paketPrice);
		packagePriceCounter.setValueListener(new NumericInput.ValueListener() {
			@Override
			public void onValueChanged(String value) {
				ParkettPreferences.paketPrice = value;
				updateResult();
			}
		});
	}

	private void initSwitch() {
		// With view state saving off, the system's restored checked state cannot override the
		// stored preference.
		packageSwitch.setSaveEnabled(false);
		packageSwitch.setChecked(ParkettPreferences.paketSquareMeterSwitch);
		// Each toggle saves the mode, swaps the area source and recomputes the packages.
		packageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ParkettPreferences.paketSquareMeterSwitch = isChecked;
				updateQuadratmeterMode();
				updateResult();
			}
		});
	}

	private void updateQuadratmeterMode() {
		// Only resynchronises when they differ. Once the listener is attached, setChecked here
		// fires it, and the listener stores the same value and re-enters this method, where the
		// guard ends the loop.
		if(packageSwitch.isChecked() != ParkettPreferences.paketSquareMeterSwitch) {
			packageSwitch.setChecked(ParkettPreferences.paketSquareMeterSwitch);
		}

		// Custom mode shows the editable input and hides the computed text. Computed mode does the
		// reverse and disables the input and its action view.
		if(ParkettPreferences.paketSquareMeterSwitch) {
			quadratmeterCounter.setValue(ParkettPreferences.paketSquareMeterCustom);

			quadratmeterText.setText("");
			quadratmeterInput.setVisibility(View.VISIBLE);
			quadratmeterInput.setEnabled(true);
			quadratmeterActionText.setEnabled(true);
			quadratmeterText.setVisibility(View.GONE);

			quadratmeterHintText.setText(LocaleStrings.customSquareMetre);
		}
		else {
			// The counter also receives the computed string, so updateResult reads the area
			// through quadratmeterCounter in both modes.
			quadratmeterCounter.setValue(ParkettPreferences.squareMeterResult);

			quadratmeterText.setText(ParkettPreferences.squareMeterResult);
			quadratmeterInput.setVisibility(View.GONE);
			quadratmeterInput.setEnabled(false);
			quadratmeterActionText.setEnabled(false);
			quadratmeterText.setVisibility(View.VISIBLE);

			quadratmeterHintText.setText(LocaleStrings.calculatedSquareMetre);
		}
	}

	@SuppressLint("SetTextI18n")
	private void updateResult() {
		//Pakete
		double gesamtflaeche = quadratmeterCounter.getValue();
		// A zero package area would make the division undefined, so that case takes the else
		// branch.
		double paketFlaeche = packageAreaCounter.getValue();

		if(paketFlaeche != 0) {
			// Rounded up, because a partial package must be bought whole. Example: 21 / 2.2 ≈ 9.55
			// gives 10 packages, and at a price of 30 the cost is 10 × 30 = 300.00. The quotient is
			// first rounded to six decimals, so an exact fit such as 8.4 / 1.2 stays 7 packages.
			double paketAnzahl = Math.ceil(Math.rint(gesamtflaeche/paketFlaeche * 1e6) / 1e6);
			if (packageCountFormat == null) {
				DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
				decimalFormatSymbols.setDecimalSeparator('.');
				packageCountFormat = new DecimalFormat("0", decimalFormatSymbols);
				packageCountFormat.setGroupingUsed(false);
			}
			// paketAnzahl is already whole after ceil, so the "0" pattern prints it without a
			// fraction, e.g. 10.0 becomes "10".
			String result = packageCountFormat.format(paketAnzahl);
			resultText.setText(result);
			ParkettPreferences.lastPackageCount = result;

			// The price is read only here, so a missing package area leaves the cost at zero
			// whatever the price.
			double paketPreis = packagePriceCounter.getValue();

			//Preis
			double gesamtkosten = paketAnzahl*paketPreis;

			if (totalCostFormat == null) {
				DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
				decimalFormatSymbols.setDecimalSeparator('.');
				totalCostFormat = new DecimalFormat("0.00", decimalFormatSymbols);
				totalCostFormat.setGroupingUsed(false);
			}
			String costString = totalCostFormat.format(gesamtkosten);
			// The display adds ",-" while the stored cost keeps the plain "300.00" form.
			totalCostText.setText(costString + ",-");
			ParkettPreferences.lastTotalCost = costString;
		}
		else {
			// The reset values are "0" strings, not "0.00", so the stored cost differs in form
			// from the non-zero branch.
			resultText.setText("0");

			totalCostText.setText("0,-");

			ParkettPreferences.lastTotalCost = "0";
			ParkettPreferences.lastPackageCount = "0";
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_parkett_pakete, container, false);

		TextView hintTextPakete = (TextView) rootView.findViewById(R.id.par2_hintTextPakete);
		resultText = (TextView) rootView.findViewById(R.id.par2_ergebnisPakete);
		TextView hintTextGesamtkosten = (TextView) rootView.findViewById(R.id.par2_hintTextGesamtkosten);
		totalCostText = (TextView) rootView.findViewById(R.id.par2_ergebnisGesamtkosten);
		quadratmeterHintText = (TextView) rootView.findViewById(R.id.par2_hintTextQuadratmeterPakete);
		quadratmeterText = (TextView) rootView.findViewById(R.id.par2_textViewQuadratmeter);
		quadratmeterInput =  (EditText) rootView.findViewById(R.id.par2_editTextQuadratmeter);
		quadratmeterActionText = (TextView) rootView.findViewById(R.id.par2_quadratmeter_action);
		packageSwitch = (SwitchCompat) rootView.findViewById(R.id.par2_switch1);
		packageQuadratmeterHintText = (TextView) rootView.findViewById(R.id.par2_hintTextPaketQuadratmeter);
		packageQuadratmeterInput =  (EditText) rootView.findViewById(R.id.par2_editTextPaketQuadratmeter);
		packageQuadratmeterActionText = (TextView) rootView.findViewById(R.id.par2_paketQuadratmeter_action);
		packagePriceHintText = (TextView) rootView.findViewById(R.id.par2_hintTextPaketPreis);
		packagePriceInput =  (EditText) rootView.findViewById(R.id.par2_editTextPaketPreis);
		packagePriceActionText = (TextView) rootView.findViewById(R.id.par2_paketPreis_action);
		// Keeps the computed area text from being restored over the value that
		// updateQuadratmeterMode sets.
		quadratmeterText.setSaveEnabled(false);
		hintTextPakete.setText(LocaleStrings.packageCount);
		hintTextGesamtkosten.setText(LocaleStrings.totalCost);
		quadratmeterHintText.setText(LocaleStrings.squareMetreValue);
		packageQuadratmeterHintText.setText(LocaleStrings.packageContent);
		packagePriceHintText.setText(LocaleStrings.pricePerPackage);
		quadratmeterInput.setImeActionLabel(LocaleStrings.squareMetreValue, R.id.par2_editTextQuadratmeter);
		packageQuadratmeterInput.setImeActionLabel(LocaleStrings.packageContent, R.id.par2_editTextPaketQuadratmeter);
		packagePriceInput.setImeActionLabel(LocaleStrings.pricePerPackage, R.id.par2_editTextPaketPreis);

		// initCalculators must run before initSwitch: the first updateQuadratmeterMode call sets
		// the switch with no listener attached yet, so it does not trigger a recompute.
		initCalculators();
		initSwitch();

		updateResult();

		return rootView;
	}

	// Restores the inputs from the stored values when the fragment becomes visible again
	@Override
	public void onResume() {
		super.onResume();
		if(quadratmeterCounter != null) {
			// Reloads the mode and, in computed mode, the latest squareMeterResult, which the
			// meter screen may have changed meanwhile.
			updateQuadratmeterMode();
		}
		if(packageAreaCounter != null) {
			packageAreaCounter.setValue(ParkettPreferences.paketContent);
		}
		if(packagePriceCounter != null) {
			packagePriceCounter.setValue(ParkettPreferences.paketPrice);
			// All three counters are created together in initCalculators, so one recompute behind
			// the last guard covers them.
			updateResult();
		}
	}
}
