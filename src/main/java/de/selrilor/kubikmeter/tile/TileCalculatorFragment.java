/*
 * Implements the tile calculator screen: the user enters tile width, height and grout, picks wall
 * or floor mode with two surface dimensions, and picks a waste level of 0, 5 or 10 percent; the
 * fragment then shows the tile count and the covered area. Every input writes straight into static
 * TileSettings fields, which onCreateView loads back into the views, and which the calculations,
 * note creation and preset saving read. Tile size changes go through updateSummary, which rebuilds
 * the size text and then, via updateHeader and updateCalculation, reruns calculateWall or
 * calculateFloor for the current mode. Surface dimension changes call the calculation of their own
 * pair directly. The host activity must implement Navigator, which receives the navigation
 * requests from the toolbar and popup menu.
 */
package de.selrilor.kubikmeter.tile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.dialogs.LengthInput;
import app.dialogs.SaveDialog;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteCardStore;

/**
 * Implements both save callbacks: onNameEntered stores a tile preset under the entered name, while
 * onFileSaved only shows a confirmation.
 */
public class TileCalculatorFragment extends Fragment implements SaveDialog.SaveListener, SaveDialogFragment.SaveListener {
    /**
     * Created lazily by formatInt and formatArea with '.' as decimal separator and grouping off,
     * then reused for every later result.
     */
    private DecimalFormat countFormat;
    private DecimalFormat areaFormat;
    private DecimalFormatSymbols decimalSymbols;

    /**
     * Each LengthInput binds one hint, edit text and three action views; changes in this tile trio
     * go through updateSummary.
     */
    private LengthInput tileWidthField;
    private LengthInput tileHeightField;
    private LengthInput groutField;

    /**
     * Wall pair, whose changes call calculateWall; calculateWall reads its values, and it is null
     * until setupWallInputs runs.
     */
    private LengthInput wallWidthField;
    private LengthInput wallHeightField;

    /**
     * Floor pair, whose changes call calculateFloor; calculateFloor reads its values, and it is
     * null until setupFloorInputs runs.
     */
    private LengthInput floorWidthField;
    private LengthInput floorHeightField;

    /**
     * Popup behind the secondary action icon: item 0 asks the navigator for index 5, item 1 opens
     * the preset name dialog.
     */
    private PresetPopupMenu tileActionMenu;
    /**
     * Set in onAttach from the host context and used by the toolbar and popup listeners, so it is
     * non-null once the fragment is attached.
     */
    private Navigator navigator;
    private Toolbar toolbar;
    private ImageView secondaryActionView;
    private TextView tileSizeHeader;
    private TextView tileSizeResult;
    private TextView tileWidthHint;
    private EditText tileWidthInput;
    private TextView tileWidthAction;
    private TextView tileWidthActionBtn1;
    private TextView tileWidthActionBtn2;
    private TextView tileHeightHint;
    private EditText tileHeightInput;
    private TextView tileHeightAction;
    private TextView tileHeightActionBtn1;
    private TextView tileHeightActionBtn2;
    private TextView groutHint;
    private EditText groutInput;
    private TextView groutAction;
    private TextView groutActionBtn1;
    private TextView groutActionBtn2;
    private TextView tileCountResult;
    private TextView tileAreaResult;
    private Spinner surfaceSpinner;
    private TextView wallWidthHint;
    private EditText wallWidthInput;
    private TextView wallWidthAction;
    private TextView wallWidthActionBtn1;
    private TextView wallWidthActionBtn2;
    private TextView wallHeightHint;
    private EditText wallHeightInput;
    private TextView wallHeightAction;
    private TextView wallHeightActionBtn1;
    private TextView wallHeightActionBtn2;
    private TextView floorWidthHint;
    private EditText floorWidthInput;
    private TextView floorWidthAction;
    private TextView floorWidthActionBtn1;
    private TextView floorWidthActionBtn2;
    private TextView floorHeightHint;
    private EditText floorHeightInput;
    private TextView floorHeightAction;
    private TextView floorHeightActionBtn1;
    private TextView floorHeightActionBtn2;
    /**
     * Waste choices for 0, 5 and 10 percent. setupWasteRadios keeps them mutually exclusive by
     * hand, and the calculations read radio2 and radio3 directly, so when no button is checked the
     * waste is 0 percent.
     */
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;

