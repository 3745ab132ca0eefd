/*
 * Builds and shows a popup list of up to twelve unit rows for one kind of unit, chosen by mode,
 * and reports which row the user tapped. The constructor inflates a ScrollView layout, caches its
 * twelve TextViews, labels them, makes rows visible according to mode, and then configures a
 * focusable PopupWindow around it. show measures the content, marks the current row as activated,
 * and places the popup right-aligned over the anchor view. A tap goes to selectItem, which passes
 * the row index to the UnitPickListener and dismisses the popup. setLabels fills mode 0 with
 * length labels, 1 with weight, 2 with volume, 3 with area and 4 with temperature.
 */
package de.selrilor.kubikmeter.einheit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

public class UnitPopupMenu {
    /**
     * The default does nothing, so selectItem can call the listener without a null check when
     * setListener was never called.
     */
    private UnitPickListener listener = new UnitPickListener() {
        @Override
        public void onUnitPicked(int position) {
        }
    };
    private PopupWindow popupWindow;
    private ScrollView scrollView;
    /**
     * Index of the row currently marked as activated, or -1 for none; updateSelection reads it to
     * clear the previous row.
     */
    private int selectedIndex;
    private Context context;
    private TextView unitItem0, unitItem1, unitItem2, unitItem3, unitItem4, unitItem5, unitItem6, unitItem7, unitItem8, unitItem9, unitItem10, unitItem11;
    /**
     * Selects both the labels and the visible rows. Values 0 to 4 are handled, and any other value
     * leaves labels and visibility as the layout sets them.
     */
    private int mode;
    /**
     * Static, so it is shared by every instance; each construction with a non-null context
     * overwrites it, and dpToPx reads whichever value was stored last.
     */
    private static DisplayMetrics displayMetrics;

