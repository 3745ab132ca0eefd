/*
 * Turns a header, an EditText, a unit label and one swap button into a density field with two
 * units, codes 0 and 1. Focus changes recolour the header, clear a lone "0" on entry, put "0" back
 * when the field is left empty, and show the swap button only while editing. Typed text reaches
 * the ChangeListener through onTextChanged, while setValue writes text and units without that
 * report because it raises suppressNotify first. A swap exchanges the two unit codes, relabels
 * both views and then reports the new pair.
 */
package app.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.selrilor.kubikmeter.R;

public class DensityInput {

    private Context context;
    private TextView headerView;
    private EditText valueInput;
    private TextView unitView;
    private TextView swapButton;

    /**
     * Raised by setValue just before setText; the next onTextChanged skips the report and clears
     * the flag, so exactly one change is swallowed.
     */
    private boolean suppressNotify = false;

    /**
     * firstUnit is the code shown beside the value; secondUnit is the code offered on the swap
     * button.
     */
    private int firstUnit;
    private int secondUnit;

    public interface ChangeListener{
        void onValueChanged(String newValue);
        void onUnitsChanged(int first, int second);
    }

    /**
     * A no-op default, so callbacks that fire before setListener is called go nowhere.
     */
    private ChangeListener listener = new ChangeListener() {
        @Override
        public void onValueChanged(String newValue) {}
        @Override
        public void onUnitsChanged(int first, int second) {}
    };
    public DensityInput(Context context, TextView headerView, EditText valueInput,
                       TextView unitView, TextView swapButton){

        this.context = context;
        this.headerView = headerView;
        this.valueInput = valueInput;
        this.unitView = unitView;
        this.swapButton = swapButton;

        // These two calls stop the EditText from saving and restoring its own text with the view
        // state, so after recreation its text comes from setValue rather than from saved view
        // state.
        this.valueInput.setSaveFromParentEnabled(false);
        this.valueInput.setSaveEnabled(false);

        this.firstUnit = 0;
        this.secondUnit = 1;

        bindListeners();

        // Tapping the unit label moves focus into the field, which runs the focus listener set in
        // bindListeners.
        this.unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(valueInput != null){
                    valueInput.requestFocus();
                }
            }
        });

        this.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swap();
            }
        });
    }

    /**
     * Any code other than 0 or 1 gives an empty label.
     */
    private String unitName(int unit){
        String res = "";
        if(unit == 0)
            res = "kg/m\u00B3";
        if(unit == 1)
            res = "g/cm\u00B3";
        return res;
    }
    /**
     * Cancels any running animation, starts the view at zero scale and grows it to full size in
     * 150 ms after the delay; the overshoot interpolator carries it briefly past full size before
     * it settles.
     */
    private void bounceIn(View v, long delay){
        v.animate().cancel();
        OvershootInterpolator back = new OvershootInterpolator();
        v.setScaleX(0);
        v.setScaleY(0);
        v.animate().setDuration(150).scaleX(1).scaleY(1).setStartDelay(delay).setInterpolator(back);
    }
    private void bindListeners(){
        // The button is hidden until the field gains focus; INVISIBLE keeps its layout space.
        swapButton.setVisibility(View.INVISIBLE);
        this.valueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    headerView.setTextColor(ContextCompat.getColor(context, R.color.colorActionEditText));
                    headerView.setAlpha(1.f);
                    // This setText is not suppressed, so it is reported, and because getText maps
                    // empty text to "0" the listener receives "0" again.
                    if(valueInput.getText().toString().equals("0"))
                        valueInput.setText("");
                    swapButton.setVisibility(View.VISIBLE);
                    bounceIn(swapButton, 50);
                } else {
                    headerView.setTextColor(ContextCompat.getColor(context, R.color.colorAction));
                    headerView.setAlpha(0.54f);
                    if(valueInput.getText().toString().isEmpty())
                        valueInput.setText("0");
                    swapButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        this.valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!suppressNotify)
                    listener.onValueChanged(getText());
                suppressNotify = false;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Example: first=0, second=1 becomes first=1, second=0, so the unit label shows unitName(1)
     * and the button unitName(0); labels are refreshed before the listener hears of the new order.
     */
    private void swap(){
        int temp = secondUnit;
        secondUnit = firstUnit;
        firstUnit = temp;
        refreshLabels();
        listener.onUnitsChanged(firstUnit, secondUnit);
    }

    private void refreshLabels(){
        unitView.setText(unitName(firstUnit));
        swapButton.setText(unitName(secondUnit));
    }


    /**
     * Parses leniently: empty text, "." and "," count as 0, and surrounding spaces are trimmed. A
     * failed parse is retried with commas replaced by dots, so "1,5" gives 1.5, while text that
     * still fails, such as "abc", gives 0.
     */
    public double getValue(){
        String t = valueInput.getText().toString();
        if (t.isEmpty())
            t = "0";
        if (t.equals(".") || t.equals(","))
            t = "0";
        t = t.trim();
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e){
            try {
                t = t.replace(",", ".");
                return Double.parseDouble(t);
            } catch (NumberFormatException ee){
                return 0;
            }
        } catch (NullPointerException e){
            return 0;
        } catch (IndexOutOfBoundsException e){
            return 0;
        }
    }

    public void setListener(ChangeListener listener){
        this.listener = listener;
    }

    /**
     * An empty value is stored as "0". The unit codes are taken as given without a range check,
     * and onUnitsChanged is not called.
     */
    public void setValue(String value, int first, int second){
        if (value.isEmpty()){
            value = "0";
        }
        this.suppressNotify = true;
        valueInput.setText(value);
        this.firstUnit = first;
        this.secondUnit = second;
        refreshLabels();
    }

    /**
     * Returns the raw text, mapping only empty, "." and "," to "0"; unlike getValue it keeps
     * commas and spaces, so "1,5" stays "1,5".
     */
    public String getText() {
        String t = valueInput.getText().toString();
        if (t.isEmpty())
            t = "0";
        if (t.equals(".") || t.equals(","))
            t = "0";
        return t;
    }
}
