/*
 * Drives a plain numeric field: a label, an EditText and a unit label, with no unit switching. On
 * focus the label is recoloured and a lone "0" is cleared; on leaving, empty text becomes "0"
 * again. Text changes go to the ValueListener unless setValue or setTextQuietly raised
 * suppressNotify just before writing. Tapping the unit label focuses the field and then calls
 * FocusListener.onActivate.
 */
package app.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.selrilor.kubikmeter.R;

public class NumericInput {

    private Context context;
    private TextView label;
    private EditText editText;
    private TextView unitLabel;

    // Set before programmatic text changes so the next change is not reported
    private boolean suppressNotify = false;
    private boolean highlightUnit = false;

    /**
     * Both colours are resolved once in the constructor, so the focus listener does not look them
     * up on each change.
     */
    private int activeColor;
    private int inactiveColor;

    private ValueListener valueListener = new ValueListener() {
        @Override
        public void onValueChanged(String newValue) {
        }
    };

    /**
     * onActivate runs only when the unit label is tapped, not when the EditText gains focus in
     * another way, such as a direct tap.
     */
    private FocusListener focusListener = new FocusListener() {
        @Override
        public void onActivate() {

        }
    };

    public NumericInput(Context context, TextView label, EditText editText, TextView unitLabel){
        this.context = context;
        this.label = label;
        this.editText = editText;
        this.unitLabel = unitLabel;

        this.editText.setSaveFromParentEnabled(false);
        this.editText.setSaveEnabled(false);

        this.activeColor = ContextCompat.getColor(context, R.color.colorActionEditText);
        this.inactiveColor = ContextCompat.getColor(context, R.color.colorAction);

        bindListeners();

        unitLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NumericInput.this.editText != null){
                    NumericInput.this.editText.requestFocus();
                    focusListener.onActivate();
                }
            }
        });
    }

    private void bindListeners(){
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    label.setTextColor(activeColor);
                    label.setAlpha(1.f);
                    // Clearing "0" here is not suppressed, so the listener receives "0" through
                    // getText.
                    if(editText.getText().toString().equals("0"))
                        editText.setText("");
                    if(highlightUnit)
                        unitLabel.setTextColor(activeColor);
                } else {
                    label.setTextColor(inactiveColor);
                    label.setAlpha(0.54f);
                    if(editText.getText().toString().isEmpty())
                        editText.setText("0");
                    if(highlightUnit)
                        unitLabel.setTextColor(inactiveColor);
                }
            }
        });

        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is cleared after every change, so a suppressed write hides only its own
                // change.
                if(!suppressNotify)
                    valueListener.onValueChanged(getText());
                suppressNotify = false;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Empty text, "." and "," give 0, spaces are trimmed, and a failed parse is retried with
     * commas as dots: "0,75" gives 0.75, while anything still unparsable gives 0.
     */
    public double getValue(){
        String t = editText.getText().toString();
        if(t.isEmpty())
            t = "0";
        if(t.equals(".") || t.equals(","))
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

    public interface FocusListener {
        void onActivate();
    }

    public interface ValueListener {
        void onValueChanged(String newValue);
    }

    public void setFocusListener(FocusListener focusListener){
        this.focusListener = focusListener;
    }

    public void setValueListener(ValueListener valueListener){
        this.valueListener = valueListener;
    }

    /**
     * An empty value is written as "0", and the change is not reported.
     */
    public void setValue (String value){
        if (value.isEmpty()){
            value = "0";
        }
        suppressNotify = true;
        editText.setText(value);
    }

    /**
     * Returns the raw text, mapping only empty, "." and "," to "0".
     */
    public String getText(){
        String t = editText.getText().toString();
        if(t.isEmpty())
            t = "0";
        if(t.equals(".") || t.equals(","))
            t = "0";
        return t;
    }

    /**
     * Unlike setValue, empty text is written as is: setTextQuietly("") leaves the field empty,
     * though getText still returns "0".
     */
    public void setTextQuietly(String text) {
        suppressNotify = true;
        editText.setText(text);
    }

}
