/*
 * Shows a popup of eight weight units from the menu_weightvalue layout, placed over an anchor
 * view. The constructor inflates the content, binds and labels the rows and configures the
 * PopupWindow; showAt measures the content and places the popup. Clicking a row stores its index
 * in KubicSettings.weightResultMode, calls the listener with that index and then closes the popup.
 * Unlike the volume menu, it has no checkbox, so every selection closes it.
 */
package de.selrilor.kubikmeter.kubic;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

public class WeightValueMenu {
    /**
     * Null means popupWindow is never built and showAt returns early.
     */
    private Context context;
    private ScrollView scrollView;
    private PopupWindow popupWindow;
    /**
     * Static and shared by all instances; each constructor overwrites it before toPixels reads it.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Starts as a no-op so clicks before setListener need no null check.
     */
    private OnItemSelectListener listener = new OnItemSelectListener() {
        @Override
        public void onItemSelected(int option) {

        }
    };
    private TextView item0View;
    private TextView item1View;
    private TextView item2View;
    private TextView item3View;
    private TextView item4View;
    private TextView item5View;
    private TextView item6View;
    private TextView item7View;


    /**
     * The layout must be inflated before bindViews and the metrics stored before toPixels sets the
     * elevation.
     */
    WeightValueMenu(Context context){
        this.context = context;

        if (this.context != null) {
            popupWindow =  new PopupWindow(this.context);
            scrollView = (ScrollView) LayoutInflater.from(this.context).inflate(R.layout.menu_weightvalue, scrollView, false);
            displayMetrics = context.getResources().getDisplayMetrics();
            bindViews();
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);

            // Elevation is only available from Lollipop; earlier devices use another background
            // drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(toPixels(8));
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.popupbg));
            } else {
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.menu_panel));
            }

            popupWindow.setAnimationStyle(R.style.myPopupAnim);
            popupWindow.setContentView(scrollView);
        }
    }

    /**
     * Scales dp by screen density and truncates; 8 dp at density 2.0 gives 16 pixels.
     */
    private static int toPixels(int dipValue) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, displayMetrics);
    }

    /**
     * Looks up each row in the inflated layout, labels it, then wires each row's click to its
     * index.
     */
    private void bindViews() {
        item0View = (TextView) scrollView.findViewById(R.id.item0);
        item1View = (TextView) scrollView.findViewById(R.id.item1);
        item2View = (TextView) scrollView.findViewById(R.id.item2);
        item3View = (TextView) scrollView.findViewById(R.id.item3);
        item4View = (TextView) scrollView.findViewById(R.id.item4);
        item5View = (TextView) scrollView.findViewById(R.id.item5);
        item6View = (TextView) scrollView.findViewById(R.id.item6);
        item7View = (TextView) scrollView.findViewById(R.id.item7);

        setItemTexts();

        item0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(0);
            }
        });

        item1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(1);
            }
        });

        item2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(2);
            }
        });

        item3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(3);
            }
        });

        item4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(4);
            }
        });

        item5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(5);
            }
        });

        item6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(6);
            }
        });

        item7View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(7);
            }
        });
    }

    /**
     * Row order fixes what each stored weightResultMode index means: 0 is kilogram and 7 is the GB
     * ton.
     */
    private void setItemTexts(){
        item0View.setText(LocaleStrings.kilogramValue);
        item1View.setText(LocaleStrings.tonValue);
        item2View.setText(LocaleStrings.gramValue);
        item3View.setText(LocaleStrings.poundValue);
        item4View.setText(LocaleStrings.ounceValue);
        item5View.setText(LocaleStrings.stoneValue);
        item6View.setText(LocaleStrings.tonUsaValue);
        item7View.setText(LocaleStrings.tonGbLabel);

    }

    /**
     * Stores before notifying, so the listener sees the new mode, and dismisses last.
     */
    private void onItemClicked(int option) {
        KubicSettings.weightResultMode = option;
        listener.onItemSelected(option);
        popupWindow.dismiss();
    }

    /**
     * Returns silently for a null anchor or when no popup was built.
     */
    public void showAt(View v) {
        if (v == null) {
            return;
        }
        if (popupWindow == null) {
            return;
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + v.getWidth(),
                        location[1] + v.getHeight());

        // Measuring first makes getMeasuredWidth valid for the placement below.
        scrollView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Right edge of the popup lines up with the right edge of the anchor
        int xPos = anchorRect.right - scrollView.getMeasuredWidth();
        // The popup's top equals the anchor's top, so it covers the anchor; with right 900, top
        // 150 and content 300 wide, it opens at (600, 150).
        int yPos = anchorRect.top;

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);

    }

    /**
     * Receives the index 0 to 7 of the chosen unit row.
     */
    public interface OnItemSelectListener {
        public void onItemSelected(int option);
    }

    /**
     * Replaces the default no-op listener.
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
