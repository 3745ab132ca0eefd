/*
 * Builds a length field from a header, an EditText, a main unit label and two swap buttons, with
 * unit codes 0 to 2 named m, mm and cm. Focus recolours the header, swaps a lone "0" for empty
 * text and back, and shows both buttons with staggered animations only while editing. Each button
 * exchanges its unit with the main one; after a swap the labels are refreshed and the listener
 * receives all three codes. setValue sets text and codes without reporting the text change, and
 * setExpanded shows or collapses the whole field.
 */
package app.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.selrilor.kubikmeter.R;

public class LengthInput {

    private Context context;

    private TextView headerView;
    private EditText valueInput;
    private TextView unitView;
    private TextView leftSwapButton;
    private TextView rightSwapButton;

    private boolean suppressNotify = false;

    /**
     * firstUnit is shown next to the value, secondUnit on the left button and thirdUnit on the
     * right button.
     */
    private int firstUnit;
    private int secondUnit;
    private int thirdUnit;

    public interface ChangeListener{
        void onValueChanged(String newValue);
        void onUnitsChanged(int first, int second, int third);
    }

    private ChangeListener listener = new ChangeListener() {
        @Override
        public void onValueChanged(String newValue) {}
        @Override
        public void onUnitsChanged(int first, int second, int third) {}
    };


    public LengthInput(Context context, TextView headerView, EditText valueInput, TextView unitView,
                       TextView leftSwapButton, TextView rightSwapButton){
        this.context = context;
        this.headerView = headerView;
        this.valueInput = valueInput;
        this.unitView = unitView;
        this.leftSwapButton = leftSwapButton;
        this.rightSwapButton = rightSwapButton;

        this.valueInput.setSaveFromParentEnabled(false);
        this.valueInput.setSaveEnabled(false);

        // Defaults are m as the main unit, cm on the left and mm on the right. The constructor
        // does not call refreshLabels, so the views keep their layout text until setValue or a
        // swap runs.
        this.firstUnit = 0;
        this.secondUnit = 2;
        this.thirdUnit = 1;

        bindListeners();

        this.unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(valueInput != null){
                    valueInput.requestFocus();
                }
            }
        });

        this.leftSwapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapLeft();
            }
        });

        this.rightSwapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapRight();
            }
        });
    }

    private String unitName(int unit){
        String res = "";
        if(unit == 0)
            res = "m";
        if(unit == 1)
            res = "mm";
        if(unit == 2)
            res = "cm";
        return res;
    }

    /**
     * Grows the view from zero to full scale in 150 ms with deceleration, so unlike bounceIn it
     * never passes full size.
     */
    private void popIn(View v, long delay){
        v.animate().cancel();
        DecelerateInterpolator inter = new DecelerateInterpolator();
        v.setScaleX(0);
        v.setScaleY(0);
        v.animate().setDuration(150).scaleX(1).scaleY(1).setStartDelay(delay).setInterpolator(inter);
    }

    /**
     * Same timing and start scale as popIn, but the overshoot interpolator carries the view past
     * full size before it settles.
     */
    private void bounceIn(View v, long delay){
        v.animate().cancel();
        OvershootInterpolator back = new OvershootInterpolator();
        v.setScaleX(0);
        v.setScaleY(0);
        v.animate().setDuration(150).scaleX(1).scaleY(1).setStartDelay(delay).setInterpolator(back);
    }

    private void bindListeners(){
        leftSwapButton.setVisibility(View.INVISIBLE);
        rightSwapButton.setVisibility(View.INVISIBLE);
        this.valueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    headerView.setTextColor(ContextCompat.getColor(context, R.color.colorActionEditText));
                    headerView.setAlpha(1.f);
                    // This unsuppressed setText is reported, and the listener gets "0" because
                    // getText maps empty text to "0".
                    if(valueInput.getText().toString().equals("0"))
                        valueInput.setText("");
                    leftSwapButton.setVisibility(View.VISIBLE);
                    rightSwapButton.setVisibility(View.VISIBLE);
                    // The left button starts after 50 ms and the right after 150 ms, so they
                    // appear one after the other.
                    popIn(leftSwapButton, 50);
                    bounceIn(rightSwapButton, 150);
                } else {
                    headerView.setTextColor(ContextCompat.getColor(context, R.color.colorAction));
                    headerView.setAlpha(0.54f);
                    if(valueInput.getText().toString().isEmpty())
                        valueInput.setText("0");
                    leftSwapButton.setVisibility(View.INVISIBLE);
                    rightSwapButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        this.valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text and any unsuppressed setText are reported alike; the flag is cleared
                // after every change whether or not it was set.
                if(!suppressNotify)
                    listener.onValueChanged(getText());
                suppressNotify = false;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Exchanges the main and left units and leaves the right one alone. Example: (0,2,1) becomes
     * (2,0,1), so the main label reads cm and the left button m.
     */
    private void swapLeft(){
        int temp = secondUnit;
        secondUnit = firstUnit;
        firstUnit = temp;
        refreshLabels();
        listener.onUnitsChanged(firstUnit, secondUnit, thirdUnit);
    }

    /**
     * Exchanges the main and right units. Example: (0,2,1) becomes (1,2,0), so the main label
     * reads mm and the right button m; pressing the same button twice restores the previous order.
     */
    private void swapRight(){
        int temp = thirdUnit;
        thirdUnit = firstUnit;
        firstUnit = temp;
        refreshLabels();
        listener.onUnitsChanged(firstUnit, secondUnit, thirdUnit);
    }

    private void refreshLabels(){
        unitView.setText(unitName(firstUnit));
        leftSwapButton.setText(unitName(secondUnit));
        rightSwapButton.setText(unitName(thirdUnit));
    }


    /**
     * Same lenient parse as getText plus trimming and a comma retry: "2,5" gives 2.5, while "x"
     * gives 0.
     */
    public double getValue(){
        String t = valueInput.getText().toString();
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


    public void setListener(ChangeListener listener){
        this.listener = listener;
    }

    /**
     * An empty value is stored as "0". suppressNotify keeps this setText from being reported, and
     * the new codes do not trigger onUnitsChanged.
     */
    public void setValue(String value, int first, int second, int third){
        if (value.isEmpty()){
            value = "0";
        }
        this.suppressNotify = true;
        valueInput.setText(value);
        this.firstUnit = first;
        this.secondUnit = second;
        this.thirdUnit = third;
        refreshLabels();
    }

    // Swap buttons stay hidden while expanded unless the input has focus
    public void setExpanded(boolean expanded) {
        // vis stays VISIBLE only when expanded and focused. Expanded without focus gives INVISIBLE
        // buttons that keep their space, while collapsing uses GONE for all five views, so the
        // field takes no space.
        int vis = View.VISIBLE;
        if(expanded){
            headerView.setVisibility(View.VISIBLE);
            valueInput.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            if (!valueInput.hasFocus()) {
                vis = View.INVISIBLE;
            }
        } else {
            vis = View.GONE;
            headerView.setVisibility(View.GONE);
            valueInput.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        }
        leftSwapButton.setVisibility(vis);
        rightSwapButton.setVisibility(vis);
    }

    /**
     * Maps only empty, "." and "," to "0" and otherwise returns the text unchanged, commas and
     * spaces included.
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