    /**
     * Binds the views, writes the localized labels from LocaleStrings, then runs the setup
     * methods. The order matters: the LengthInput fields must exist before the spinner setup can
     * switch pairs, and updateSummary runs after every setup so the size text, header and results
     * are built from all restored values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tile_tablet, container, false);

        toolbar = v.findViewById(R.id.toolbar);
        secondaryActionView = v.findViewById(R.id.til1_secondaryAction);

        TextView tileSizeLabel = v.findViewById(R.id.til1_hintTextTilesize);
        tileSizeResult = v.findViewById(R.id.til1_ergebnisTilesize);

        tileWidthHint = v.findViewById(R.id.til1_hintTextTileWidth);
        tileWidthInput = v.findViewById(R.id.til1_editTextTileWidth);
        tileWidthAction = v.findViewById(R.id.til1_tileWidth_action);
        tileWidthActionBtn1 = v.findViewById(R.id.til1_tileWidth_actionbtn1);
        tileWidthActionBtn2 = v.findViewById(R.id.til1_tileWidth_actionbtn2);

        tileHeightHint = v.findViewById(R.id.til1_hintTextTileHeight);
        tileHeightInput = v.findViewById(R.id.til1_editTextTileHeight);
        tileHeightAction = v.findViewById(R.id.til1_tileHeight_action);
        tileHeightActionBtn1 = v.findViewById(R.id.til1_tileHeight_actionbtn1);
        tileHeightActionBtn2 = v.findViewById(R.id.til1_tileHeight_actionbtn2);

        groutHint = v.findViewById(R.id.til1_hintTextTileFuge);
        groutInput = v.findViewById(R.id.til1_editTextTileFuge);
        groutAction = v.findViewById(R.id.til1_tileFuge_action);
        groutActionBtn1 = v.findViewById(R.id.til1_tileFuge_actionbtn1);
        groutActionBtn2 = v.findViewById(R.id.til1_tileFuge_actionbtn2);

        tileSizeLabel.setText(LocaleStrings.tileSizeLabel);
        tileWidthHint.setText(LocaleStrings.tileWidthLabel);
        // Picks the height or length label from the stored mode before any LengthInput exists, so
        // the restored field starts with the right hint.
        updateHeightHint();
        groutHint.setText(LocaleStrings.jointsLabel);
        tileWidthInput.setImeActionLabel(LocaleStrings.tileWidthLabel, R.id.til1_editTextTileWidth);
        groutInput.setImeActionLabel(LocaleStrings.jointsLabel, R.id.til1_editTextTileFuge);

        tileSizeHeader = v.findViewById(R.id.til2_hintTilesize);
        TextView tileCountLabel = v.findViewById(R.id.til2_hintTextTileAnzahl);
        TextView tileAreaLabel = v.findViewById(R.id.til2_hintTextTileFlaeche);
        tileCountResult = v.findViewById(R.id.til2_ergebnisTileAnzahl);
        tileAreaResult = v.findViewById(R.id.til2_ergebnisTileFlaeche);
        surfaceSpinner = v.findViewById(R.id.til2_spinner);

        wallWidthHint = v.findViewById(R.id.til2a_hintTextTileWallWidth);
        wallWidthInput = v.findViewById(R.id.til2a_editTextTileWallWidth);
        wallWidthAction = v.findViewById(R.id.til2a_tileWallWidth_action);
        wallWidthActionBtn1 = v.findViewById(R.id.til2a_tileWallWidth_actionbtn1);
        wallWidthActionBtn2 = v.findViewById(R.id.til2a_tileWallWidth_actionbtn2);
        wallHeightHint = v.findViewById(R.id.til2a_hintTextTileWallHeight);
        wallHeightInput = v.findViewById(R.id.til2a_editTextTileWallHeight);
        wallHeightAction = v.findViewById(R.id.til2a_tileWallHeight_action);
        wallHeightActionBtn1 = v.findViewById(R.id.til2a_tileWallHeight_actionbtn1);
        wallHeightActionBtn2 = v.findViewById(R.id.til2a_tileWallHeight_actionbtn2);

        floorWidthHint = v.findViewById(R.id.til2b_hintTextTileWallWidth);
        floorWidthInput = v.findViewById(R.id.til2b_editTextTileWallWidth);
        floorWidthAction = v.findViewById(R.id.til2b_tileWallWidth_action);
        floorWidthActionBtn1 = v.findViewById(R.id.til2b_tileWallWidth_actionbtn1);
        floorWidthActionBtn2 = v.findViewById(R.id.til2b_tileWallWidth_actionbtn2);
        floorHeightHint = v.findViewById(R.id.til2b_hintTextTileWallHeight);
        floorHeightInput = v.findViewById(R.id.til2b_editTextTileWallHeight);
        floorHeightAction = v.findViewById(R.id.til2b_tileWallHeight_action);
        floorHeightActionBtn1 = v.findViewById(R.id.til2b_tileWallHeight_actionbtn1);
        floorHeightActionBtn2 = v.findViewById(R.id.til2b_tileWallHeight_actionbtn2);

        TextView wasteLabel = v.findViewById(R.id.til2_hintTextVerschnitt);
        radio1 = v.findViewById(R.id.radioButton);
        radio2 = v.findViewById(R.id.radioButton2);
        radio3 = v.findViewById(R.id.radioButton3);

        // Shows the stored size text at first; updateSummary later replaces it with text rebuilt
        // from the restored fields.
        tileSizeHeader.setText("(" + TileSettings.tileSizeResult + ")");
        tileAreaLabel.setText(LocaleStrings.areaLabel);
        tileCountLabel.setText(LocaleStrings.countLabel);
        wallWidthHint.setText(LocaleStrings.widthLabel);
        wallHeightHint.setText(LocaleStrings.heightLabel);
        wallWidthInput.setImeActionLabel(LocaleStrings.widthLabel, R.id.til2a_editTextTileWallWidth);
        wallHeightInput.setImeActionLabel(LocaleStrings.heightLabel, R.id.til2a_editTextTileWallHeight);
        floorWidthHint.setText(LocaleStrings.widthLabel);
        floorHeightHint.setText(LocaleStrings.lengthLabel);
        floorWidthInput.setImeActionLabel(LocaleStrings.widthLabel, R.id.til2b_editTextTileWallWidth);
        floorHeightInput.setImeActionLabel(LocaleStrings.lengthLabel, R.id.til2b_editTextTileWallHeight);
        wasteLabel.setText(LocaleStrings.wasteLabel);

        setupToolbar();
        setupTileSizeInputs();
        setupWallInputs();
        setupFloorInputs();
        setupWasteRadios();
        setupSurfaceSpinner();
        // Rebuilds the size summary and, through updateHeader, fills the count and area for the
        // stored mode.
        updateSummary();

        // The popup is created after the views, and the icon's click listener checks it for null
        // before showing it at the clicked view.
        tileActionMenu = new PresetPopupMenu(getActivity());
        tileActionMenu.setListener(new PresetPopupMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // Indices are item positions in PresetPopupMenu; any index other than 0 or 1 is
                // ignored.
                if (index == 0) {
                    navigator.navigateTo(5);
                } else if (index == 1) {
                    TileCalculatorFragment.this.showSavePresetDialog();
                }
            }
        });
        secondaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tileActionMenu != null) {
                    tileActionMenu.showAt(view);
                }
            }
        });

        return v;
    }

    /**
     * The cast throws ClassCastException when the host does not implement Navigator, so a wrong
     * host fails at attach time rather than on the first menu click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        navigator = (Navigator) context;
    }

    /**
     * Stores the current tile size as a preset under the given name, then confirms with a short
     * snackbar on the toolbar; without a bound toolbar the preset is still stored but no message
     * appears.
     */
    @Override
    public void onNameEntered(String name) {
        savePreset(name);
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.tileSavedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * SaveDialog has already written the file; this only shows the message.
     */
    @Override
    public void onFileSaved() {
        // Skipped when the toolbar has not been bound by onCreateView.
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.fileSavedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Implemented by the host activity, which interprets the index; this fragment passes 1 for the
     * open item, 3 for the note list item and 5 for popup item 0.
     */
    public interface Navigator {
        void navigateTo(int index);
    }

    /**
     * Inflates menu_save and retitles its four items with localized strings, then routes item
     * clicks to the save dialog, the navigator or createNote.
     */
    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.tiles);
        toolbar.inflateMenu(R.menu.menu_save);
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.action_save).setTitle(LocaleStrings.saveAction);
        menu.findItem(R.id.action_open).setTitle(LocaleStrings.openFileTitle);
        // The note list and add note items appear as toolbar actions only when there is room;
        // otherwise they stay in the overflow menu.
        menu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_save) {
                    TileCalculatorFragment.this.showSaveDialog();
                    return true;
                } else if (id == R.id.action_open) {
                    navigator.navigateTo(1);
                    return true;
                } else if (id == R.id.action_show_notelist) {
                    navigator.navigateTo(3);
                    return true;
                } else if (id == R.id.action_add_note) {
                    TileCalculatorFragment.this.createNote();
                    return true;
                } else {
                    return false;
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is null once the fragment is detached, so the up action then does
                // nothing; the cast assumes an AppCompatActivity host.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    activity.onSupportNavigateUp();
                }
            }
        });
    }

    /**
     * Each of the three fields is loaded from TileSettings, a value string plus three ints, before
     * its listener is set. Both listener methods write back to TileSettings and then call
     * updateSummary, which rebuilds the size text and reruns the calculation for the current mode.
     */
    private void setupTileSizeInputs() {
        updateHeightHint();
        tileWidthField = new LengthInput(getActivity(), tileWidthHint, tileWidthInput, tileWidthAction, tileWidthActionBtn1, tileWidthActionBtn2);
        tileWidthField.setValue(TileSettings.tileWidth, TileSettings.tileWidthAction, TileSettings.tileWidthActionBtn1, TileSettings.tileWidthActionBtn2);
        tileWidthField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                // The ints are stored before updateSummary because the summary and the
                // calculations read the unit from tileWidthAction.
                TileSettings.tileWidthAction = action;
                TileSettings.tileWidthActionBtn1 = actionBtn1;
                TileSettings.tileWidthActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.updateSummary();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.tileWidth = value;
                TileCalculatorFragment.this.updateSummary();
            }
        });

        tileHeightField = new LengthInput(getActivity(), tileHeightHint, tileHeightInput, tileHeightAction, tileHeightActionBtn1, tileHeightActionBtn2);
        tileHeightField.setValue(TileSettings.tileHeight, TileSettings.tileHeightAction, TileSettings.tileHeightActionBtn1, TileSettings.tileHeightActionBtn2);
        tileHeightField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                TileSettings.tileHeightAction = action;
                TileSettings.tileHeightActionBtn1 = actionBtn1;
                TileSettings.tileHeightActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.updateSummary();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.tileHeight = value;
                TileCalculatorFragment.this.updateSummary();
            }
        });

        groutField = new LengthInput(getActivity(), groutHint, groutInput, groutAction, groutActionBtn1, groutActionBtn2);
        groutField.setValue(TileSettings.tileJoint, TileSettings.tileJointAction, TileSettings.tileJointActionBtn1, TileSettings.tileJointActionBtn2);
        groutField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                TileSettings.tileJointAction = action;
                TileSettings.tileJointActionBtn1 = actionBtn1;
                TileSettings.tileJointActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.updateSummary();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.tileJoint = value;
                TileCalculatorFragment.this.updateSummary();
            }
        });
    }

    /**
     * This is the wall pair, used in mode 0. Changes here recalculate through calculateWall
     * directly, without rebuilding the tile summary.
     */
    private void setupWallInputs() {
        wallWidthField = new LengthInput(getActivity(), wallWidthHint, wallWidthInput, wallWidthAction, wallWidthActionBtn1, wallWidthActionBtn2);
        wallWidthField.setValue(TileSettings.wallWidth, TileSettings.wallWidthAction, TileSettings.wallWidthActionBtn1, TileSettings.wallWidthActionBtn2);
        wallWidthField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                // The ints are written before calculateWall, which converts the width to metres
                // using wallWidthAction.
                TileSettings.wallWidthAction = action;
                TileSettings.wallWidthActionBtn1 = actionBtn1;
                TileSettings.wallWidthActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.calculateWall();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.wallWidth = value;
                TileCalculatorFragment.this.calculateWall();
            }
        });

        wallHeightField = new LengthInput(getActivity(), wallHeightHint, wallHeightInput, wallHeightAction, wallHeightActionBtn1, wallHeightActionBtn2);
        wallHeightField.setValue(TileSettings.wallHeight, TileSettings.wallHeightAction, TileSettings.wallHeightActionBtn1, TileSettings.wallHeightActionBtn2);
        wallHeightField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                TileSettings.wallHeightAction = action;
                TileSettings.wallHeightActionBtn1 = actionBtn1;
                TileSettings.wallHeightActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.calculateWall();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.wallHeight = value;
                TileCalculatorFragment.this.calculateWall();
            }
        });
    }

    /**
     * This is the floor pair, used in mode 1. It is stored in the floor* settings and recalculated
     * through calculateFloor.
     */
    private void setupFloorInputs() {
        floorWidthField = new LengthInput(getActivity(), floorWidthHint, floorWidthInput, floorWidthAction, floorWidthActionBtn1, floorWidthActionBtn2);
        floorWidthField.setValue(TileSettings.floorWidth, TileSettings.floorWidthAction, TileSettings.floorWidthActionBtn1, TileSettings.floorWidthActionBtn2);
        floorWidthField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                // The ints are written before calculateFloor, which converts the width to metres
                // using floorWidthAction.
                TileSettings.floorWidthAction = action;
                TileSettings.floorWidthActionBtn1 = actionBtn1;
                TileSettings.floorWidthActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.calculateFloor();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.floorWidth = value;
                TileCalculatorFragment.this.calculateFloor();
            }
        });

        floorHeightField = new LengthInput(getActivity(), floorHeightHint, floorHeightInput, floorHeightAction, floorHeightActionBtn1, floorHeightActionBtn2);
        floorHeightField.setValue(TileSettings.floorHeight, TileSettings.floorHeightAction, TileSettings.floorHeightActionBtn1, TileSettings.floorHeightActionBtn2);
        floorHeightField.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int actionBtn1, int actionBtn2) {
                TileSettings.floorHeightAction = action;
                TileSettings.floorHeightActionBtn1 = actionBtn1;
                TileSettings.floorHeightActionBtn2 = actionBtn2;
                TileCalculatorFragment.this.calculateFloor();
            }

            @Override
            public void onValueChanged(String value) {
                TileSettings.floorHeight = value;
                TileCalculatorFragment.this.calculateFloor();
            }
        });
    }

    /**
     * The three buttons are plain click listeners rather than a group, so each click unchecks the
     * other two, checks itself, stores 0, 1 or 2 in wallCut and recalculates the current mode. The
     * same wallCut value applies to floor mode.
     */
    private void setupWasteRadios() {
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio1.setChecked(true);
                TileSettings.wallCut = 0;
                TileCalculatorFragment.this.updateCalculation();
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio3.setChecked(false);
                radio2.setChecked(true);
                TileSettings.wallCut = 1;
                TileCalculatorFragment.this.updateCalculation();
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);
                TileSettings.wallCut = 2;
                TileCalculatorFragment.this.updateCalculation();
            }
        });

        // Restores the check state from wallCut; a value other than 0, 1 or 2 leaves the check
        // state from the layout unchanged.
        int cut = TileSettings.wallCut;
        if (cut == 0) {
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio1.setChecked(true);
        } else if (cut == 1) {
            radio1.setChecked(false);
            radio3.setChecked(false);
            radio2.setChecked(true);
        } else if (cut == 2) {
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
        }
    }

    /**
     * Item positions 0 (wall) and 1 (floor) equal the calculationMode values, so the stored mode
     * goes straight into setSelection and the selected position straight back into the mode.
     */
    private void setupSurfaceSpinner() {
        // Turns off the spinner's own saved-state restore, so its selection comes only from
        // TileSettings.calculationMode.
        surfaceSpinner.setSaveEnabled(false);
        ArrayList<String> items = new ArrayList<>(2);
        items.add(LocaleStrings.wallLabel);
        items.add(LocaleStrings.floorLabel);

        ArrayAdapter<String> adapter;
        // Falls back to getActivity() when getContext() returns null. If both are null, the
        // spinner gets no adapter.
        if (getContext() != null) {
            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            surfaceSpinner.setAdapter(adapter);
        } else if (getActivity() != null) {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            surfaceSpinner.setAdapter(adapter);
        }

        surfaceSpinner.setSelection(TileSettings.calculationMode);
        surfaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The mode is stored before onSurfaceChanged runs because updateHeightHint there
                // reads TileSettings.calculationMode to pick the tile label. Positions other than
                // 0 and 1 are ignored.
                if (position == 0) {
                    TileSettings.calculationMode = 0;
                    TileCalculatorFragment.this.onSurfaceChanged(0);
                }
                if (position == 1) {
                    TileSettings.calculationMode = 1;
                    TileCalculatorFragment.this.onSurfaceChanged(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Refreshes the parenthesised size text above the results, then recalculates; since
     * updateSummary ends here, every tile size change also updates the count and area.
     */
    @SuppressLint("SetTextI18n")
    private void updateHeader() {
        if (tileSizeHeader != null) {
            tileSizeHeader.setText("(" + TileSettings.tileSizeResult + ")");
        }
        updateCalculation();
    }

    /**
     * In floor mode the second tile dimension is labelled as a length, otherwise as a height, and
     * the keyboard action label follows. The null check skips this until the views are bound.
     */
    private void updateHeightHint() {
        if (tileHeightHint != null) {
            if (TileSettings.calculationMode == 1) {
                tileHeightHint.setText(LocaleStrings.tileLengthLabel);
                tileHeightInput.setImeActionLabel(LocaleStrings.tileLengthLabel, R.id.til1_editTextTileHeight);
            } else {
                tileHeightHint.setText(LocaleStrings.tileHeightLabel);
                tileHeightInput.setImeActionLabel(LocaleStrings.tileHeightLabel, R.id.til1_editTextTileHeight);
            }
        }
    }

    /**
     * Removes any dialog still registered under the tag in the child fragment manager so only one
     * is shown, and adds the transaction to the back stack so popping it removes the dialog again.
     */
    private void showSaveDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existing = fm.findFragmentByTag("dialogSaveTag");
        if (existing != null) {
            ft.remove(existing);
        }
        ft.addToBackStack(null);
        SaveDialog dialog = new SaveDialog();
        Bundle args = new Bundle();
        // SAVEMODE 2 is the only argument this fragment passes to SaveDialog.
        args.putInt("SAVEMODE", 2);
        dialog.setArguments(args);
        dialog.show(ft, "dialogSaveTag");
    }

    /**
     * Same remove-then-show pattern as showSaveDialog, under its own tag and without arguments.
     */
    private void showSavePresetDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existing = fm.findFragmentByTag("dialogSaveTileChildTag");
        if (existing != null) {
            ft.remove(existing);
        }
        ft.addToBackStack(null);
        SaveDialogFragment dialog = new SaveDialogFragment();
        dialog.show(ft, "dialogSaveTileChildTag");
    }

    /**
     * Confirms createNote; skipped when the toolbar is not bound.
     */
    private void showSavedSnackbar() {
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.noteAddedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Computes the area and tile count for the wall, each including the chosen waste, and hands
     * both strings to showResults. Tile sizes come from the TileSettings strings through
     * parseInput.
     */
    private void calculateWall() {
        // Unit 1 is mm and unit 2 is cm; all lengths are converted to metres
        double tileWidth = parseInput(TileSettings.tileWidth);
        double tileHeight = parseInput(TileSettings.tileHeight);
        double grout = parseInput(TileSettings.tileJoint);
        if (TileSettings.tileWidthAction == 1) tileWidth /= 1000.0;
        if (TileSettings.tileWidthAction == 2) tileWidth /= 100.0;
        if (TileSettings.tileHeightAction == 1) tileHeight /= 1000.0;
        if (TileSettings.tileHeightAction == 2) tileHeight /= 100.0;
        if (TileSettings.tileJointAction == 1) grout /= 1000.0;
        if (TileSettings.tileJointAction == 2) grout /= 100.0;

        // Each tile occupies its size plus one grout width; for example, a 300 mm tile with 2 mm
        // grout lays at 0.3 + 0.002 = 0.302 m.
        double layTileWidth = tileWidth + grout;
        double layTileHeight = tileHeight + grout;

        // Wall sizes come from the LengthInput values rather than TileSettings strings; before
        // setupWallInputs runs, the fields are null and the wall counts as 0 by 0.
        double wallWidth = wallWidthField != null ? wallWidthField.getValue() : 0.0;
        double wallHeight = wallHeightField != null ? wallHeightField.getValue() : 0.0;
        if (TileSettings.wallWidthAction == 1) wallWidth /= 1000.0;
        if (TileSettings.wallWidthAction == 2) wallWidth /= 100.0;
        if (TileSettings.wallHeightAction == 1) wallHeight /= 1000.0;
        if (TileSettings.wallHeightAction == 2) wallHeight /= 100.0;

        // Area waste follows the same radio state as the count; for example, 2.5 m x 2.4 m = 6.0
        // m², and with 10 percent waste that becomes 6.6, shown as 6.60m².
        double wallTotal = wallWidth * wallHeight;
        double areaWaste = 0.0;
        if (radio2.isChecked()) {
            areaWaste = wallTotal * 0.05;
        } else if (radio3.isChecked()) {
            areaWaste = wallTotal * 0.1;
        }
        String area = formatArea(wallTotal + areaWaste) + "m\u00b2";

        String result;
        // When tile plus grout is zero in either direction, for example with empty tile and grout
        // inputs, the count is "0" instead of dividing by zero, while the area is still shown.
        if (layTileWidth != 0.0 && layTileHeight != 0.0) {
            // Example: 2.5 / 0.302 = 8.28 rounds up to 9 across, and 2.4 / 0.302 = 7.95 rounds up
            // to 8 high, giving 72 tiles. Each quotient is first rounded to six decimals, so an
            // exact fit such as 2.1 / 0.3 stays 7 and the division's binary error can't make it 8.
            double tilesWide = Math.ceil(Math.rint(wallWidth / layTileWidth * 1e6) / 1e6);
            double tilesHigh = Math.ceil(Math.rint(wallHeight / layTileHeight * 1e6) / 1e6);
            double tiles = tilesWide * tilesHigh;

            // Waste is added to the whole-tile count, and the sum is only rounded when formatted;
            // for example, 72 tiles with 5 percent waste gives 75.6, shown as 76.
            double waste = 0.0;
            if (radio2.isChecked()) {
                waste = tiles * 0.05;
            } else if (radio3.isChecked()) {
                waste = tiles * 0.1;
            }

            result = formatInt(tiles + waste);
        } else {
            result = "0";
        }

        showResults(result, area);
    }

    /**
     * Mode 1 calculation. It follows the same steps as calculateWall but uses the floor* settings
     * from the til2b fields.
     */
    private void calculateFloor() {
        // The tile size conversion and laid size steps match calculateWall exactly; only the
        // surface values differ.
        double tileWidth = parseInput(TileSettings.tileWidth);
        double tileHeight = parseInput(TileSettings.tileHeight);
        double grout = parseInput(TileSettings.tileJoint);
        if (TileSettings.tileWidthAction == 1) tileWidth /= 1000.0;
        if (TileSettings.tileWidthAction == 2) tileWidth /= 100.0;
        if (TileSettings.tileHeightAction == 1) tileHeight /= 1000.0;
        if (TileSettings.tileHeightAction == 2) tileHeight /= 100.0;
        if (TileSettings.tileJointAction == 1) grout /= 1000.0;
        if (TileSettings.tileJointAction == 2) grout /= 100.0;

        double layTileWidth = tileWidth + grout;
        double layTileHeight = tileHeight + grout;

        // Before setupFloorInputs runs, these fields are null and the floor counts as 0 by 0,
        // giving 0.00m² and a count of 0.
        double floorWidth = floorWidthField != null ? floorWidthField.getValue() : 0.0;
        double floorHeight = floorHeightField != null ? floorHeightField.getValue() : 0.0;
        if (TileSettings.floorWidthAction == 1) floorWidth /= 1000.0;
        if (TileSettings.floorWidthAction == 2) floorWidth /= 100.0;
        if (TileSettings.floorHeightAction == 1) floorHeight /= 1000.0;
        if (TileSettings.floorHeightAction == 2) floorHeight /= 100.0;

        // For example, 3 m x 4 m = 12 m², and with 5 percent waste this becomes 12.6, shown as
        // 12.60m².
        double floorTotal = floorWidth * floorHeight;
        double areaWaste = 0.0;
        if (radio2.isChecked()) {
            areaWaste = floorTotal * 0.05;
        } else if (radio3.isChecked()) {
            areaWaste = floorTotal * 0.1;
        }
        String area = formatArea(floorTotal + areaWaste) + "m\u00b2";

        String result;
        if (layTileWidth != 0.0 && layTileHeight != 0.0) {
            double tilesWide = Math.ceil(Math.rint(floorWidth / layTileWidth * 1e6) / 1e6);
            double tilesHigh = Math.ceil(Math.rint(floorHeight / layTileHeight * 1e6) / 1e6);
            double tiles = tilesWide * tilesHigh;

            double waste = 0.0;
            if (radio2.isChecked()) {
                waste = tiles * 0.05;
            } else if (radio3.isChecked()) {
                waste = tiles * 0.1;
            }

            result = formatInt(tiles + waste);
        } else {
            result = "0";
        }

        showResults(result, area);
    }

    /**
     * Accepts a comma as decimal separator, so "2,5" gives 2.5. Empty or unparsable text, such as
     * "1,234.5" which turns into "1.234.5", gives 0.0, and the calculations treat that as a zero
     * size.
     */
    private double parseInput(String str) {
        try {
            return Double.parseDouble(str.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Pattern "0" prints no fraction digits, and DecimalFormat rounds half-even by default, so
     * 75.6 prints as "76" and a tie goes to the even neighbour. With grouping off, 1200 prints
     * without a separator.
     */
    private String formatInt(double value) {
        if (countFormat == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            countFormat = new DecimalFormat("0", symbols);
            countFormat.setGroupingUsed(false);
        }
        return countFormat.format(value);
    }

    /**
     * Always prints two fraction digits with '.' as the separator, whatever the default locale;
     * for example, 6.6 gives "6.60" and 12 gives "12.00".
     */
    private String formatArea(double value) {
        if (decimalSymbols == null) {
            decimalSymbols = new DecimalFormatSymbols();
            decimalSymbols.setDecimalSeparator('.');
        }
        if (areaFormat == null) {
            areaFormat = new DecimalFormat("0.00", decimalSymbols);
            areaFormat.setGroupingUsed(false);
        }
        return areaFormat.format(value);
    }

    /**
     * Besides filling the two result views, stores the texts in TileSettings so that createNote
     * copies the last displayed values.
     */
    private void showResults(String count, String area) {
        tileCountResult.setText(count);
        tileAreaResult.setText(area);
        TileSettings.countText = count;
        TileSettings.areaText = area;
    }

    /**
     * Any view attached to the window can supply the token. Nothing happens when getContext()
     * returns null.
     */
    private void hideKeyboard(View view) {
        Context ctx = getContext();
        if (ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Builds a note from the last shown results and the current mode's surface size: the title is
     * the tiles label plus the wall or floor label, and the body lists count, tile size summary,
     * area, the two surface dimensions with units, and the waste percentage.
     */
    private void createNote() {
        String title = LocaleStrings.tiles + " ";
        // The first three lines are the count, for example 76, then the size text such as "30cm x
        // 60cm + 2mm", then the area such as "6.60m²".
        String content = LocaleStrings.numberLabel + ": " + TileSettings.countText + "\n" + TileSettings.tileSizeResult + "\n" + TileSettings.areaText + "\n";
        String waste = "";
        String unit = "";
        String unit2 = "";

        // wallCut is the waste level for both surfaces; a value outside 0 to 2 leaves the
        // percentage empty.
        if (TileSettings.wallCut == 0) {
            waste = "0%";
        }
        if (TileSettings.wallCut == 1) {
            waste = "5%";
        }
        if (TileSettings.wallCut == 2) {
            waste = "10%";
        }

        // Unit ints 0, 1 and 2 print as m, mm and cm, matching the conversions in the
        // calculations; any other value prints no unit. In a mode other than 0 or 1, the title
        // keeps only its trailing space and the body ends after the area line.
        if (TileSettings.calculationMode == 0) {
            if (TileSettings.wallWidthAction == 0) {
                unit = "m";
            }
            if (TileSettings.wallWidthAction == 1) {
                unit = "mm";
            }
            if (TileSettings.wallWidthAction == 2) {
                unit = "cm";
            }
            if (TileSettings.wallHeightAction == 0) {
                unit2 = "m";
            }
            if (TileSettings.wallHeightAction == 1) {
                unit2 = "mm";
            }
            if (TileSettings.wallHeightAction == 2) {
                unit2 = "cm";
            }
            title = title + LocaleStrings.wallLabel;
            content = content + LocaleStrings.breadthHeader + ": " + TileSettings.wallWidth + unit + " x " + LocaleStrings.heightHeader + ": " + TileSettings.wallHeight + unit2 + "\n" + LocaleStrings.wasteLabel + ": " + waste;
        } else if (TileSettings.calculationMode == 1) {
            if (TileSettings.floorWidthAction == 0) {
                unit = "m";
            }
            if (TileSettings.floorWidthAction == 1) {
                unit = "mm";
            }
            if (TileSettings.floorWidthAction == 2) {
                unit = "cm";
            }
            if (TileSettings.floorHeightAction == 0) {
                unit2 = "m";
            }
            if (TileSettings.floorHeightAction == 1) {
                unit2 = "mm";
            }
            if (TileSettings.floorHeightAction == 2) {
                unit2 = "cm";
            }
            title = title + LocaleStrings.floorLabel;
            content = content + LocaleStrings.breadthHeader + ": " + TileSettings.floorWidth + unit + " x " + LocaleStrings.lengthHeader + ": " + TileSettings.floorHeight + unit2 + "\n" + LocaleStrings.wasteLabel + ": " + waste;
        }

        // NoteCardStore is used statically; the note is added before the confirmation is shown.
        NoteCardStore.addNote(new Note(title, content));
        showSavedSnackbar();
    }

    /**
     * Copies the current tile width, height and grout, each with its three stored ints, and the
     * size summary into a TilePreset under the given name, then adds it to TilePresetStore.
     * Surface sizes, mode and waste level are not part of a preset.
     */
    private void savePreset(String name) {
        String width = TileSettings.tileWidth;
        int unit1 = TileSettings.tileWidthAction;
        int dim1 = TileSettings.tileWidthActionBtn1;
        int disp1 = TileSettings.tileWidthActionBtn2;
        String height = TileSettings.tileHeight;
        int unit2 = TileSettings.tileHeightAction;
        int dim2 = TileSettings.tileHeightActionBtn1;
        int disp2 = TileSettings.tileHeightActionBtn2;
        String grout = TileSettings.tileJoint;
        int unit3 = TileSettings.tileJointAction;
        int dim3 = TileSettings.tileJointActionBtn1;
        int disp3 = TileSettings.tileJointActionBtn2;
        String result = TileSettings.tileSizeResult;
        TilePreset tile = new TilePreset(name, result, width, unit1, dim1, disp1, height, unit2, dim2, disp2, grout, unit3, dim3, disp3);
        TilePresetStore.addPreset(tile);
    }

    /**
     * Shows only the pair for the chosen mode, recalculates with it, then relabels the tile height
     * field. Both pairs must already exist, which holds once setupWallInputs and setupFloorInputs
     * have run.
     */
    private void onSurfaceChanged(int mode) {
        // The count view only supplies a window token so the soft keyboard closes when the surface
        // changes.
        hideKeyboard(tileCountResult);
        if (mode == 0) {
            floorWidthField.setExpanded(false);
            floorHeightField.setExpanded(false);
            wallWidthField.setExpanded(true);
            wallHeightField.setExpanded(true);
            calculateWall();
        } else if (mode == 1) {
            wallWidthField.setExpanded(false);
            wallHeightField.setExpanded(false);
            floorWidthField.setExpanded(true);
            floorHeightField.setExpanded(true);
            calculateFloor();
        }
        updateHeightHint();
    }

    /**
     * Builds the size text from the field texts; for example, "30", "60" and "2" with units 2, 2
     * and 1 give "30cm x 60cm + 2mm". A missing field contributes "0", and a unit other than 0 to
     * 2 adds neither a suffix nor the following separator.
     */
    private void updateSummary() {
        String width = tileWidthField != null ? tileWidthField.getText() : "0";
        String height = tileHeightField != null ? tileHeightField.getText() : "0";
        String grout = groutField != null ? groutField.getText() : "0";
        int unit1 = TileSettings.tileWidthAction;
        int unit2 = TileSettings.tileHeightAction;
        int unit3 = TileSettings.tileJointAction;
        StringBuilder summary = new StringBuilder();
        summary.append(width);
        if (unit1 == 0) summary.append("m x ");
        if (unit1 == 1) summary.append("mm x ");
        if (unit1 == 2) summary.append("cm x ");
        summary.append(height);
        if (unit2 == 0) summary.append("m + ");
        if (unit2 == 1) summary.append("mm + ");
        if (unit2 == 2) summary.append("cm + ");
        summary.append(grout);
        if (unit3 == 0) summary.append("m");
        if (unit3 == 1) summary.append("mm");
        if (unit3 == 2) summary.append("cm");

        String result = summary.toString();
        // Stored in TileSettings so the header, notes and presets all use the same text.
        TileSettings.tileSizeResult = result;
        tileSizeResult.setText(result);
        // Runs after the text is stored because updateHeader copies TileSettings.tileSizeResult
        // into the header before recalculating.
        updateHeader();
    }

    /**
     * Chooses the calculation from the stored mode; any other mode value leaves the shown results
     * unchanged.
     */
    private void updateCalculation() {
        if (TileSettings.calculationMode == 0) {
            calculateWall();
        } else if (TileSettings.calculationMode == 1) {
            calculateFloor();
        }
    }
}
