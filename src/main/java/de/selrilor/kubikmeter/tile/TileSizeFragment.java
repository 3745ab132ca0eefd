/*
 * Edits a tile's width, height and joint size and keeps them mirrored in the static TileSettings
 * fields. onCreateView finds the views and wraps each input group in a LengthInput loaded from
 * TileSettings. Its listeners write every value or unit change back to TileSettings and rebuild
 * the summary in updateResult. onResume loads the inputs again from TileSettings, so values
 * written there by other screens show up on return. The preset button opens a PresetPopupMenu, and
 * the position picked there goes to the parent fragment through SizeListener.
 */
package de.selrilor.kubikmeter.tile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.LengthInput;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

public class TileSizeFragment extends Fragment {

    private TextView widthHint;
    private EditText widthInput;
    private TextView heightHint;
    private EditText heightInput;
    private TextView fugeHint;
    private EditText fugeInput;
    private TextView widthAction;
    private TextView widthActionButton1;
    private TextView widthActionButton2;
    private TextView heightAction;
    private TextView heightActionButton1;
    private TextView heightActionButton2;
    private TextView fugeAction;
    private TextView fugeActionButton1;
    private TextView fugeActionButton2;
    private TextView resultText;
    private ImageView secondaryActionButton;

    /**
     * Created in onCreateView; the click handler checks it for null before showing it.
     */
    private PresetPopupMenu tileActionMenu;
    /**
     * Set in onAttach from the parent fragment; it receives the position picked in tileActionMenu.
     */
    private SizeListener sizeListener;

    /**
     * All three are built together in setupCalculators and stay null until then, which is why
     * updateResult and onResume check them.
     */
    private LengthInput widthCalculator;
    private LengthInput heightCalculator;
    private LengthInput fugeCalculator;

    private void setupCalculators() {
        updateHeightHint(); // Setup logic label

        widthCalculator = new LengthInput(getActivity(), widthHint, widthInput, widthAction, widthActionButton1, widthActionButton2);
        // The stored value and unit choices are loaded before setListener, so the listener is not
        // yet attached while they are set.
        widthCalculator.setValue(TileSettings.tileWidth, TileSettings.tileWidthAction, TileSettings.tileWidthActionBtn1, TileSettings.tileWidthActionBtn2);
        widthCalculator.setListener(new LengthInput.ChangeListener() {
            // action picks the summary suffix in updateResult: 0 is m, 1 is mm, 2 is cm.
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                // Each unit change stores all three ints at once and rebuilds the summary, so
                // tileSizeResult follows the selected unit right away.
                TileSettings.tileWidthAction = action;
                TileSettings.tileWidthActionBtn1 = actionBtn1;
                TileSettings.tileWidthActionBtn2 = actionBtn2;
                updateResult();
            }

            @Override
            public void onValueChanged(String value) {
                // The value is stored as the string given, with no parsing here.
                TileSettings.tileWidth = value;
                updateResult();
            }
        });

