/*
 * Shows a two-item popup menu beside an anchor view and reports which item was tapped to a
 * registered listener. The constructor inflates the menu layout, wires both items through
 * initViews and configures the PopupWindow. showAt then places the popup, and a tap goes through
 * onItemClicked, which forwards 0 or 1 to the listener and closes the popup. dpToPx reads a static
 * DisplayMetrics that the constructor fills, so it only works once an instance has been built.
 */
package de.selrilor.kubikmeter.tile;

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

public class PresetPopupMenu {
    /**
     * Static, so every instance shares it, and it holds the metrics of whichever context built the
     * latest menu.
     */
    private static DisplayMetrics displayMetrics;
    private PopupWindow popupWindow;
    /**
     * Starts as a no-op, so taps made before setListener is called are consumed without effect.
     */
    private PresetPopupMenu.OnItemSelectListener listener = new PresetPopupMenu.OnItemSelectListener() {
        @Override
        public void onItemSelected(int action) {

        }
    };

    private TextView firstItemView;
    private TextView secondItemView;

    private Context context;
    private ScrollView menuView;

    PresetPopupMenu(Context context) {
        this.context = context;
        // With a null context nothing is built and popupWindow stays null, which showAt checks
        // before doing anything.
        if (this.context == null) return;

        this.popupWindow = new PopupWindow(this.context);
        // menuView is still null here and attachToRoot is false, so the inflated layout is
        // attached nowhere until setContentView hosts it in the popup.
        this.menuView = (ScrollView) LayoutInflater.from(this.context).inflate(R.layout.menu_preset, this.menuView, false);
        // Must be set before initViews and setElevation run, because dpToPx reads it.
        displayMetrics = context.getResources().getDisplayMetrics();

        initViews();

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Elevation exists only from API 21, so older devices get a different background drawable
        // instead of a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(dpToPx(8));
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.popupbg));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.menu_panel));
        }

        this.popupWindow.setAnimationStyle(R.style.myPopupAnim);
        this.popupWindow.setContentView(menuView);
    }

    private static int dpToPx(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    private void initViews() {
        this.firstItemView = (TextView)this.menuView.findViewById(R.id.item0);
        this.secondItemView = (TextView)this.menuView.findViewById(R.id.item1);

        bindTexts();

        this.firstItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 0 is the item showing the open label and 1 the item showing the save
                // label.
                onItemClicked(0);
            }
        });

        this.secondItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(1);
            }
        });
    }

    private void bindTexts() {
        this.firstItemView.setText(LocaleStrings.openButton);
        this.secondItemView.setText(LocaleStrings.saveButton);
    }

    private void onItemClicked(int action) {
        this.listener.onItemSelected(action);
        this.popupWindow.dismiss();
    }

    public void showAt(View anchorView) {
        if (anchorView == null || this.popupWindow == null) return;

        int[] location = new int[2];
        final Rect anchor;

        anchorView.getLocationOnScreen(location);
        anchor = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        // The content has not been laid out inside the popup yet, so it is measured here to get a
        // width for positioning.
        this.menuView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int menuWidth = this.menuView.getMeasuredWidth();
        // Aligns the menu's right edge with the anchor's right edge. For an anchor from x=900 to
        // 1000 and a 300 px wide menu, x is 700. The top edges match.
        final int x = anchor.right - menuWidth;

        this.popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, anchor.top);
    }

    public void setListener(PresetPopupMenu.OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int action);
    }
}