    UnitPopupMenu(Context context, int mode) {
        this.mode = mode;
        this.context = context;

        // With a null context nothing is built and popupWindow stays null, so show later does
        // nothing.
        if (this.context != null) {
            popupWindow = new PopupWindow(this.context);
            scrollView = (ScrollView)LayoutInflater.from(this.context).inflate(R.layout.menu_einheitvalue, scrollView, false);
            // Cache display metrics for dpToPx
            displayMetrics = context.getResources().getDisplayMetrics();

            // Must run after the inflate above, because it looks up its views inside scrollView.
            setupItems();

            // Set content width and height
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true); // Needed to dismiss when clicked outside

                // background
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // elevation gives the popup a shadow
                popupWindow.setElevation(dpToPx(8));
                // From API 21 the popupbg drawable is used together with an elevation shadow;
                // older versions get menu_panel and no elevation, because setElevation needs API
                // 21.
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.popupbg));
            }
            else {
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.menu_panel));
            }

            // animation
            popupWindow.setAnimationStyle(R.style.myPopupAnim);

            // The content for the pop up
            popupWindow.setContentView(scrollView);
        }
    }

    /** Find & cache references to popup view items we care about */
    private void setupItems() {
        unitItem0 = (TextView)scrollView.findViewById(R.id.item0);
        unitItem1 = (TextView)scrollView.findViewById(R.id.item1);
        unitItem2 = (TextView)scrollView.findViewById(R.id.item2);
        unitItem3 = (TextView)scrollView.findViewById(R.id.item3);
        unitItem4 = (TextView)scrollView.findViewById(R.id.item4);
        unitItem5 = (TextView)scrollView.findViewById(R.id.item5);
        unitItem6 = (TextView)scrollView.findViewById(R.id.item6);
        unitItem7 = (TextView)scrollView.findViewById(R.id.item7);
        unitItem8 = (TextView)scrollView.findViewById(R.id.item8);
        unitItem9 = (TextView)scrollView.findViewById(R.id.item9);
        unitItem10 = (TextView)scrollView.findViewById(R.id.item10);
        unitItem11 = (TextView)scrollView.findViewById(R.id.item11);

        // No row is marked until show calls updateSelection.
        selectedIndex = -1;

        setLabels();
        // Each row's listener passes its own fixed index, so unitItemN always reports N.
        unitItem0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(0);
            }
        });
        unitItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(1);
            }
        });
        unitItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(2);
            }
        });
        unitItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(3);
            }
        });
        unitItem4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(4);
            }
        });
        unitItem5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(5);
            }
        });
        unitItem6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(6);
            }
        });

        unitItem7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(7);
            }
        });
        unitItem8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(8);
            }
        });
        unitItem9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(9);
            }
        });
        unitItem10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(10);
            }
        });
        unitItem11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(11);
            }
        });

        // Modes 0, 1 and 3 reveal rows 3 to 7, and mode 2 reveals rows 3 to 11. Mode 4 sets no
        // visibility, so its rows keep whatever the layout gives them. Rows 0 to 2 are never
        // changed here.
        if (mode == 1) {
            unitItem3.setVisibility(View.VISIBLE);
            unitItem4.setVisibility(View.VISIBLE);
            unitItem5.setVisibility(View.VISIBLE);
            unitItem6.setVisibility(View.VISIBLE);
            unitItem7.setVisibility(View.VISIBLE);
        }
        if (mode == 2) {
            unitItem3.setVisibility(View.VISIBLE);
            unitItem4.setVisibility(View.VISIBLE);
            unitItem5.setVisibility(View.VISIBLE);
            unitItem6.setVisibility(View.VISIBLE);
            unitItem7.setVisibility(View.VISIBLE);
            unitItem8.setVisibility(View.VISIBLE);
            unitItem9.setVisibility(View.VISIBLE);
            unitItem10.setVisibility(View.VISIBLE);
            unitItem11.setVisibility(View.VISIBLE);
        }
        if (mode == 0 || mode == 3) {
            unitItem3.setVisibility(View.VISIBLE);
            unitItem4.setVisibility(View.VISIBLE);
            unitItem5.setVisibility(View.VISIBLE);
            unitItem6.setVisibility(View.VISIBLE);
            unitItem7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the activated state of the previously selected row, then activates the row for index
     * and records it. Example: with selectedIndex 2 and index 5, row 2 is deactivated, row 5 is
     * activated and selectedIndex becomes 5. An index outside 0 to 11, such as -1, activates
     * nothing but is still stored, so the next call clears nothing.
     */
    private void updateSelection(int index) {
        switch (selectedIndex) {
            case 0:
                unitItem0.setActivated(false);
                break;
            case 1:
                unitItem1.setActivated(false);
                break;
            case 2:
                unitItem2.setActivated(false);
                break;
            case 3:
                unitItem3.setActivated(false);
                break;
            case 4:
                unitItem4.setActivated(false);
                break;
            case 5:
                unitItem5.setActivated(false);
                break;
            case 6:
                unitItem6.setActivated(false);
                break;
            case 7:
                unitItem7.setActivated(false);
                break;
            case 8:
                unitItem8.setActivated(false);
                break;
            case 9:
                unitItem9.setActivated(false);
                break;
            case 10:
                unitItem10.setActivated(false);
                break;
            case 11:
                unitItem11.setActivated(false);
                break;
        }

        switch (index) {
            case 0:
                unitItem0.setActivated(true);
                break;
            case 1:
                unitItem1.setActivated(true);
                break;
            case 2:
                unitItem2.setActivated(true);
                break;
            case 3:
                unitItem3.setActivated(true);
                break;
            case 4:
                unitItem4.setActivated(true);
                break;
            case 5:
                unitItem5.setActivated(true);
                break;
            case 6:
                unitItem6.setActivated(true);
                break;
            case 7:
                unitItem7.setActivated(true);
                break;
            case 8:
                unitItem8.setActivated(true);
                break;
            case 9:
                unitItem9.setActivated(true);
                break;
            case 10:
                unitItem10.setActivated(true);
                break;
            case 11:
                unitItem11.setActivated(true);
                break;
        }

        // Stored last so that the first switch still sees the old index.
        selectedIndex = index;
    }

    /**
     * Converts density-independent pixels to pixels with the cached metrics, and the int cast
     * truncates. Example: at density 2.0, 8 dp gives 16 px; at density 1.5, 3 dp gives 4.5 and
     * becomes 4. displayMetrics must already be set by a constructor.
     */
    private static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            displayMetrics
        );
    }

    /**
     * Writes labels only for the rows a mode uses: mode 2 labels all twelve, modes 0, 1 and 3
     * label eight, and mode 4 labels three. Rows that are not written keep the text from the
     * layout.
     */
    private void setLabels() {
        if (mode == 0) {
            unitItem0.setText(LocaleStrings.kilometreValue);
            unitItem1.setText(LocaleStrings.metreValue);
            unitItem2.setText(LocaleStrings.centimetreValue);
            unitItem3.setText(LocaleStrings.millimetreValue);
            unitItem4.setText(LocaleStrings.mileValue);
            unitItem5.setText(LocaleStrings.inchValue);
            unitItem6.setText(LocaleStrings.feetValue);
            unitItem7.setText(LocaleStrings.yardValue);
        }
        if (mode == 1) {
            unitItem0.setText(LocaleStrings.tonValue);
            unitItem1.setText(LocaleStrings.kilogramValue);
            unitItem2.setText(LocaleStrings.gramValue);
            unitItem3.setText(LocaleStrings.poundValue);
            unitItem4.setText(LocaleStrings.ounceValue);
            unitItem5.setText(LocaleStrings.stoneValue);
            unitItem6.setText(LocaleStrings.tonUsaValue);
            unitItem7.setText(LocaleStrings.tonGbLabel);
        }
        if (mode == 2) {
            unitItem0.setText(LocaleStrings.cubicMetreLabel);
            unitItem1.setText(LocaleStrings.cubicInchLabel);
            unitItem2.setText(LocaleStrings.cubicFootLabel);
            unitItem3.setText(LocaleStrings.litreLabel);
            unitItem4.setText(LocaleStrings.cubicCentimetreLabel);
            unitItem5.setText(LocaleStrings.cubicYardLabel);
            unitItem6.setText(LocaleStrings.gallonUsLabel);
            unitItem7.setText(LocaleStrings.quartUsLabel);
            unitItem8.setText(LocaleStrings.pintUsLabel);
            unitItem9.setText(LocaleStrings.gallonGbLabel);
            unitItem10.setText(LocaleStrings.quartGbLabel);
            unitItem11.setText(LocaleStrings.pintGbLabel);
        }
        if (mode == 3) {
            unitItem0.setText(LocaleStrings.squareMetreLabel);
            unitItem1.setText(LocaleStrings.squareFootLabel);
            unitItem2.setText(LocaleStrings.squareCentimetreLabel);
            unitItem3.setText(LocaleStrings.squareInchLabel);
            unitItem4.setText(LocaleStrings.squareKilometreLabel);
            unitItem5.setText(LocaleStrings.squareYardLabel);
            // A fixed literal rather than a LocaleStrings entry, so this label reads the same in
            // every language.
            unitItem6.setText("Acre");
            unitItem7.setText(LocaleStrings.hectareLabel);
        }
        if (mode == 4) {
            unitItem0.setText(LocaleStrings.celsiusLabel);
            unitItem1.setText(LocaleStrings.fahrenheitLabel);
            unitItem2.setText(LocaleStrings.kelvinLabel);
        }
    }

    /**
     * The listener runs before dismiss, so the callback sees the popup still showing.
     */
    private void selectItem(int itemIndex) {
        listener.onUnitPicked(itemIndex);
        popupWindow.dismiss();
    }

    /** Show popup anchored around showByView, selectedIndex is selected */
    public void show(View showByView, int selectedIndex) {
        // Nothing happens when the anchor is null or when the constructor got a null context.
        if (showByView != null && popupWindow != null) {
            int[] viewCoords = new int[2];
            // getLocationOnScreen fills the anchor's top-left corner in screen pixels, and the
            // anchor rectangle adds the view's width and height to it.
            showByView.getLocationOnScreen(viewCoords);

            // offset of anchored view
            Rect anchor = new Rect(viewCoords[0], viewCoords[1],
                    viewCoords[0] + showByView.getWidth(),
                    viewCoords[1] + showByView.getHeight());

            // Need to know the size of the pop up to align it - measure it
            scrollView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

            // Mark the selected item
            updateSelection(selectedIndex);

            // Right-aligned within anchor
            int menuLeftAlign = anchor.right - scrollView.getMeasuredWidth();

            // The top edge is set to the anchor's top, so the popup covers the anchor instead of
            // opening below it. For the left edge: an anchor at x 500 with width 200 has right
            // 700, and a measured popup width of 300 gives left 400, so the popup's right edge
            // lines up with the anchor's right edge.
            int menuTopAlign = anchor.top;

            // Show the popup menu
            popupWindow.showAtLocation(showByView, Gravity.NO_GRAVITY, menuLeftAlign, menuTopAlign);
        }
    }

    /**
     * Replaces the no-op default. Passing null makes the next tap throw NullPointerException in
     * selectItem.
     */
    public void setListener(UnitPickListener listener) {
        this.listener = listener;
    }

    /**
     * The index is a row position, not a unit code, so what it means depends on the labels that
     * setLabels gave that mode.
     */
    public interface UnitPickListener {
        /**
         * unitIndex is the tapped row index, 0 to 11.
         */
        void onUnitPicked(int unitIndex);
    }
}