        heightCalculator = new LengthInput(getActivity(), heightHint, heightInput, heightAction, heightActionButton1, heightActionButton2);
        heightCalculator.setValue(TileSettings.tileHeight, TileSettings.tileHeightAction, TileSettings.tileHeightActionBtn1, TileSettings.tileHeightActionBtn2);
        heightCalculator.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                TileSettings.tileHeightAction = action;
                TileSettings.tileHeightActionBtn1 = actionBtn1;
                TileSettings.tileHeightActionBtn2 = actionBtn2;
                updateResult();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.tileHeight = value;
                updateResult();
            }
        });

        // The fuge views are bound to the TileSettings joint fields.
        fugeCalculator = new LengthInput(getActivity(), fugeHint, fugeInput, fugeAction, fugeActionButton1, fugeActionButton2);
        fugeCalculator.setValue(TileSettings.tileJoint, TileSettings.tileJointAction, TileSettings.tileJointActionBtn1, TileSettings.tileJointActionBtn2);
        fugeCalculator.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                TileSettings.tileJointAction = action;
                TileSettings.tileJointActionBtn1 = actionBtn1;
                TileSettings.tileJointActionBtn2 = actionBtn2;
                updateResult();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.tileJoint = value;
                updateResult();
            }
        });
    }

    /**
     * heightHint stays null until onCreateView has run, so earlier calls, such as from onResume, do
     * nothing. Mode 1 labels the second dimension as length instead of height.
     */
    private void updateHeightHint() {
        if (heightHint != null) {
            if (TileSettings.calculationMode == 1) {
                heightHint.setText(LocaleStrings.tileLengthLabel);
                heightInput.setImeActionLabel(LocaleStrings.tileLengthLabel, R.id.til1_editTextTileHeight);
            } else {
                heightHint.setText(LocaleStrings.tileHeightLabel);
                heightInput.setImeActionLabel(LocaleStrings.tileHeightLabel, R.id.til1_editTextTileHeight);
            }
        }
    }

    private void updateResult() {
        // Each part defaults to "0" if its calculator has not been built yet.
        String widthValue = "0";
        String heightValue = "0";
        String fugeValue = "0";

        if (widthCalculator != null) widthValue = widthCalculator.getText();
        if (heightCalculator != null) heightValue = heightCalculator.getText();
        if (fugeCalculator != null) fugeValue = fugeCalculator.getText();

        int widthUnit = TileSettings.tileWidthAction;
        int heightUnit = TileSettings.tileHeightAction;
        int fugeUnit = TileSettings.tileJointAction;

        StringBuilder ergb = new StringBuilder();

        // Example: width 30 with unit 2, height 60 with unit 2 and joint 3 with unit 1 give "30cm
        // x 60cm + 3mm". A unit outside 0 to 2 adds no suffix and no separator, so width 30 with
        // unit 5 followed by height 60 in cm gives "3060cm + ...".
        ergb.append(widthValue);
        if (widthUnit == 0) ergb.append("m x ");
        if (widthUnit == 1) ergb.append("mm x ");
        if (widthUnit == 2) ergb.append("cm x ");

        ergb.append(heightValue);
        if (heightUnit == 0) ergb.append("m + ");
        if (heightUnit == 1) ergb.append("mm + ");
        if (heightUnit == 2) ergb.append("cm + ");

        ergb.append(fugeValue);
        if (fugeUnit == 0) ergb.append("m");
        if (fugeUnit == 1) ergb.append("mm");
        if (fugeUnit == 2) ergb.append("cm");

        // The summary is both stored in TileSettings.tileSizeResult and shown; resultText is
        // assigned before setupCalculators installs the listeners that call here.
        TileSettings.tileSizeResult = ergb.toString();
        resultText.setText(ergb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// Do all the stuff to initialize your fragment (ie... inflate layout)
        View rootView = inflater.inflate(R.layout.fragment_tile_fliese, container, false);

        TextView hint = (TextView) rootView.findViewById(R.id.til1_hintTextTilesize);
        resultText = (TextView) rootView.findViewById(R.id.til1_ergebnisTilesize);

        secondaryActionButton = (ImageView) rootView.findViewById(R.id.til1_secondaryAction);

        // Inputs initialization
        widthHint = (TextView) rootView.findViewById(R.id.til1_hintTextTileWidth);
        widthInput = (EditText) rootView.findViewById(R.id.til1_editTextTileWidth);
        widthAction = (TextView) rootView.findViewById(R.id.til1_tileWidth_action);
        widthActionButton1 = (TextView) rootView.findViewById(R.id.til1_tileWidth_actionbtn1);
        widthActionButton2 = (TextView) rootView.findViewById(R.id.til1_tileWidth_actionbtn2);

        heightHint = (TextView) rootView.findViewById(R.id.til1_hintTextTileHeight);
        heightInput = (EditText) rootView.findViewById(R.id.til1_editTextTileHeight);
        heightAction = (TextView) rootView.findViewById(R.id.til1_tileHeight_action);
        heightActionButton1 = (TextView) rootView.findViewById(R.id.til1_tileHeight_actionbtn1);
        heightActionButton2 = (TextView) rootView.findViewById(R.id.til1_tileHeight_actionbtn2);

        fugeHint = (TextView) rootView.findViewById(R.id.til1_hintTextTileFuge);
        fugeInput = (EditText) rootView.findViewById(R.id.til1_editTextTileFuge);
        fugeAction = (TextView) rootView.findViewById(R.id.til1_tileFuge_action);
        fugeActionButton1 = (TextView) rootView.findViewById(R.id.til1_tileFuge_actionbtn1);
        fugeActionButton2 = (TextView) rootView.findViewById(R.id.til1_tileFuge_actionbtn2);

        // labels
        hint.setText(LocaleStrings.tileSizeLabel);
        widthHint.setText(LocaleStrings.tileWidthLabel);
        // heightHint has just been found, so this call can now set the label that depends on
        // TileSettings.calculationMode.
        updateHeightHint(); // Set text
        fugeHint.setText(LocaleStrings.jointsLabel);

        widthInput.setImeActionLabel(LocaleStrings.tileWidthLabel, R.id.til1_editTextTileWidth);
        fugeInput.setImeActionLabel(LocaleStrings.jointsLabel, R.id.til1_editTextTileFuge);

        // Must follow the view lookups above, since each LengthInput takes those views;
        // updateResult then builds the summary from the freshly loaded inputs.
        setupCalculators();
        updateResult();

        // The menu only passes on the chosen position; what a position means is left to the
        // parent's onPresetMenuItemSelected.
        tileActionMenu = new PresetPopupMenu(getActivity());
        tileActionMenu.setListener(new PresetPopupMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                sizeListener.onPresetMenuItemSelected(position);
            }
        });

        secondaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tileActionMenu != null) {
                    tileActionMenu.showAt(v);
                }
            }
        });

        // Return the View for the fragment's UI
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The object from getParentFragment() must implement SizeListener, or this cast throws
        // ClassCastException.
        sizeListener = (SizeListener) getParentFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label follows the current TileSettings.calculationMode.
        updateHeightHint();
        // Reloads each input from TileSettings, so values changed there while the fragment was not
        // resumed appear in the fields; before onCreateView the calculators are null and are
        // skipped.
        if (widthCalculator != null) widthCalculator.setValue(TileSettings.tileWidth, TileSettings.tileWidthAction, TileSettings.tileWidthActionBtn1, TileSettings.tileWidthActionBtn2);
        if (heightCalculator != null) heightCalculator.setValue(TileSettings.tileHeight, TileSettings.tileHeightAction, TileSettings.tileHeightActionBtn1, TileSettings.tileHeightActionBtn2);
        // The three calculators are created together, so a non-null fuge calculator means all of
        // them are ready and the summary can be rebuilt.
        if (fugeCalculator != null) {
            fugeCalculator.setValue(TileSettings.tileJoint, TileSettings.tileJointAction, TileSettings.tileJointActionBtn1, TileSettings.tileJointActionBtn2);
            updateResult();
        }
    }

    public interface SizeListener {
        void onPresetMenuItemSelected(int item);
    }

}
